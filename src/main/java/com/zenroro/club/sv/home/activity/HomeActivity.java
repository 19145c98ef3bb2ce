/*
 * Shows one of two tab fragments in home_content: index 0 (nearby) at start, and index 1 (new) for
 * any other tab. A fragment is added the first time its tab is chosen and afterwards only hidden
 * and shown, so it keeps its views and data. Choosing the tab already shown calls scrollToTop
 * instead. Each switch sets the visibility hints, which through LiveBaseFragment call loadData on
 * both fragments.
 */
package com.zenroro.club.sv.home.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.liaoyu.qg.R;
import com.zenroro.club.sv.live.fragment.LiveBaseFragment;
import com.zenroro.club.sv.live.fragment.LiveNearbyFragment;
import com.zenroro.club.sv.live.fragment.LiveNewFragment;
import com.zenroro.club.sv.util.ScreenInfo;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {
    private final LiveBaseFragment[] fragments = {LiveNearbyFragment.newInstance(), LiveNewFragment.newInstance()};
    /**
     * Stays -1 until the first showTab, so nothing is hidden then.
     */
    private int current = -1;
    private boolean locationEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so the value is ready while the layout's views are
        // created.
        ScreenInfo.width = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.activity_home);
        findViewById(R.id.home_tab_nearby).setOnClickListener(this);
        findViewById(R.id.home_tab_new).setOnClickListener(this);
        showTab(0);
    }

    @Override
    public void onClick(View tab) {
        showTab(tab.getId() == R.id.home_tab_nearby ? 0 : 1);
    }

    private void showTab(int index) {
        if (index == current) {
            fragments[index].scrollToTop();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            fragments[current].setUserVisibleHint(false);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.home_content, fragments[index]);
        }
        // commitNow attaches the new fragment before its hint turns true, so loadData runs on an
        // added fragment.
        transaction.commitNow();
        current = index;
        fragments[index].setUserVisibleHint(true);
    }

    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }
}
