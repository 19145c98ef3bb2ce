/*
 * Shows new rooms from /live/home/nearest in a three-column grid, with an image-and-text
 * placeholder for no data or a network failure. onViewCreated only marks the view ready. Fetching
 * waits for loadData, which posts a request after 200 ms while the tab is visible and no success
 * has been recorded. A successful, non-empty room list is copied into newRooms, the list the inner
 * adapter was built with, and the wrapping adapter is notified.
 */
package com.zenroro.club.sv.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.liaoyu.qg.R;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.hall.FoundResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.HttpClient;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.server.api.ApiUrl;
import com.zenroro.club.sv.live.adapter.LiveHallNewListAdapter;
import com.zenroro.club.sv.util.SessionUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import d.g.a.g.e_2;
import d.g.a.g.g_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveNewFragment extends LiveBaseFragment {

    private WeakReference<Activity> activityRef;
    private LRecyclerView recyclerView;
    private LiveHallNewListAdapter newRoomAdapter;
    private LRecyclerViewAdapter wrapperAdapter = null;
    /**
     * Never reassigned, only cleared and refilled by replaceRooms.
     */
    private List<HallMasterData> newRooms = new ArrayList<>();
    private boolean viewCreated;
    /**
     * Set only in onSuccess, including when the server result is not 1.
     */
    private boolean dataLoaded;

    /**
     * Placeholder views that showState fills with a different image and text for each state.
     */
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;

    // 0: 显示列表, 1: 无数据, 2: 网络异常
    private void showState(int state) {
        // Any state other than 0, 1 or 2 leaves the visibility unchanged.
        if (state == 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else if (state == 1) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_hall);
            emptyText.setText("暂无数据");
        } else if (state == 2) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_net);
            emptyText.setText("你的网络不好，请稍候重试");
        }
    }

    private void requestNewRooms() {
        HashMap<String, String> params = SessionUtil.getCommonParams();
        RequestParams data = new RequestParams(params);
        String url = ApiUrl.getUrl("/live/home/nearest");
        HttpClient.get(url,data, new JsonResponseHandler(FoundResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                // The data stays unloaded, so showing the tab again asks again.
                recyclerView.a(0);
                // The network placeholder appears only when no rooms are shown, so a failed
                // refresh keeps the existing rooms on screen.
                if (newRooms.size() == 0) {
                    showState(2);
                }
            }
            @Override
            public void onSuccess(HttpBaseResponse response) {
                recyclerView.a(0);
                dataLoaded = true;
                if (response.getResult() == 1) {
                    // The list is made visible before its contents are checked, so a success with
                    // no rooms shows an empty grid rather than the no-data placeholder.
                    showState(0);
                    FoundResponse newResponse = (FoundResponse) response;
                    // Only a non-empty new_room list replaces the shown rooms. An empty or missing
                    // one keeps the previous rooms.
                    if (newResponse.getData() != null && newResponse.getData().getNew_room() != null && newResponse.getData().getNew_room().size() > 0) {
                        replaceRooms(newResponse.getData().getNew_room());
                    }
                } else {
                    // Any result other than 1 hides the list behind the no-data placeholder, even
                    // when rooms from an earlier response exist.
                    showState(1);
                    SessionUtil.showToast(activityRef.get(), response.getMsg());
                }
            }
        });
    }

    public static LiveNewFragment newInstance(){
        // No arguments are read, so the Bundle is empty.
        Bundle b=new Bundle();
        LiveNewFragment fragment=new LiveNewFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // Unlike the nearby tab, no load starts here; a later loadData call must find viewCreated
        // true.
        viewCreated = true;
    }

    @Override
    public void loadData(){
        // Automatic loads stop once onSuccess sets dataLoaded; a failure leaves it unset.
        // Pull-to-refresh calls requestNewRooms directly.
        if(viewCreated&&isVisibleToUser&&!dataLoaded){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestNewRooms();
                }
            },200);
        }
    }

    @Override
    public void scrollToTop(){
        // Jumps to the top without animation.
        if(recyclerView!=null){
            recyclerView.scrollToPosition(0);
        }
    }

    private void replaceRooms(List<HallMasterData> rooms){
        // The adapter holds this same list, so it is changed in place, and the wrapper is notified
        // because the wrapper is what the recycler view was given.
        newRooms.clear();
        newRooms.addAll(rooms);
        wrapperAdapter.notifyDataSetChanged();
    }

    private void initViews(View view){
        activityRef = new WeakReference<>(getActivity());
        recyclerView = view.findViewById(R.id.live_new_user_list);
        recyclerView.setHasFixedSize(true);
        // Three columns; the adapter receives newRooms itself, so replaceRooms changes what it
        // shows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activityRef.get(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        newRoomAdapter = new LiveHallNewListAdapter(newRooms);
        wrapperAdapter = new LRecyclerViewAdapter(newRoomAdapter);
        recyclerView.setAdapter(wrapperAdapter);

        SpacesItemDecoration itemDecoration = SpacesItemDecoration.a(ScreenUtil.dip2px(8), 0, 3, 0);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setOnRefreshListener(new g_2() {
            @Override
            public void onRefresh() {
                requestNewRooms();
            }
        });
        // Load-more never fetches: it ends at once and marks the list as having no more items,
        // because the endpoint returns everything in one response.
        recyclerView.setOnLoadMoreListener(new e_2() {
            @Override
            public void a() {
                recyclerView.a(0);
                recyclerView.setNoMore(true);
            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        emptyView = view.findViewById(R.id.no_content);
        emptyImage = view.findViewById(R.id.no_content_img);
        emptyText = view.findViewById(R.id.no_content_text);
        // Starts with the list visible and the placeholder hidden until a response decides
        // otherwise.
        showState(0);
    }
}
