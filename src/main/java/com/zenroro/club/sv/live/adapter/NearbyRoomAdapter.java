/*
 * Grid adapter for nearby rooms: one TextView from item_room per room, reused when a recycled view
 * is passed, showing the nickname, online count and distance. Positions index the kept list
 * directly and also serve as ids.
 */
package com.zenroro.club.sv.live.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.liaoyu.qg.R;
import com.zenroro.club.sv.bean.HallMasterData;

import java.util.List;
import java.util.Locale;

public class NearbyRoomAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<HallMasterData> rooms;

    public NearbyRoomAdapter(Activity activity, List<HallMasterData> rooms) {
        this.activity = activity;
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_room, parent, false));
        HallMasterData room = rooms.get(position);
        // Locale.US keeps a dot as the decimal separator on any device: 1.5 shows as 1.5km, and a
        // room without a distance, which Gson leaves at 0, shows as 0.0km.
        view.setText(String.format(Locale.US, "%s\n%d人在线 · %.1fkm", room.getNickname(), room.getOnline(), room.getDistance()));
        return view;
    }
}
