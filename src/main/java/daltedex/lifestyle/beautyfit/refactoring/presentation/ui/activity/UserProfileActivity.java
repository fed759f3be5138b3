/*
 * Shows a user's profile header and a paged list of that user's posts, with extra controls when
 * the profile is the signed-in user's own. onCreate checks the user id, decides whether this is
 * the user's own profile, binds what the intent already carries and starts loadUserProfile, which
 * fetches user info and then the first page of feeds. Swipe-refresh and activity results rerun
 * that chain, while pull-up calls loadMoreFeeds for the following pages. The flags isRefreshing
 * and isLoadingMore are shared by both paths, so only one feed request of either kind is in flight
 * at a time. Every network callback returns early once the activity is finishing.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.helper.NetworkUtils;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.FeedsHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.MsgHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.UserHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MessageCountBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBeanExt;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.UserInfo;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter.PostFeedAdapter;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.UserProfileHeaderView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.CustomAppBarLayout;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.PullRefreshRecyclerView;

import java.util.List;

public class UserProfileActivity extends SMBaseActivity implements View.OnClickListener {

    /**
     * Log tag used when fetching user info fails.
     */
    private static final String TAG = UserProfileActivity.class.getSimpleName();

    private UserProfileHeaderView headerView;
    private FloatingActionButton postButton;
    private ImageView backButton;
    private TextView titleText;
    private SwipeRefreshLayout swipeRefresh;
    private CustomAppBarLayout appBarLayout;
    private PullRefreshRecyclerView recyclerView;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private View titleView;
    private View statusBarShadow;

    private PostFeedAdapter feedAdapter;
    private FeedsHttpDao feedApi;
    private UserHttpDao userInfoApi;
    private MsgHttpDao messageCountApi;

    /**
     * Set when loadUserProfile starts and cleared only by loadFeeds success or onLoadFailed; while
     * true, load-more requests end at once.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private long resumeTime;

    /**
     * Last feed page loaded: reset to 1 by loadFeeds and increased only by a successful
     * loadMoreFeeds.
     */
    private int pageIndex;
    private String userName;
    private boolean isMyProfile;
    private long userId;
    private boolean isStartForResult;
    /**
     * Lets onStart skip the user-info reload on the first start, because onCreate already starts
     * loadUserProfile.
     */
    private boolean isFirstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId = getIntent().getLongExtra("USER_ID", 0L);
        // A missing extra reads as 0, so both missing and non-positive ids close the page before
        // any view is built.
        if (userId <= 0) {
            finish();
            return;
        }

        userName = getIntent().getStringExtra("USER_NAME");

        // This is the user's own profile only when someone is logged in and the logged-in id
        // equals userId; it is recomputed in onActivityResult for request 101.
        isMyProfile = UserManager.getInstance().isLogin()
                && UserManager.getInstance().getUser().getUserId() == userId;
        isStartForResult = getIntent().getBooleanExtra("key_start_for_result", false);
        if (isMyProfile) {
            bbase.usage().record("My_Page_PV", StringConstants.defaultValue());
        } else {
            // For other users the event value is the id as a string, for example userId 42 records
            // "42".
            bbase.usage().record(AnalyticsEvents.userPagePvEvent(), "" + userId);
        }

        userInfoApi = HttpDaoFactory.newUserDao();
        feedApi = HttpDaoFactory.newFeedsDao();
        messageCountApi = HttpDaoFactory.newMsgDao();

        initViews();
        bindUserData();

        // The loading view stays until the first loadFeeds success or any onLoadFailed. Offline,
        // only the error view shows and no request is made.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showLoadingView();
            loadUserProfile(false);
        } else {
            showErrorView();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On the user's own profile, the unread message count is refreshed on every start while
        // online.
        if (isMyProfile && NetworkUtils.isNetworkAvailable(this)) {
            loadMessageCount();
        }

        // On later starts (returning from another screen) only the header info is refreshed; feeds
        // are not reloaded here.
        if (!isFirstStart) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadUserInfo();
            }
        } else {
            isFirstStart = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: for example, resuming at 10,000 ms and pausing at 25,000 ms records
        // 15,000 ms. Time is recorded only on the user's own profile.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isMyProfile) {
            long time = System.currentTimeMillis() - resumeTime;
            bbase.usage().record(AnalyticsEvents.myselfTimeEvent(), time);
        }
    }

    @Override
    public void finish() {
        // When started for result, the latest header UserInfo is returned with result code 100.
        // setResult must come before super.finish, or the caller gets no data. This override also
        // runs for the early finish in onCreate, where headerView is still null.
        if (isStartForResult && headerView != null && headerView.getUserInfo() != null) {
            Intent intent = new Intent();
            intent.putExtra("key_user_info", headerView.getUserInfo());
            setResult(100, intent);
        }
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_profile;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.TRANSPARENT_STATUS;
    }

    private void initViews() {
        postButton = findViewById(R.id.btn_startPost);
        titleView = findViewById(R.id.titleView_profile);
        statusBarShadow = findViewById(R.id.status_bar_shadow);
        // Below KitKat the status bar shadow is hidden; the collapse callbacks also change its
        // color only on KitKat and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            statusBarShadow.setVisibility(View.GONE);
        }

        backButton = findViewById(R.id.iv_user_title_back);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.tv_user_title_content);
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.net_errorView);
        headerView = findViewById(R.id.profile_headerView);

        appBarLayout = findViewById(R.id.app_bar);
        // Swipe-refresh is turned on as soon as the app bar starts to scroll and turned off when
        // the bar settles expanded, unless a refresh spinner is showing; in that case
        // stopRefreshing turns it off later.
        appBarLayout.setOnCollapsingChangedListener(new CustomAppBarLayout.OnCollapsingChangedListener() {
            @Override
            public void onScrollStarted(CustomAppBarLayout appBar) {
                if (!swipeRefresh.isEnabled()) {
                    swipeRefresh.setEnabled(true);
                }
            }

            @Override
            public void onStateChanged(CustomAppBarLayout appBar,
                                       CustomAppBarLayout.CollapsingToolbarLayoutState state) {
                if (state == CustomAppBarLayout.CollapsingToolbarLayoutState.EXPANDED) {
                    if (!swipeRefresh.isRefreshing()) {
                        swipeRefresh.setEnabled(false);
                    }
                } else if (state == CustomAppBarLayout.CollapsingToolbarLayoutState.COLLAPSED) {
                    // Collapsed state: hides the title, makes the title bar transparent and uses
                    // the back icon with a shadow.
                    titleText.setVisibility(View.INVISIBLE);
                    titleView.setBackgroundColor(Color.TRANSPARENT);
                    backButton.setImageDrawable(ContextCompat.getDrawable(bbase.app(),
                            R.drawable.sm_toolbar_back_with_shadow));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        statusBarShadow.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.sm_translucent_statusBar_shadow));
                    }
                }
            }

            @Override
            public void onOffsetChanged(CustomAppBarLayout appBar, int offset,
                                        CustomAppBarLayout.CollapsingToolbarLayoutState state) {
            }

            @Override
            public void onScrollEnded(CustomAppBarLayout appBar) {
                // Scroll end always restores the white title bar, the visible title and the plain
                // back icon, whatever state the bar reached.
                titleView.setBackgroundColor(Color.WHITE);
                titleText.setVisibility(View.VISIBLE);
                backButton.setImageDrawable(ContextCompat.getDrawable(bbase.app(), R.drawable.sm_toolbar_back));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    statusBarShadow.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.profile_page_text_color));
                }
            }
        });

        swipeRefresh = findViewById(R.id.swipeFreshLayout);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh during load-more is cancelled at once. During a refresh that
                // is already running it is ignored, and the running refresh clears the spinner
                // when it ends.
                if (isLoadingMore) {
                    swipeRefresh.setRefreshing(false);
                } else if (!isRefreshing) {
                    loadUserProfile(false);
                }
            }
        });

        recyclerView = findViewById(R.id.pull_recyclerView);
        // A blank 116 dp view is the footer shown once showDataEnd is reached.
        View footerView = new View(this);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this, 116.0F)));
        recyclerView.setFooterDataEndView(footerView);
        recyclerView.setLoadPageDataListener(new PullRefreshRecyclerView.OnLoadPageDataListener() {

            @Override
            public void onLoadPageData() {
                // A load-more trigger during a refresh is ended right away, so page 1 and page N
                // never load at the same time.
                if (isRefreshing) {
                    recyclerView.finishLoading();
                } else if (!isLoadingMore) {
                    loadMoreFeeds();
                }
            }
        });
        // Load-more stays off until loadFeeds receives a non-empty first page.
        recyclerView.disableLoadMore();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedAdapter = new PostFeedAdapter(this);
        feedAdapter.setOnDataChangeListener(new PostFeedAdapter.DataChangeListener() {
            @Override
            public void onDataChanged(long userId) {
                // The adapter's change callback is treated as a removed post: the header count
                // drops by one and the empty view appears once no posts remain. The userId
                // argument is not used.
                headerView.decrementPostCount();
                if (feedAdapter.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(feedAdapter);
    }

    private void bindUserData() {
        // The intent name fills the title and header before the network answers; loadUserProfile
        // and loadUserInfo later overwrite it with info.getName().
        if (!TextUtils.isEmpty(userName)) {
            titleText.setText(userName);
            headerView.setUserName(userName);
        }
        headerView.setIsMyProfile(isMyProfile);
        // Re-run after login so the post button and the adapter's own-profile mode follow the new
        // isMyProfile.
        postButton.setVisibility(isMyProfile ? View.VISIBLE : View.GONE);
        feedAdapter.setMyProfile(isMyProfile);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == postButton) {
            bbase.usage().record("Post_State_My_Click", StringConstants.defaultValue());
            // Offline shows a toast; a logged-in user opens the post editor for result; otherwise
            // the login screen opens for result.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(R.string.network_error_try_later);
            } else if (UserManager.getInstance().isLogin()) {
                Navigator.getInstance().openPostMessageForResult(this, "", null);
            } else {
                Navigator.getInstance().loginForResultDefault(this);
            }
        } else {
            v.getId();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // Request 101 with result code 0 re-evaluates ownership, rebinds and reloads the
                // profile with a visible spinner.
                if (resultCode == 0) {
                    isMyProfile = UserManager.getInstance().isLogin()
                            && UserManager.getInstance().getUser().getUserId() == userId;
                    bindUserData();
                    loadUserProfile(true);
                }
                break;
            case 106:
                // Request 106 with result code 100 reloads the whole profile, but only while
                // online.
                if (resultCode == 100 && NetworkUtils.isNetworkAvailable(this)) {
                    loadUserProfile(true);
                }
                break;
            case 104:
                if (resultCode == 101 && data != null) {
                    // Request 104 with result code 101 replaces the matching feed in the adapter.
                    // On another user's profile, it also copies that post's follow state to the
                    // header.
                    PostFeedsBeanExt postBean = (PostFeedsBeanExt) data.getSerializableExtra(
                            "key_feeds_bean");
                    if (postBean != null) {
                        feedAdapter.updateFeed(postBean);
                        if (!isMyProfile) {
                            headerView.setFollowState(postBean.isFollow());
                        }
                    }
                }
                break;
        }
    }

    private void loadMessageCount() {
        messageCountApi.getUnreadCount(new ResultCallback2<MessageCountBean>() {
            @Override
            public void onSuccess(MessageCountBean message) {
                // A response that arrives after finishing is dropped, so no view is updated on a
                // closing page.
                if (isFinishing()) {
                    return;
                }

                int count = message.getCount();
                headerView.setMessageCount(count);
                // The fetched counts are also saved to SMSettings, not just shown in the header.
                SMSettings.getInstance().saveUnreadCounts(message);
            }

            // Errors are ignored and the header keeps its previous count.
            @Override
            public void onError(SMException e) {
            }
        });
    }

    /**
     * Refreshes only the header and title. It touches neither the feed list nor the loading flags,
     * and errors leave the old data in place.
     */
    private void loadUserInfo() {
        userInfoApi.getUserInfo(userId, new ResultCallback2<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                if (isFinishing()) {
                    return;
                }

                headerView.setUserInfo(info);
                titleText.setText(info.getName());
            }

            @Override
            public void onError(SMException e) {
            }
        });
    }

    /**
     * Does nothing while any load runs. Otherwise it sets isRefreshing, fetches user info and, on
     * success, chains into loadFeeds, which clears the flag. needShowRefresh shows the spinner for
     * code-started reloads; a swipe gesture already shows it.
     */
    private void loadUserProfile(boolean needShowRefresh) {
        if (!isLoading()) {
            if (needShowRefresh) {
                swipeRefresh.setRefreshing(true);
            }
            isRefreshing = true;
            userInfoApi.getUserInfo(userId, new ResultCallback2<UserInfo>() {
                @Override
                public void onSuccess(UserInfo info) {
                    if (isFinishing()) {
                        return;
                    }

                    headerView.setUserInfo(info);
                    titleText.setText(info.getName());

                    loadFeeds();
                }

                @Override
                public void onError(SMException e) {
                    if (isFinishing()) {
                        return;
                    }

                    Log.d(TAG, "onFailed: getUserInfo");
                    // A failed user-info fetch ends the refresh without fetching feeds.
                    onLoadFailed();
                }
            });
        }
    }

    private void loadFeeds() {
        // Load-more is switched off and its state reset before page 1 is requested, so a stale
        // end-of-data footer or pending load cannot carry over.
        recyclerView.disableLoadMore();
        recyclerView.resetLoadState();

        // Always requests page 1 with 8 items; later pages use the same size in loadMoreFeeds.
        feedApi.getFeeds(userId, 1, 8, new ListCallback<PostFeedsBean>() {
            @Override
            public void onSuccess(List<PostFeedsBean> list, int page, int total) {
                if (isFinishing()) {
                    return;
                }

                // Page 1 replaces the adapter data outright, and pageIndex restarts at 1 so the
                // next load-more asks for page 2.
                pageIndex = 1;
                feedAdapter.setData(list);

                hideErrorView();
                // A non-empty list enables load-more and hides the empty view. An empty list shows
                // the empty view and keeps load-more off.
                if (!feedAdapter.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.enableLoadMore();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.disableLoadMore();
                }
                hideLoadingView();
                isRefreshing = false;
                stopRefreshing();
            }

            @Override
            public void onError(SMException e) {
                if (isFinishing()) {
                    return;
                }
                // On error the load-more state follows whatever data is already shown;
                // onLoadFailed then clears isRefreshing.
                if (!feedAdapter.isEmpty()) {
                    recyclerView.enableLoadMore();
                } else {
                    recyclerView.disableLoadMore();
                }
                onLoadFailed();
            }
        });
    }

    /**
     * Acts only when a spinner is visible. Refreshes started without one leave the enabled state
     * of the layout unchanged.
     */
    private void stopRefreshing() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
            // Only when a spinner was showing: the layout is disabled again if the app bar is
            // expanded.
            if (appBarLayout.getCollapsingState() == CustomAppBarLayout.CollapsingToolbarLayoutState.EXPANDED) {
                swipeRefresh.setEnabled(false);
            }
        }
    }

    /**
     * Shows the error view even if feed data from an earlier load is still listed, and clears
     * isRefreshing so a new refresh can start.
     */
    private void onLoadFailed() {
        showLoadFailedToast();
        hideLoadingView();
        showErrorView();

        stopRefreshing();
        isRefreshing = false;
    }

    private void loadMoreFeeds() {
        if (!isLoading()) {
            isLoadingMore = true;
            // Asks for the page after pageIndex. For example, with pageIndex 1 it requests page 2,
            // and success moves pageIndex to 2. On error pageIndex stays put, so the next pull
            // retries the same page.
            feedApi.getFeeds(userId, pageIndex + 1, 8, new ListCallback<PostFeedsBean>() {
                @Override
                public void onSuccess(List<PostFeedsBean> list, int page, int total) {
                    if (isFinishing()) {
                        return;
                    }

                    pageIndex += 1;
                    feedAdapter.addData(list);

                    // A null or empty page marks the end of the data. Any other page only ends the
                    // loading footer, so a further pull asks for the next page.
                    if (list == null || list.isEmpty()) {
                        recyclerView.showDataEnd();
                    } else {
                        recyclerView.finishLoading();
                    }
                    isLoadingMore = false;
                }

                @Override
                public void onError(SMException e) {
                    if (isFinishing()) {
                        return;
                    }

                    // A failed page shows the toast but not the error view; the items already
                    // listed stay on screen.
                    showLoadFailedToast();
                    recyclerView.finishLoading();
                    isLoadingMore = false;
                }
            });
        }
    }

    /**
     * Both loadUserProfile and loadMoreFeeds check this before starting, which keeps refresh and
     * load-more from overlapping.
     */
    private boolean isLoading() {
        return isRefreshing || isLoadingMore;
    }

    private void showLoadFailedToast() {
        showToast(R.string.common_loading_failed_check_network_try_later);
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }
}
