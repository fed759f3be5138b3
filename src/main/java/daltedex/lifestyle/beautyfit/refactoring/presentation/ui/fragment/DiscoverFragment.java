/*
 * Hosts two swipeable tabs under a SmartTabLayout: the hot feeds list at position 0 and the
 * followed posts list at position 1. A floating button starts a new post. The pager adapter is
 * built in onCreate and wired to the views in onViewCreated, so it must exist before initViews
 * runs. currentTab is shared by the tab-click listener, the page-change listener and
 * refreshCurrentTab, and decides which page is scrolled or asked for its leave index. Visibility
 * changes record page views and stay time, and activity results are handed down to the pages.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.stats.CommonStats;
import daltedex.lifestyle.beautyfit.stats.StayTimeStats;
import daltedex.lifestyle.beautyfit.helper.NetworkUtils;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener{

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private FloatingActionButton postButton;
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Index of the selected page, 0 or 1; only onPageSelected changes it.
     */
    private int currentTab = 0;
    /**
     * Wall-clock millis when the fragment last became visible; it stays 0 until then, which tells
     * the hidden branch there is nothing to measure.
     */
    private long visibleStartTime;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page order here fixes the indexes used below: 0 is FeedsListFragment and 1 is
        // FollowPostListFragment, and refreshCurrentTab and onPageSelected cast by those indexes.
        pagerAdapter = new FragmentPagerItemAdapter(
            getChildFragmentManager(),
            FragmentPagerItems.with(getActivity())
                .add(getResources().getString(R.string.discover_tab_hot), FeedsListFragment.class)
                .add(getResources().getString(R.string.discover_tab_following), FollowPostListFragment.class)
                .create()
        );
    }

    @Nullable @Override
    public View onCreateView(
        LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleStartTime = System.currentTimeMillis();
            bbase.usage().record("Discovery_Fragment_PV", CommonStats.getCommonParams());
            bbase.usage().recordPage("Discovery_Fragment_PV");
        } else {
            // Stay time is the gap since the last visible call; shown at 10,000 ms and hidden at
            // 25,000 ms records 15,000.
            if (visibleStartTime > 0) {
                long duration = System.currentTimeMillis() - visibleStartTime;
                bbase.usage().recordDuration(StayTimeStats.discoverKey(), duration);
            }
            // Hiding the fragment also makes the current page report how far the user scrolled.
            // The helper does nothing before the view exists, because this hint can arrive first.
            refreshCurrentTab();
        }
    }

    @Override public void onStop() {
        super.onStop();
        // Only a visible fragment reports on stop, so one already hidden, which reported in
        // setUserVisibleHint, does not report again.
        if (isUserVisible()) {
            refreshCurrentTab();
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        postButton = (FloatingActionButton) getContentView().findViewById(R.id.btn_startPost);
        postButton.setOnClickListener(this);
        tabLayout = getContentView().findViewById(R.id.discoverTabLayout);
        viewPager = getContentView().findViewById(R.id.discoverViewPager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabClickListener(
            new SmartTabLayout.OnTabClickListener() {
                @Override public void onTabClicked(int position) {
                    // Only a tap on the tab that is already selected acts here: it scrolls that
                    // page back to the top and records which tab was tapped. A tap on another tab
                    // is left to the page change listener.
                    if (position == currentTab) {
                        Fragment fragment = pagerAdapter.getPage(position);
                        if (fragment instanceof FeedsListFragment) {
                            ((FeedsListFragment) fragment).scrollToTop();
                        } else if (fragment instanceof FollowPostListFragment) {
                            ((FollowPostListFragment) fragment).scrollToTop();
                        }

                        if (position == 0) {
                            bbase.usage().record("feeds_hot_tab_click", CommonStats.getCommonParams());
                        } else if (position == 1) {
                            bbase.usage().record("feeds_follow_tab_click", CommonStats.getCommonParams());
                        }
                    }
                }
            }
        );
        tabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The page being left reports its leave index, but only if it is currently added,
                // so a page that was never created or was torn down is skipped.
                if (position == 0) {
                    Fragment fragment = pagerAdapter.getPage(1);
                    if (fragment != null && fragment.isAdded()) {
                        ((FollowPostListFragment) fragment).reportLeaveIndex();
                    }
                } else if (position == 1) {
                    Fragment page = pagerAdapter.getPage(0);
                    if (page != null && page.isAdded()) {
                        ((FeedsListFragment) page).reportLeaveIndex();
                    }
                    // Moving to the following tab without a logged-in user opens the login screen;
                    // the tab switch itself still happens.
                    if (!UserManager.getInstance().isLogin()) {
                        Navigator.getInstance().openLogin(getActivity());
                    }
                }
                // Updated last, so onTabClicked compares taps against the page now shown.
                currentTab = position;
            }
        });
    }

    // Passes the result to the added pages until one of them handles it.
    @Override public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays false when no added page claims the result.
        boolean handled = false;
        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            Fragment fragment = pagerAdapter.getPage(i);
            if (fragment != null && fragment instanceof BaseFragment && fragment.isAdded()) {
                if (((BaseFragment) fragment).handleActivityResult(requestCode, resultCode, data)) {
                    handled = true;
                    break;
                }
            }
        }
        return handled;
    }

    @Override public void onClick(View v) {
        if (v == postButton) {
            bbase.usage().record("Post_State_Dis_Click", CommonStats.getCommonParams());
            // Checked in order: no network shows a toast and stops; a logged-in user goes straight
            // to the post screen; otherwise login opens with request code 101.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), getString(R.string.network_error_try_later), Toast.LENGTH_SHORT).show();
            } else if (UserManager.getInstance().isLogin()) {
                Navigator.getInstance().openPostMessage(getActivity(), "", null);
            } else {
                Navigator.getInstance().loginForResult(getActivity(), 101, false);
            }
        }
    }

    private void refreshCurrentTab() {
        if (isViewCreated() && pagerAdapter != null) {
            // The casts follow the page order set in onCreate; the null check skips a page not
            // created yet.
            if (currentTab == 0) {
                if (pagerAdapter.getPage(0) != null) {
                    ((FeedsListFragment)pagerAdapter.getPage(0)).reportLeaveIndex();
                }
            } else if (currentTab == 1) {
                if (pagerAdapter.getPage(1) != null) {
                    ((FollowPostListFragment)pagerAdapter.getPage(1)).reportLeaveIndex();
                }
            }
        }
    }
}
