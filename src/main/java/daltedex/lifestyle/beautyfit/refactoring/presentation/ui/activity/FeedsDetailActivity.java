/*
 * Shows one feed post with its comments in a pull-to-refresh list, and lets a signed-in user post,
 * reply to and delete comments. The launching intent supplies either a serialized post bean or
 * only a post id. loadPost fetches the post detail and likes and then the first comment page, and
 * loadMoreComments appends later pages. The refreshing and loadingMore flags keep those loads from
 * overlapping, while commenting allows only one comment post at a time. A fake edit bar opens
 * CommentEditView, and selectedComment and replyComment carry the reply target while the panel
 * shows and hides. When the caller asked for a result and the post loaded, finish returns the
 * updated bean with the current comment list.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.bean.FeedsCommentBean;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.helper.KeyboardUtils;
import daltedex.lifestyle.beautyfit.helper.NetworkUtils;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ActionCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ItemClickCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ListCallback;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.common.util.StatusBarHelper;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.PostFeedsWithLikes;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.UserDetailBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBeanExt;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.FeedDetailUseCase;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.FeedsCommentUseCase;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.UseCaseFactory;
import daltedex.lifestyle.beautyfit.refactoring.presentation.helper.KeyboardVisibilityListener;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter.FeedsCommentAdapter;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.CommentEditView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.FeedsDetailHeaderView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.SMNetErrorView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.PullRefreshRecyclerView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMAlertDialog;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMLoadingView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedsDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys for the full post bean, for the post id used when no bean is passed, and
     * for whether the caller expects a result from finish.
     */
    private static final String KEY_FEEDS_BEAN = "key_feeds_bean";
    private static final String KEY_POST_ID = "key_post_id";
    private static final String KEY_START_FOR_RESULT = "key_start_for_result";
    /**
     * Result code that finish sets only in the result case; the returned intent carries the
     * refreshed bean under KEY_FEEDS_BEAN.
     */
    private static final int RESULT_CODE_NEED_REFRESH = 101;

    /**
     * Request code for the login started by gotoLogin; onActivityResult reloads the post when that
     * login comes back cancelled.
     */
    private static final int REQUEST_CODE_LOGIN = 1001;

    private SMTitleView titleView;
    private SwipeRefreshLayout refreshLayout;
    private PullRefreshRecyclerView commentRecyclerView;
    private FeedsCommentAdapter commentAdapter;
    FeedsDetailHeaderView headerView;
    private CommentEditView commentEditView;
    private TextView fakeCommentEdit;
    private View fakePostCommentView;
    private SMNetErrorView netErrorView;
    private SMLoadingView loadingView;
    private SMAlertDialog deleteCommentDialog;
    private KeyboardVisibilityListener keyboardListener;

    /**
     * True while a comment post is in flight; it blocks a second post and freezes replyComment, so
     * taps on other comments only change selectedComment.
     */
    private boolean commenting;
    /**
     * refreshing and loadingMore are read together by isLoadingBusy, so a full reload and a page
     * append never run at once.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Set only when loadFeedDetail succeeds; finish returns a result only after this.
     */
    private boolean postLoaded;

    private boolean startForResult;
    /**
     * Last comment page loaded; loadPost sets it to 1 and each successful load-more adds one, and
     * the next request asks for commentPage + 1.
     */
    private int commentPage = 0;
    /**
     * Stays -1 when the intent has neither a bean nor an id, which onCreate rejects.
     */
    private long postId;
    private PostFeedsBean feedsBean;
    private FeedsCommentBean selectedComment;// tapped comment, its author is the reply target
    private FeedsCommentBean replyComment;// comment being replied to by the posted comment

    private FeedDetailUseCase feedsUseCase;
    private FeedsCommentUseCase commentUseCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds_detail);
        StatusBarHelper.setupStatusBar(this, findViewById(R.id.fake_status_bar));
        if (getIntent() != null) {
            startForResult = getIntent().getBooleanExtra(KEY_START_FOR_RESULT, false);
            // A bean passed in the intent wins; the id extra is read only when there is no bean.
            feedsBean = (PostFeedsBean) getIntent().getSerializableExtra(KEY_FEEDS_BEAN);
            if (feedsBean == null) {
                postId = getIntent().getLongExtra(KEY_POST_ID, -1);
            } else {
                // A logged-out viewer never sees the passed bean as liked.
                if (!UserManager.getInstance().isLogin()) {
                    feedsBean.setLike(false);
                }
                postId = feedsBean.getPostId();
            }
        }

        // With neither a bean nor an id, the page treats the post as deleted and closes before any
        // view is built.
        if (feedsBean == null && postId < 0) {
            Toast.makeText(this, getString(R.string.detail_post_already_deleted), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("post_id", postId);
        // Records a page view with the post id.
        bbase.usage().record("POST_DETAIL_PV", params);
        initViews();

        feedsUseCase = UseCaseFactory.createFeedDetailUseCase();
        commentUseCase = UseCaseFactory.createFeedsCommentUseCase();

        // With a bean the header is filled at once; with only an id, the loading view covers the
        // page until loadPost answers.
        if (feedsBean != null) {
            getHeaderView().setFeedsInfo(feedsBean);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }

        // loading comments
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The full-screen loading view is requested only when there is no bean to show yet.
            boolean needLoadPost = feedsBean == null;
            loadPost(needLoadPost);
        } else {
            netErrorView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the comment panel and keyboard when the page leaves the screen; the draft
        // survives in the fake edit bar.
        hideCommentEdit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled login leads to a reload, shown with the loading view and only for a
        // positive post id.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (postId > 0) {
                    loadPost(true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // commentEditView is null when onCreate finished early before initViews ran, so
        // hideCommentEdit would fail here.
        if (commentEditView != null) {
            hideCommentEdit();
        }

        // Returns a result only when the caller asked for one and loadPost succeeded, so the
        // caller gets the server copy of the bean.
        if (startForResult && postLoaded && feedsBean != null) {
            Intent resultData = new Intent();
            // Copies the bean into an extended bean and attaches the adapter's live comment list,
            // so the caller gets the current count and comments.
            PostFeedsBeanExt feedsExt = new PostFeedsBeanExt();
            feedsExt.copyFrom(feedsBean);
            if (commentAdapter != null) {
                feedsExt.setCommentList(commentAdapter.getData());
            }
            resultData.putExtra(KEY_FEEDS_BEAN, feedsExt);
            setResult(RESULT_CODE_NEED_REFRESH, resultData);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // For both the fake edit bar and the fake post button, a logged-out user is sent to login
        // instead.
        if (v == fakeCommentEdit) {
            bbase.usage().record("POST_DETAIL_EDIT_CLICK", StringConstants.defaultValue());
            // open comment edit panel
            if (UserManager.getInstance().isLogin()) {
                showCommentEdit();
            } else {
                gotoLogin();
            }
        } else if (v == fakePostCommentView) {
            bbase.usage().record("POST_DETAIL_POST_COMMENT_CLICK", StringConstants.defaultValue());
            // post comment content
            if (UserManager.getInstance().isLogin()) {
                // Posts the panel's current text directly; postComment ignores empty text.
                postComment(commentEditView.getCommentText());
            } else {
                gotoLogin();
            }
        }
    }

    private void initViews() {
        netErrorView = findViewById(R.id.netErrorView);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setLoadingText(getString(R.string.sm_loading));
        titleView = findViewById(R.id.titleview_feedsdetail);
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setTitle(getString(R.string.detail_page_title));

        refreshLayout = findViewById(R.id.swipeFreshLayout_feedsdetail);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down during load-more only cancels the spinner, and a pull-down during a
                // refresh does nothing.
                if (loadingMore) {
                    refreshLayout.setRefreshing(false);
                } else if (!refreshing) {
                    if (NetworkUtils.isNetworkAvailable(FeedsDetailActivity.this)) {
                        // A swipe refresh reloads the post and the first page without the
                        // full-screen loading view.
                        loadPost(false);
                    } else {
                        showNetworkError();
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        commentRecyclerView = findViewById(R.id.rcv_feedsdetail_comment);
        // Bottom pull mode turns the list into a pager whose bottom pulls call onLoadPageData.
        commentRecyclerView.setPullRefreshMode(PullRefreshRecyclerView.PullRefreshMode.BOTTOM);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        View footer = LayoutInflater.from(this).inflate(R.layout.refresh_footer_dataend,
                commentRecyclerView, false);
        commentRecyclerView.setFooterDataEndView(footer);

        // header view
        headerView = new FeedsDetailHeaderView(this);
        ViewGroup.LayoutParams headerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(headerParams);
        commentRecyclerView.setHeaderViewBeforeLoading(headerView);

        commentRecyclerView.setLoadPageDataListener(new PullRefreshRecyclerView.OnLoadPageDataListener() {
            @Override
            public void onLoadPageData() {
                // The reverse guard: a bottom pull during a refresh is cancelled at once.
                if (refreshing) {
                    commentRecyclerView.finishLoading();
                } else if (!loadingMore) {
                    if (NetworkUtils.isNetworkAvailable(FeedsDetailActivity.this)) {
                        loadMoreComments();
                    } else {
                        showNetworkError();
                        commentRecyclerView.finishLoading();
                    }
                }
            }
        });

        commentAdapter = new FeedsCommentAdapter(this);
        commentAdapter.setItemClickCallback(new ItemClickCallback<FeedsCommentBean>() {
            @Override
            public void onItemClick(FeedsCommentBean bean, int position) {
                if (bean != null) {
                    if (!UserManager.getInstance().isLogin()) {
                        // Uses openLogin rather than gotoLogin, so this login does not use
                        // REQUEST_CODE_LOGIN and gets no reload on cancel.
                        Navigator.getInstance().openLogin(FeedsDetailActivity.this);
                    } else {
                        UserDetailBean userDetailBean = UserManager.getInstance().getUserStore().getUserInfo();

                        // Tapping one's own comment offers deletion; tapping anyone else's makes
                        // that comment the reply target.
                        if (userDetailBean != null && bean.getUserId() == userDetailBean.getUserId()) {
                            // delete own comment
                            showDeleteCommentDialog(position, bean.getCommentId());
                        } else {
                            // Tapping a different comment drops the draft written for the old
                            // target; tapping the same one keeps it.
                            if (bean != selectedComment) {
                                commentEditView.setInputText("");
                            }
                            selectedComment = bean;
                            // While a post is in flight, replyComment keeps that post's target, so
                            // the reply name stored on the new comment matches what was sent.
                            if (!commenting) {
                                replyComment = selectedComment;
                            }
                            showCommentEdit();
                        }
                    }
                }
            }
        });

        getHeaderView().setRequestLoginListener(new ShareCallbacks.RequestLoginListener() {
            @Override
            public void onRequestLogin() {
                // Skips login when the activity is already closing.
                if (!isFinishing()) {
                    gotoLogin();
                }
            }
        });

        commentRecyclerView.setAdapter(commentAdapter);

        commentEditView = findViewById(R.id.view_comment_edit);
        commentEditView.setCommentEditViewInnerListener(new CommentEditView.CommentEditListener() {
            @Override
            public void onPostComment(String commentText) {
                postComment(commentText);
            }

            @Override
            public void onCancel(String currentDraft) {
                // Cancel only hides the panel; hideCommentEdit copies the draft to the fake bar.
                hideCommentEdit();
            }
        });

        fakeCommentEdit = findViewById(R.id.tv_editcomment_fake);
        fakeCommentEdit.setOnClickListener(this);
        fakePostCommentView = findViewById(R.id.tv_post_fake);
        fakePostCommentView.setOnClickListener(this);

        // The fake bar starts empty, so the post button starts disabled.
        updatePostButtonState();
    }

    /**
     * Does nothing while any load runs; showLoading only controls the full-screen loading view,
     * not the request.
     */
    private void loadPost(boolean showLoading) {
        if (!isLoadingBusy()) {
            if (showLoading) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // refreshing is set before the request, and the list's loading state is finished and
            // reset before the new first page replaces the data.
            refreshing = true;
            commentRecyclerView.finishLoading();
            commentRecyclerView.resetLoadState();

            feedsUseCase.loadFeedDetail(postId, new ResultCallback2<PostFeedsWithLikes>() {
                @Override
                public void onSuccess(PostFeedsWithLikes postFeeds) {
                    // Callbacks can arrive after finish, so every update here is skipped once the
                    // activity is finishing.
                    if (!isFinishing()) {
                        // update header content first
                        postLoaded = true;
                        // The server copy replaces feedsBean, so later count changes and the
                        // result from finish use it.
                        feedsBean = postFeeds.getPostFeeds();
                        getHeaderView().setFeedsInfo(postFeeds.getPostFeeds());
                        getHeaderView().setLikeList(postFeeds.getLikes());

                        // Comments are requested only after the post loads, so a post failure
                        // never loads comments.
                        commentUseCase.loadComments(postId, 1, new ListCallback<FeedsCommentBean>() {
                            @Override
                            public void onSuccess(List<FeedsCommentBean> data, int page, int count) {
                                if (!isFinishing()) {
                                    feedsBean.setCommentCount(count);
                                    getHeaderView().setCommentsCount(count);

                                    // Restarting at page 1 makes the next bottom pull ask for page
                                    // 2.
                                    commentPage = 1;
                                    commentAdapter.setData(data, true);
                                    finishRefreshing();
                                    loadingView.setVisibility(View.GONE);
                                    netErrorView.setVisibility(View.GONE);
                                    bbase.log("load all success");
                                }
                            }

                            @Override
                            public void onError(SMException e) {
                                if (!isFinishing()) {
                                    bbase.log("load all failed");
                                    Toast.makeText(FeedsDetailActivity.this, R.string.common_loading_failed_check_network_try_later, Toast.LENGTH_SHORT).show();
                                    finishRefreshing();
                                    loadingView.setVisibility(View.GONE);
                                    netErrorView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(SMException e) {
                    bbase.log("load all failed");
                    if (!isFinishing()) {
                        // Error code -100 is handled as a missing post (toast and close); any
                        // other code clears refreshing and shows the network error view.
                        switch (e.getErrorCode()) {
                            case -100:
                                // means post not exist
                                Toast.makeText(FeedsDetailActivity.this, getString(R.string.detail_post_already_deleted), Toast.LENGTH_SHORT).show();
                                finish();
                                break;
                            default:
                                finishRefreshing();
                                Toast.makeText(FeedsDetailActivity.this, R.string.common_loading_failed_check_network_try_later, Toast.LENGTH_SHORT).show();
                                loadingView.setVisibility(View.GONE);
                                netErrorView.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Appends the next page; for example, after loadPost commentPage is 1, so the first bottom
     * pull asks for page 2 and a success makes commentPage 2.
     */
    private void loadMoreComments() {
        if (!isLoadingBusy()) {
            loadingMore = true;
            updateLoadingState();
            commentUseCase.loadComments(postId, commentPage + 1, new ListCallback<FeedsCommentBean>() {
                @Override
                public void onSuccess(List<FeedsCommentBean> data, int page, int count) {
                    if (!isFinishing()) {
                        // Each page response also carries the total count, which updates the bean
                        // and the header.
                        feedsBean.setCommentCount(count);
                        getHeaderView().setCommentsCount(count);

                        // The page counter advances even when the returned page is empty.
                        commentPage++;
                        // New items are added to the adapter's own list and the list is set again;
                        // a null page leaves the data as it was.
                        List<FeedsCommentBean> currentComments = commentAdapter.getData();
                        if (currentComments == null) {
                            commentAdapter.setData(data, true);
                        } else {
                            if (data != null) {
                                currentComments.addAll(data);
                                commentAdapter.setData(currentComments, true);
                            }
                        }
                        loadingMore = false;
                        updateLoadingState();
                        // An empty or null page shows the data-end footer; otherwise only the
                        // loading indicator ends.
                        if (data == null || data.isEmpty()) {
                            commentRecyclerView.showDataEnd();
                        } else {
                            commentRecyclerView.finishLoading();
                        }
                    }
                }

                @Override
                public void onError(SMException e) {
                    Toast.makeText(FeedsDetailActivity.this, R.string.common_loading_failed_check_network_try_later, Toast.LENGTH_SHORT).show();
                    finishLoadMore();
                }
            });
        }
    }

    private FeedsDetailHeaderView getHeaderView() {
        return headerView;
    }

    /**
     * Login for a result under REQUEST_CODE_LOGIN; it does nothing when the user is already logged
     * in.
     */
    private void gotoLogin() {
        if (!UserManager.getInstance().isLogin()) {
            Navigator.getInstance().loginForResult(this, REQUEST_CODE_LOGIN, false);
        }
    }

    private void updateLoadingState() {
    }

    /**
     * Single guard shared by loadPost and loadMoreComments.
     */
    private boolean isLoadingBusy() {
        return refreshing || loadingMore;
    }

    /**
     * Ends both the list's bottom indicator and the swipe spinner, and clears refreshing.
     */
    private void finishRefreshing() {
        commentRecyclerView.finishLoading();
        refreshing = false;
        refreshLayout.setRefreshing(false);
        updateLoadingState();
    }

    private void finishLoadMore() {
        loadingMore = false;
        updateLoadingState();
        commentRecyclerView.finishLoading();
    }

    /**
     * Copies the draft into the fake bar, showing the hint when it is empty, and then updates the
     * post button.
     */
    private void setCommentText(String text) {
        fakeCommentEdit.setText(text);
        if (TextUtils.isEmpty(text)) {
            fakeCommentEdit.setHint(getString(R.string.detail_add_comment_hint));
        }
        updatePostButtonState();
    }

    /**
     * The post button is enabled only for a logged-in user with text in the fake bar.
     */
    private void updatePostButtonState() {
        fakePostCommentView.setEnabled(UserManager.getInstance().isLogin() &&
                !TextUtils.isEmpty(fakeCommentEdit.getText()));
    }

    private void postComment(final String text) {
        // Ignored while another post is in flight, for empty text, or before any post bean exists.
        if (!commenting && !TextUtils.isEmpty(text) && feedsBean != null) {
            commenting = true;
            // The reply target is sent as the selected comment's author id, or -1 when no comment
            // is selected.
            commentUseCase.postComment(selectedComment != null ? selectedComment.getUserId() : -1, feedsBean.getPostId(), text, new ResultCallback2<Long>() {
                @Override
                public void onSuccess(Long result) {
                    if (!isFinishing()) {
                        Toast.makeText(FeedsDetailActivity.this, getString(R.string.detail_post_comment_success), Toast.LENGTH_SHORT).show();
                        // insert the new comment to adapter and update comment count
                        if (result > 0 && feedsBean != null) {
                            if (!TextUtils.isEmpty(text)) {
                                FeedsCommentBean newComment = new FeedsCommentBean();
                                newComment.setCommentId(result);
                                UserDetailBean userDetail = UserManager.getInstance().getUser();
                                // The local comment is built only when user details exist, but the
                                // count below still goes up by one either way.
                                if (userDetail != null && userDetail.getDetailUserInfo() != null) {
                                    newComment.setUserId(userDetail.getDetailUserInfo().getUserId());
                                    newComment.setName(userDetail.getDetailUserInfo().getName());
                                    newComment.setUserPictureUrl(userDetail.getDetailUserInfo().getPictureUrl());
                                    newComment.setText(text);
                                    // Times are stored in seconds, not milliseconds.
                                    newComment.setCreateTime(System.currentTimeMillis() / 1000);
                                    newComment.setUpdateTime(System.currentTimeMillis() / 1000);
                                    if (replyComment != null) {
                                        newComment.setReplyUserId(replyComment.getUserId());
                                        newComment.setReplyUserName(replyComment.getName());
                                    }

                                    // The new comment goes first; an existing list is changed in
                                    // place and only position 0 is reported as inserted.
                                    List<FeedsCommentBean> currentData = commentAdapter.getData();
                                    if (currentData == null) {
                                        currentData = new ArrayList<>();
                                        currentData.add(0, newComment);
                                        commentAdapter.setData(currentData, true);
                                    } else {
                                        currentData.add(0, newComment);
                                        commentAdapter.notifyCommentInserted(0);
                                    }
                                }
                                feedsBean.setCommentCount(feedsBean.getCommentCount() + 1);
                                getHeaderView().setCommentsCount(feedsBean.getCommentCount());
                            }
                        }

                        // The input is cleared before hideCommentEdit, so that call sees an empty
                        // draft and resets selectedComment; the lock and reply target are released
                        // after.
                        commentEditView.setInputText("");
                        hideCommentEdit();
                        commenting = false;
                        replyComment = null;
                    }
                }

                @Override
                public void onError(SMException e) {
                    if (!isFinishing()) {
                        Toast.makeText(FeedsDetailActivity.this, getString(R.string.detail_post_comment_failed), Toast.LENGTH_SHORT).show();
                        // On failure the draft and reply target stay, so the user can send again.
                        commenting = false;
                    }
                }
            });
        }
    }

    private void showCommentEdit() {
        commentEditView.showReplyTo(selectedComment);
        // Removes any earlier listener first, so the panel has only one keyboard listener and
        // hiding the keyboard hides the panel once.
        if (keyboardListener != null) {
            commentEditView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        keyboardListener = new KeyboardVisibilityListener(commentEditView) {
            @Override
            public void onKeyboardHidden() {
                hideCommentEdit();
            }

            @Override
            public void onKeyboardOpened() {
            }
        };
        commentEditView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    private void hideCommentEdit() {
        // Only a visible panel has its listener removed and its keyboard and panel hidden, but the
        // draft is always copied to the fake bar.
        if (commentEditView.getVisibility() == View.VISIBLE) {
            commentEditView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            KeyboardUtils.hideSoftInput(this);
            commentEditView.hide();
        }
        // For example, after a reply is sent and cleared, the next tap on the fake bar opens a
        // top-level comment rather than a reply.
        if (TextUtils.isEmpty(commentEditView.getCommentText())) {
            // reset the selected comment if no draft left
            selectedComment = null;
        }
        setCommentText(commentEditView.getCommentText());
    }

    private void showNetworkError() {
        Toast.makeText(this, R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
    }

    private void showDeleteCommentDialog(final int position, final long commentId) {
        // Only positive comment ids get a dialog, and any dialog still showing is cancelled first.
        if (commentId > 0) {
            dismissDeleteCommentDialog();
            deleteCommentDialog = new SMAlertDialog(this);
            deleteCommentDialog.setDialogTitle(getString(R.string.detail_delete_comment_title));
            deleteCommentDialog.setContentText(getString(R.string.detail_delete_comment_content));
            deleteCommentDialog.setOkText(R.string.delete);
            deleteCommentDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isNetworkAvailable(FeedsDetailActivity.this)) {
                        dismissDeleteCommentDialog();
                        showNetworkError();
                    } else {
                        List<FeedsCommentBean> comments = commentAdapter.getData();
                        // The tapped position is checked again against the current list, and the
                        // id must still match, since the list may have changed while the dialog
                        // was open.
                        if (position >= 0 && comments != null && position < comments.size()) {
                            FeedsCommentBean comment = comments.get(position);
                            if (comment != null && comment.getCommentId() == commentId) {
                                // delete the comment
                                commentUseCase.deleteComment(commentId, new ActionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Checked once more on success, because comments can be
                                        // inserted or reloaded while the delete request runs.
                                        List<FeedsCommentBean> comments = commentAdapter.getData();
                                        if (comments != null && position < comments.size()) {
                                            FeedsCommentBean comment = comments.get(position);
                                            if (comment != null && comment.getCommentId() == commentId) {
                                                comments.remove(position);
                                                commentAdapter.notifyCommentRemoved(position);
                                                // update comments count
                                                feedsBean.commentCountIncrease(false);
                                                getHeaderView().setCommentsCount(feedsBean.getCommentCount());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(SMException e) {
                                        // 删除失败
                                        Toast.makeText(FeedsDetailActivity.this, R.string.common_loading_failed_check_network_try_later, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                        // The dialog closes as soon as the request is sent, without waiting for
                        // its result.
                        deleteCommentDialog.cancel();
                        deleteCommentDialog = null;
                    }
                }
            });
            deleteCommentDialog.show();
        }
    }

    private void dismissDeleteCommentDialog() {
        // Cancels only a dialog that is showing; the field itself is not cleared here.
        if (deleteCommentDialog != null && deleteCommentDialog.isShowing()) {
            deleteCommentDialog.cancel();
        }
    }
}
