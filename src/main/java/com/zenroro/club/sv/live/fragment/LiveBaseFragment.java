/*
 * Base for the home tabs: every visibility-hint change stores the flag and then calls loadData,
 * which must itself decide from isVisibleToUser whether to fetch.
 */
package com.zenroro.club.sv.live.fragment;

import androidx.fragment.app.Fragment;

public abstract class LiveBaseFragment extends Fragment {
    protected boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        loadData();
    }

    public abstract void loadData();

    public abstract void scrollToTop();
}
