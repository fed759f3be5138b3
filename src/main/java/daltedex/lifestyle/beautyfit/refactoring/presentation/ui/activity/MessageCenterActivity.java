/*
 * Shows a three-tab message screen for comments, likes and followers, paged by a ViewPager. At
 * start it reads the unread counts from SMSettings and shows a count badge for each type above
 * zero. A page-change listener keeps the tab text selection and underline indicators in step with
 * the visible page and records a page-view event per tab. The pager adapter creates each tab's
 * fragment on first request and caches it in a field. onClick maps the three tab view ids onto
 * pager positions.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.refactoring.common.util.StatusBarHelper;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.MessageCommentFragment;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.MessageFollowerFragment;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.MessageLikeFragment;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment.SMBaseListFragment;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;

public class MessageCenterActivity extends AppCompatActivity implements View.OnClickListener {
    private SMTitleView titleView;
    private TextView commentTab;
    private TextView likeTab;
    private TextView followerTab;
    private LinearLayout commentNewLayout;
    private LinearLayout likeNewLayout;
    private LinearLayout followerNewLayout;
    private TextView commentNewCount;
    private TextView likeNewCount;
    private TextView followerNewCount;

    private View commentIndicator;
    private View likeIndicator;
    private View followerIndicator;

    private ViewPager viewPager;
    private MessageCommentFragment commentFragment;
    private MessageLikeFragment likeFragment;
    private MessageFollowerFragment followerFragment;

    /**
     * Position 0 gives comments, 1 gives likes, and every other position gives followers. Each
     * fragment is created once and reused from its field. The framework calls getItem only when it
     * has no fragment for that position.
     */
    private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            SMBaseListFragment fragment;
            if (position == 0) {
                if (commentFragment == null) {
                    commentFragment = MessageCommentFragment.newInstance();
                }
                fragment = commentFragment;
            } else if (position == 1) {
                if (likeFragment == null) {
                    likeFragment = MessageLikeFragment.newInstance();
                }
                fragment = likeFragment;
            } else {
                if (followerFragment == null) {
                    followerFragment = MessageFollowerFragment.newInstance();
                }
                fragment = followerFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the three branches in getItem and the three tab views.
            return 3;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        StatusBarHelper.setupStatusBar(this, findViewById(R.id.fake_status_bar));

        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.titleView_msg);
        titleView.setTitle(getString(R.string.msg_page_title));
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commentIndicator = findViewById(R.id.indicator_tab_comments);
        likeIndicator = findViewById(R.id.indicator_tab_likes);
        followerIndicator = findViewById(R.id.indicator_tab_followers);
        commentTab = (TextView) findViewById(R.id.tv_tab_comments);

        likeTab = (TextView) findViewById(R.id.tv_tab_likes);
        followerTab = (TextView) findViewById(R.id.tv_tab_followers);

        commentNewLayout = (LinearLayout) findViewById(R.id.comment_new_layout);
        likeNewLayout = (LinearLayout) findViewById(R.id.like_new_layout);
        followerNewLayout = (LinearLayout) findViewById(R.id.follow_new_layout);

        commentNewCount = (TextView) findViewById(R.id.comment_new_count);
        likeNewCount = (TextView) findViewById(R.id.like_new_count);
        followerNewCount = (TextView) findViewById(R.id.follow_new_count);

        // A badge is shown only for a count above zero; otherwise its layout keeps the visibility
        // set in the XML. "" + count turns, for example, 5 into "5".
        int unreadComment = SMSettings.getInstance().getUnreadCommentsCount();
        if (unreadComment > 0) {
            commentNewCount.setText("" + unreadComment);
            commentNewLayout.setVisibility(View.VISIBLE);
        }
        int unreadLike = SMSettings.getInstance().getUnreadLikesCount();
        if (unreadLike > 0) {
            likeNewCount.setText("" + unreadLike);
            likeNewLayout.setVisibility(View.VISIBLE);
        }
        int unreadFollow = SMSettings.getInstance().getUnreadFollowsCount();
        if (unreadFollow > 0) {
            followerNewCount.setText("" + unreadFollow);
            followerNewLayout.setVisibility(View.VISIBLE);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager_msg);
        // The listener is added before setAdapter. onPageSelected does not fire for the initial
        // page 0, so the end of initViews sets the starting tab state by hand.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Each branch selects exactly one tab, shows exactly one indicator and records its
                // own event name.
                if (position == 0) {
                    bbase.usage().record("MSG_COMMENTS_TAb_PV",StringConstants.defaultValue());
                    commentTab.setSelected(true);
                    likeTab.setSelected(false);
                    followerTab.setSelected(false);
                    likeIndicator.setVisibility(View.INVISIBLE);
                    commentIndicator.setVisibility(View.VISIBLE);
                    followerIndicator.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    bbase.usage().record("MSG_LIKES_TAb_PV",StringConstants.defaultValue());
                    commentTab.setSelected(false);
                    likeTab.setSelected(true);
                    followerTab.setSelected(false);
                    likeIndicator.setVisibility(View.VISIBLE);
                    commentIndicator.setVisibility(View.INVISIBLE);
                    followerIndicator.setVisibility(View.INVISIBLE);
                } else {
                    bbase.usage().record("message_followers_pv",StringConstants.defaultValue());
                    commentTab.setSelected(false);
                    likeTab.setSelected(false);
                    followerTab.setSelected(true);
                    likeIndicator.setVisibility(View.INVISIBLE);
                    commentIndicator.setVisibility(View.INVISIBLE);
                    followerIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Mirrors the position-0 branch for the comment and like tabs only. The indicators keep
        // their layout-defined visibility, and the initial comments page view is recorded here
        // because the listener skips it.
        commentTab.setSelected(true);
        likeTab.setSelected(false);
        bbase.usage().record("MSG_COMMENTS_TAb_PV", StringConstants.defaultValue());
    }

    private void showCommentsPage() {
        // Switches only when another page is showing, so tapping the current tab does not
        // re-select it.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
    }

    private void showLikesPage() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * General form of the two helpers above, used for the followers page at index 2.
     */
    private void showPage(int index) {
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View view) {
        // Tab view ids map to pages: tab_comments to 0, tab_likes to 1, tab_followers to 2. Other
        // ids are ignored.
        switch (view.getId()) {
            case R.id.tab_comments:
                showCommentsPage();
                break;
            case R.id.tab_likes:
                showLikesPage();
                break;
            case R.id.tab_followers:
                showPage(2);
                break;
            default:
                break;
        }
    }
}
