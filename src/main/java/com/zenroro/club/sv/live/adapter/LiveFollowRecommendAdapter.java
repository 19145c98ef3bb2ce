package com.zenroro.club.sv.live.adapter;

import android.app.Activity;

import com.zenroro.club.sv.bean.HallMasterData;

import java.util.List;

// The recommended rooms show as the newest rooms do.
public class LiveFollowRecommendAdapter extends LiveHallNewListAdapter {
    public LiveFollowRecommendAdapter(Activity activity, List<HallMasterData> rooms) {
        super(rooms);
    }
}
