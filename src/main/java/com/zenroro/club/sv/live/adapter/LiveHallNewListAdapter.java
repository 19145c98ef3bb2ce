/*
 * Binds each room of the kept list to one TextView from item_room: the nickname, a line break,
 * then the online count and a fixed suffix. The list is held by reference, so later changes to it
 * show after a notify call.
 */
package com.zenroro.club.sv.live.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liaoyu.qg.R;
import com.zenroro.club.sv.bean.HallMasterData;

import java.util.List;

public class LiveHallNewListAdapter extends RecyclerView.Adapter<LiveHallNewListAdapter.Holder> {
    private final List<HallMasterData> rooms;

    public LiveHallNewListAdapter(List<HallMasterData> rooms) {
        this.rooms = rooms;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a TextView; attachToRoot is false because RecyclerView adds
        // the view itself.
        return new Holder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HallMasterData room = rooms.get(position);
        // A null nickname prints as the text null.
        holder.text.setText(room.getNickname() + "\n" + room.getOnline() + "人在线");
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
