/*
 * Shows nearby live rooms in a two-column grid whose footer holds an empty-state block and a
 * two-column grid of recommended rooms. Once the view exists, the tab is visible and no response
 * has arrived yet, loadData does two things: after 2 s it checks location permission and starts a
 * one-shot location fix, and after 200 ms it fetches /live/home/nearby. Each successful response
 * refills nearbyRooms and guessRooms, the lists the two adapters were built with. refreshViews
 * then sets the footer sections' visibility from the list sizes. A location-permission error from
 * the location SDK tells the host HomeActivity that location is unavailable.
 */
package com.zenroro.club.sv.live.fragment;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.liaoyu.qg.R;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshSmoothGridView;
import com.zenroro.club.sv.base.ui.view.scrollview.SmoothGridView;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.hall.NearbyResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.HttpClient;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.LogUtil;
import com.zenroro.club.sv.server.api.ApiUrl;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.live.adapter.LiveFollowRecommendAdapter;
import com.zenroro.club.sv.live.adapter.NearbyRoomAdapter;
import com.zenroro.club.sv.util.ScreenInfo;
import com.zenroro.club.sv.util.SessionUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveNearbyFragment extends LiveBaseFragment {
    /**
     * Captured in initViews; the location paths check for a cleared reference before using it.
     */
    private WeakReference<Activity> activityRef;
    private PullToRefreshSmoothGridView pullRefreshGrid;
    private SmoothGridView gridView;
    private NearbyRoomAdapter nearbyAdapter;
    private View emptyView;
    private View recommendView;
    private RecyclerView recommendList;
    private LiveFollowRecommendAdapter recommendAdapter;

    /**
     * Both lists are cleared and refilled in place and never reassigned, so the adapters built
     * with them in initViews keep seeing current data.
     */
    private List<HallMasterData> nearbyRooms = new ArrayList<>();
    private List<HallMasterData> guessRooms = new ArrayList<>();

    /**
     * viewCreated is set after initViews; dataLoaded is set by any response, success or failure,
     * which stops loadData from fetching again, while pull-down refresh fetches regardless.
     */
    private boolean viewCreated;
    private boolean dataLoaded;

    /**
     * Acts only when there are no nearby rooms: with no recommendations either, the empty block
     * gets a fixed 400dp height to fill the footer; otherwise it wraps its content so the
     * recommendation grid follows directly. The cast requires emptyView's parent in the footer
     * layout to be a LinearLayout.
     */
    private void updateEmptyViewHeight(){
        if (nearbyRooms.size() == 0) {
            if (guessRooms.size() == 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
                layoutParams.height = ScreenUtil.dip2px(400);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    /**
     * Assumes the fragment is hosted by HomeActivity; any other host would fail the cast.
     */
    private void onLocationUnavailable() {
        if (activityRef != null && activityRef.get() != null) {
            ((HomeActivity) activityRef.get()).setLocationEnabled(false);
        }
    }

    /**
     * The fix is requested once and the client is stopped 3000 ms later whether or not a location
     * arrived, which bounds the attempt. The null check covers onDestroy having released the
     * client in the meantime.
     */
    private void startLocationRequest() {
        if (activityRef != null && activityRef.get() != null) {
            LogUtil.getLogger().info("getPosition has permission");
            initLocation();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                }
            }, 3000);
        }
    }

    private void checkLocationPermission() {
        if (activityRef != null && activityRef.get() != null) {
            // Waits 2000 ms before touching permissions. Below API 23 permissions are granted at
            // install time, so it goes straight to the request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        startLocationRequest();
                    } else {
                        // Both outcomes go on to startLocationRequest, so a denial does not stop
                        // the attempt; the listener's permission-error branch is what reports it
                        // to the host.
                        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                LogUtil.getLogger().error("getPosition onFailed");
                                startLocationRequest();
                            }

                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                startLocationRequest();
                            }
                        }).checkPermission(activityRef.get(), 100, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                }
            }, 2 * 1000);
        }
    }

    public static LiveNearbyFragment newInstance(){
        // No arguments are read, so the Bundle is empty.
        Bundle b=new Bundle();
        LiveNearbyFragment fragment=new LiveNearbyFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_nearby, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewCreated must be set before loadData runs, or its guard would skip the load when the
        // tab is already visible at creation.
        initViews(view);
        viewCreated = true;
        loadData();
    }

    @Override
    public void loadData(){
        // All three conditions must hold; the permission check and the room request run
        // independently, and the request does not wait for a location fix.
        if(viewCreated&&isVisibleToUser&&!dataLoaded){
            checkLocationPermission();
            // Fetches only when nothing is shown yet, after 200 ms.
            if(nearbyRooms == null||nearbyRooms.size()<=0){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestNearbyRooms();
                    }
                },200);
            }
        }
    }

    @Override
    public void scrollToTop(){
        if(gridView!=null){
            gridView.smoothScrollToPosition(0);
        }
    }

    /**
     * The request carries only the SessionUtil common parameters. Both callbacks finish the pull
     * states and turn off further data, because the whole list comes in one response and there is
     * no paging.
     */
    public void requestNearbyRooms(){
        HashMap<String, String> params = SessionUtil.getCommonParams();
        RequestParams data = new RequestParams(params);
        String url = ApiUrl.getUrl("/live/home/nearby");
        HttpClient.get(url,data, new JsonResponseHandler(NearbyResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                dataLoaded = true;
                if(pullRefreshGrid!=null) {
                    pullRefreshGrid.onPullDownRefreshComplete();
                    pullRefreshGrid.onPullUpRefreshComplete();
                    pullRefreshGrid.setHasMoreData(false);
                }
            }
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dataLoaded = true;
                if(pullRefreshGrid!=null) {
                    pullRefreshGrid.onPullDownRefreshComplete();
                    pullRefreshGrid.onPullUpRefreshComplete();
                    pullRefreshGrid.setHasMoreData(false);
                }
                // A result of 1 means success. Both lists are cleared even when the response omits
                // them, so an empty response empties the screen; for example 4 guess rooms and 0
                // nearby rooms show the recommendations under a wrap-content empty message.
                if (response.getResult() == 1) {
                    NearbyResponse nearbyResponse = (NearbyResponse) response;
                    guessRooms.clear();
                    if (nearbyResponse.getData() != null && nearbyResponse.getData().getGuess_rooms() != null && nearbyResponse.getData().getGuess_rooms().size() > 0) {
                        guessRooms.addAll(nearbyResponse.getData().getGuess_rooms());
                    }
                    nearbyRooms.clear();
                    if (nearbyResponse.getData() != null && nearbyResponse.getData().getNearby_rooms() != null && nearbyResponse.getData().getNearby_rooms().size() > 0) {
                        nearbyRooms.addAll(nearbyResponse.getData().getNearby_rooms());
                    }
                    refreshViews();
                } else {
                    // On any other result a toast shows the server message and both lists keep
                    // their previous contents.
                    SessionUtil.showToast(activityRef.get(), response.getMsg());
                }
            }
        });
    }

    /**
     * Created together with the client on the first initLocation, then reused and reconfigured on
     * later calls.
     */
    public AMapLocationClientOption locationOption = null;
    /**
     * Released and nulled in onDestroy; the delayed stop and the listener check for null before
     * using it.
     */
    private AMapLocationClient locationClient = null;

    /**
     * Requests a single high-accuracy fix. Any exception, including from creating the client, is
     * only logged, so a location failure never breaks the room list.
     */
    public void initLocation(){
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(activityRef.get());
                locationOption = new AMapLocationClientOption();
            }
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
            locationOption.setOnceLocation(true);
            locationOption.setOnceLocationLatest(true);

            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
            locationClient.startLocation();
        } catch (Exception e) {
            LogUtil.getLogger().error("-------------------Exception------------------"+e);
        }
    }

    /**
     * Releasing the client here frees the location SDK's resources, and nulling it makes later
     * runnables and callbacks skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * On success it stops the client and only logs the coordinates. On a permission error it stops
     * the client and notifies the host. Other errors are logged, and the 3 s runnable still stops
     * the client.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }

                    LogUtil.getLogger().debug("-----------------获取纬度--------------------------"+aMapLocation.getLatitude());//获取纬度
                    LogUtil.getLogger().debug("-----------------获取经度--------------------------"+aMapLocation.getLongitude());//获取经度

                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    // 错误码12时停止定位并通知首页定位不可用
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                    onLocationUnavailable();
                } else {
                    LogUtil.getLogger().error("location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            } else {
                LogUtil.getLogger().error("location Error, aMapLocation is null");
            }
        }
    };

    /**
     * The recommendation block shows only when guessRooms has items, and the empty block only when
     * nearbyRooms is empty; both adapters are then notified.
     */
    private void refreshViews(){
        if (guessRooms.size() == 0) {
            recommendView.setVisibility(View.GONE);
        } else {
            recommendView.setVisibility(View.VISIBLE);
        }
        recommendAdapter.notifyDataSetChanged();

        if (nearbyRooms.size() == 0) {
            updateEmptyViewHeight();
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
        nearbyAdapter.notifyDataSetChanged();
    }

    private void initViews(View view){
        activityRef = new WeakReference<>(getActivity());
        pullRefreshGrid = view.findViewById(R.id.live_nearby_grid);
        // Pull-up loading is disabled because the endpoint has no further pages; only pull-down
        // refresh fetches.
        pullRefreshGrid.setFooterGone();
        pullRefreshGrid.setPullLoadEnabled(false);
        pullRefreshGrid.setScrollLoadEnabled(true);
        pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.PullToRefreshListener<SmoothGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SmoothGridView> refreshView) {
                requestNearbyRooms();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SmoothGridView> refreshView) {
            }
        });
        gridView = pullRefreshGrid.getRefreshableView();
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(ScreenUtil.dip2px(5));
        gridView.setVerticalSpacing(0);
        // Column width is half of the screen width minus three 5dp gaps, plus one gap. With a 1080
        // px screen and 5dp = 15 px: (1080 − 45) / 2 + 15 = 532.5, truncated to 532.
        gridView.setColumnWidth((int) ((ScreenInfo.width - ScreenUtil.dip2px(5) * 3) / 2.0f + ScreenUtil.dip2px(5)));
        gridView.setStretchMode(GridView.NO_STRETCH);
        // A blank 5dp header gives the grid its top gap.
        View headerView = new View(activityRef.get());
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(5));
        headerView.setLayoutParams(headerParams);
        gridView.addHeaderView(headerView);
        View bottom = LayoutInflater.from(activityRef.get()).inflate(R.layout.live_follow_bottom_layout, null);
        TextView emptyTv = bottom.findViewById(R.id.live_follow_bottom_empty_tips);
        // Sets the empty-block text for this tab, since the footer layout is inflated here rather
        // than defined for this screen alone.
        emptyTv.setText("你附近的主播尚未开播");
        emptyView = bottom.findViewById(R.id.live_follow_bottom_empty);
        recommendView = bottom.findViewById(R.id.live_follow_bottom_recommend);
        recommendList = bottom.findViewById(R.id.live_follow_bottom_recommend_list);
        recommendAdapter = new LiveFollowRecommendAdapter(activityRef.get(), guessRooms);
        // Scrolling is refused in both directions and nested scrolling is off, so the
        // recommendation grid lays out every item inside the footer and scrolls with the outer
        // grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activityRef.get(), 2) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recommendList.setNestedScrollingEnabled(false);
        recommendList.setHasFixedSize(true);
        recommendList.setLayoutManager(gridLayoutManager);
        recommendList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Even positions are the left column and odd positions the right: each has a 4.5dp
                // outer margin and a 1.5dp inner margin, giving a 3dp gap between columns, plus
                // 6dp below each item.
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.left = ScreenUtil.dip2px(4.5f);
                    outRect.right = ScreenUtil.dip2px(1.5f);
                } else {
                    outRect.left = ScreenUtil.dip2px(1.5f);
                    outRect.right = ScreenUtil.dip2px(4.5f);
                }
                outRect.bottom = ScreenUtil.dip2px(6);
            }
        });
        recommendList.setAdapter(recommendAdapter);
        gridView.addFooterView(bottom);
        nearbyAdapter = new NearbyRoomAdapter(activityRef.get(), nearbyRooms);
        gridView.setAdapter(nearbyAdapter);

        // Both footer sections stay hidden until the first successful response runs refreshViews.
        emptyView.setVisibility(View.GONE);
        recommendView.setVisibility(View.GONE);
    }

}
