/*
 * Runs the badge screen: each time the fragment becomes visible it reloads badge rows from the
 * local ORM store, completes post badges whose target the stored best post count has reached,
 * binds every badge button and its "new" tag, refreshes the per-category "finished x/9" labels and
 * loads a banner ad. For logged-in users a server fetch can raise the stored post count and, once
 * the local pass has run, repeat that refresh. Completed badges that have never been animated are
 * queued and played one at a time by a chain of delayed handler callbacks that scrolls to the
 * badge's category, shines it, then persists it as animated; animChainRunning keeps a second chain
 * from starting. Premium-state events delivered through EventBus show or hide the ad container.
 */
package daltedex.lifestyle.beautyfit.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.MaterialController;
import com.daltedex.business.utils.AppPrefs;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.activity.MainActivity;
import daltedex.lifestyle.beautyfit.activity.ShareAchievementActivity;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.event.PremiumStateEvent;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.AchievementHelper;
import daltedex.lifestyle.beautyfit.helper.AppConstants;
import daltedex.lifestyle.beautyfit.helper.DataInitializer;
import daltedex.lifestyle.beautyfit.helper.RecordStats;
import daltedex.lifestyle.beautyfit.refactoring.common.utils.ResourceIdUtils;
import daltedex.lifestyle.beautyfit.model.SMAchievement;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.UserHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.UserInfo;
import daltedex.lifestyle.beautyfit.refactoring.data.exception.SMException;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.domain.popup.BannerAdController;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ResultCallback2;
import daltedex.lifestyle.beautyfit.ui.shine.ShineButton;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AchievementFragment extends BaseFragment {
    private static final String TAG = AchievementFragment.class.getSimpleName() + "11";
    /**
     * Inflated once and kept for the fragment's lifetime, so later onCreateView calls return the
     * same tree with its listeners and badge state.
     */
    private View rootView;
    private TextView comboTv, daysTv, workoutsTv, postsTv;

    private ScrollView scrollView;
    private LinearLayout comboLayout;

    // Completed badges whose shine animation has not been played yet
    private ArrayList<SMAchievement> pendingAnimAchievements;
    private ArrayList<SMAchievement> achievements;
    private boolean radarVisible = false;
    /**
     * Reset to false at the start of each visible refresh and set true by refreshAchievements; the
     * server callback repeats the refresh only while this is true.
     */
    private boolean achievementsLoaded = false;
    /**
     * True from the moment a badge's animation chain starts until that chain's last step;
     * refreshAchievements starts a new chain only while it is false.
     */
    private boolean animChainRunning = false;
    private UserHttpDao userDao;

    private BannerAdController bannerAdController;
    private FrameLayout adContainer;

    private MaterialController.AvailabilityCallback materialCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not the view's, so events can arrive while
        // no view exists; the subscriber checks isAdded and adContainer before acting.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_achievement_layout, container, false);
        }
        // A View can have only one parent, so the reused tree is detached from any earlier
        // container before it is handed back to be attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Created without an explicit Looper, so it uses the Looper of the thread that constructs the
     * fragment; every runnable posted here touches views and runs on that thread.
     */
    Handler handler = new Handler();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Runs 300 ms after each change to visible, so every time the page is shown again the
            // badges, counts and ad are rebuilt.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Cleared so that a server reply cannot re-render before this pass has
                        // queried the badges.
                        achievementsLoaded = false;
                        // Only logged-in users trigger the server fetch; others rely on the post
                        // count already stored.
                        if (UserManager.getInstance().isLogin()) {
                            long userId = UserManager.getInstance().getUser().getUserId();
                            if (userDao == null) {
                                userDao = HttpDaoFactory.newUserDao();
                            }
                            userDao.getUserInfo(userId, new ResultCallback2<UserInfo>() {
                                @Override
                                public void onSuccess(UserInfo userInfo) {
                                    // The stored count only ever grows: with 12 stored, a server
                                    // count of 9 leaves 12, and a count of 15 stores 15;
                                    // refreshAchievements compares post badges against this value.
                                    int mostPostCount = AppPrefs.getInstance().getInt(AppConstants.MOST_POST_COUNT_KEY, 0);
                                    if (userInfo.getPostCount() > mostPostCount) {
                                        AppPrefs.getInstance().putInt(AppConstants.MOST_POST_COUNT_KEY, userInfo.getPostCount());
                                    }
                                    // Re-renders only once the local pass has loaded badges and
                                    // while the fragment is still attached to its activity.
                                    if (achievementsLoaded && isAdded()) {
                                        initViews();
                                        refreshAchievements();
                                        updateBadgeCounts();
                                    }
                                }

                                @Override
                                public void onError(SMException e) {

                                }
                            });
                        }
                        // Runs at once with the stored count, without waiting for the server
                        // reply.
                        initViews();
                        refreshAchievements();
                        updateBadgeCounts();
                        loadBannerAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        }
    }

    /**
     * Loads all achievements, completes post badges reached by the stored post count,
     * binds the badge views and queues newly completed badges for animation.
     */
    private void refreshAchievements() {
        if (!DataInitializer.isAchievementDataReady()) {
            DataInitializer.initAchievementData();
        }

        achievements = SMDataHelper.getInstance().getLiteOrm().query(SMAchievement.class);

        achievementsLoaded = true;
        // A fresh queue is built on every pass, replacing whatever an earlier pass had queued.
        pendingAnimAchievements = new ArrayList<>();
        if (achievements != null && achievements.size() > 0) {
            for (Integer i = 0; i < achievements.size(); i++) {
                final SMAchievement achievement = achievements.get(i);
                // Only post badges are completed here; completion of the other badge types is read
                // from the store as it stands.
                if (achievement.getType().equals("TYPE_POST") && !achievement.isComplete) {
                    int mostPostCount = AppPrefs.getInstance().getInt(AppConstants.MOST_POST_COUNT_KEY, 0);
                    int postAchConditionCount = AchievementHelper.getTargetCount(achievement.p_id, "TYPE_POST");
                    // Example: with a stored post count of 12, a badge whose target is 10 is
                    // completed, tagged new and saved, while a target of 30 stays incomplete.
                    // NEW_ACHIEVEMENT_POSTS is overwritten by each badge completed in this loop,
                    // so the last one in list order is what remains stored.
                    if (postAchConditionCount <= mostPostCount) {
                        bbase.usage().record(AnalyticsEvents.achiBadgeOkEvent(), achievement.p_id);
                        AppPrefs.getInstance().putBoolean("NEW_ACHIEVEMENT_HASPOSTS", true);
                        AppPrefs.getInstance().putString("NEW_ACHIEVEMENT_POSTS", achievement.p_id);
                        AppPrefs.getInstance().putBoolean("DAILY_RATE", true);
                        achievement.setComplete(true);
                        achievement.setNewTag(true);
                        SMDataHelper.getInstance().getLiteOrm().update(achievement);
                    }
                }

                // Views are found by resource name: the button's name is the p_id, and its tag
                // layout's name is the lowercased p_id followed by "_tag".
                final ShineButton shineBtn = (ShineButton) rootView.findViewById(ResourceIdUtils.getResourceId(getActivity(), achievement.getP_id()));
                Drawable drawable = AchievementHelper.getBadgeDrawable(achievement.isComplete, achievement.p_id);
                String tagIdString = achievement.getP_id().toLowerCase() + "_tag";
                final LinearLayout tag = (LinearLayout) rootView.findViewById(ResourceIdUtils.getResourceId(getActivity(), tagIdString));
                shineBtn.setImageDrawable(drawable);
                // Only completed badges get a click listener and can be queued; the drawable shows
                // completed or not completed through isComplete.
                if (achievement.isComplete) {
                    // A badge joins the queue only while its anim flag is false; the flag is set
                    // and saved after its shine has played, so each badge animates once.
                    if (!achievement.isAnim())
                        pendingAnimAchievements.add(achievement);
                    shineBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The first click clears the new flag, persists it and hides the tag;
                            // every click then records analytics, opens the share screen and asks
                            // the host MainActivity to refresh its red point.
                            if (achievement.isNewTag()) {
                                achievement.setNewTag(false);
                                SMDataHelper.getInstance().getLiteOrm().update(achievement);
                                tag.setVisibility(View.GONE);
                            }
                            bbase.usage().record(AnalyticsEvents.achiBadgeClickEvent(), achievement.p_id);
                            openShareAchievement(achievement);
                            ((MainActivity) getActivity()).refreshRedPoint();
                        }
                    });
                }
                // The tag's visibility is reset from newTag on every pass, so a flag cleared by a
                // click stays hidden after a reload.
                if (achievement.isNewTag()) {
                    tag.setVisibility(View.VISIBLE);
                } else {
                    tag.setVisibility(View.GONE);
                }
            }
        }
        try {
            // If a chain is already running it is not restarted; its last step reads the queue
            // field and so continues with the list this pass just built.
            if (!animChainRunning) {
                playNextAchievementAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getScrollOffset() {
        return 0;
    }

    /**
     * Plays the head of the queue without removing it at first: after 300 ms it scrolls to the
     * badge's category, 300 ms later it shines the button, and 500 ms after that it removes the
     * badge, saves it as animated and recurses, so each badge takes about 1.1 s.
     */
    private void playNextAchievementAnim() {
        if (pendingAnimAchievements.size() == 0)
            return;
        final SMAchievement achievement = pendingAnimAchievements.get(0);
        animChainRunning = true;

        String type = achievement.getType();
        bbase.log("aaaacc type->" + type);

        // Category order on screen: combos 0, days 1, workouts 2, and any other type, including
        // posts, 3.
        int scrollIndex = 0;

        if (type.equals("TYPE_COMBOS")) {
            scrollIndex = 0;
        } else if (type.equals("TYPE_DAYS")) {
            scrollIndex = 1;
        } else if (type.equals("TYPE_WORKOUTS")) {
            scrollIndex = 2;
        } else {
            scrollIndex = 3;
        }

        final int finalScrollIndex = scrollIndex;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (finalScrollIndex == 1) {
                        // Target y is index × (combo section height + 30 dp), treating every
                        // category section as the combo section's height. Example: height 400 px
                        // at density 2 (30 dp = 60 px) and index 2 gives 920 px. Index 0 does not
                        // scroll.
                        scrollView.smoothScrollTo(0, comboLayout.getHeight() + dp2px(30) + getScrollOffset());
                    }

                    if (finalScrollIndex == 2) {
                        scrollView.smoothScrollTo(0, (comboLayout.getHeight() + dp2px(30)) * finalScrollIndex + getScrollOffset());
                    }

                    if (finalScrollIndex == 3) {
                        scrollView.smoothScrollTo(0, (comboLayout.getHeight() + dp2px(30)) * finalScrollIndex + getScrollOffset());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The button is looked up again at run time instead of being captured,
                            // because the view tree is read fresh when the delay ends.
                            ShineButton shineBtn = (ShineButton) rootView.findViewById(ResourceIdUtils.getResourceId(getActivity(), achievement.getP_id()));
                            shineBtn.playShineAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared before the work below, so an exception in it still lets
                                // a later refresh start a new chain.
                                animChainRunning = false;
                                try {
                                    // The badge is removed only after its shine has played.
                                    for (int i = 0; i < pendingAnimAchievements.size(); i++) {
                                        // Matched by p_id rather than by reference, because
                                        // refreshAchievements may have replaced the queue with
                                        // newly queried objects for the same badges.
                                        if (pendingAnimAchievements.get(i).getP_id().equals(achievement.getP_id())) {
                                            pendingAnimAchievements.remove(i);
                                            break;
                                        }
                                    }
                                    // Saving anim=true keeps the next refresh from queueing this
                                    // badge again.
                                    achievement.setAnim(true);
                                    SMDataHelper.getInstance().getLiteOrm().save(achievement);
                                    // The chain continues only while badges remain; an empty queue
                                    // ends it with animChainRunning already false.
                                    if (pendingAnimAchievements.size() > 0) {
                                        playNextAchievementAnim();
                                        bbase.log("aaaacc processAnim->");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500);
                    }
                }, 300);
            }
        }, 300);
    }

    /**
     * Called on every refresh, so view references and condition labels are re-read each time; it
     * must run before updateBadgeCounts, which writes to these TextViews.
     */
    private void initViews() {
        comboTv = (TextView) rootView.findViewById(R.id.combo_tv);
        daysTv = (TextView) rootView.findViewById(R.id.days_tv);
        workoutsTv = (TextView) rootView.findViewById(R.id.workouts_tv);
        postsTv = (TextView) rootView.findViewById(R.id.posts_tv);
        adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
        updateAdContainerVisibility();


        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        comboLayout = (LinearLayout) rootView.findViewById(R.id.layout_ll_combo);
        initConditionTexts();
    }


    /**
     * Nine targets per category build resource names such as "combo_7_tv"; labels without a
     * matching view are skipped. The singular string is chosen only for a target of 1, so only the
     * first day and post labels use it.
     */
    private void initConditionTexts() {
        int combo_condition_1 = 3;
        int combo_condition_2 = 5;
        int combo_condition_3 = 7;
        int combo_condition_4 = 10;
        int combo_condition_5 = 14;
        int combo_condition_6 = 21;
        int combo_condition_7 = 30;
        int combo_condition_8 = 50;
        int combo_condition_9 = 100;

        int[] comboConditions = new int[]{combo_condition_1, combo_condition_2, combo_condition_3,
                combo_condition_4, combo_condition_5, combo_condition_6, combo_condition_7,
                combo_condition_8, combo_condition_9};

        for (int i = 0; i < comboConditions.length; i++) {
            int target = comboConditions[i];
            // Locale.ENGLISH keeps the digits in the built resource name ASCII whatever the device
            // locale is.
            String spreId = String.format(Locale.ENGLISH, "combo_%d_tv", target);
            TextView tv = (TextView) rootView.findViewById(ResourceIdUtils.getResourceId(getActivity(), spreId));
            if (tv != null) {
                tv.setText(String.format(Locale.ENGLISH, getString(target > 1 ?
                        R.string.sm_achievements_format_combos : R.string.sm_achievements_format_combo), target));
            }
        }


        int day_condition_1 = 1;
        int day_condition_2 = 10;
        int day_condition_3 = 30;
        int day_condition_4 = 50;
        int day_condition_5 = 100;
        int day_condition_6 = 200;
        int day_condition_7 = 365;
        int day_condition_8 = 500;
        int day_condition_9 = 1000;

        int[] dayConditions = new int[]{day_condition_1, day_condition_2, day_condition_3, day_condition_4,
                day_condition_5, day_condition_6, day_condition_7, day_condition_8, day_condition_9};

        for (int i = 0; i < dayConditions.length; i++) {
            int target = dayConditions[i];
            String spreId = String.format(Locale.ENGLISH, "day_%d_tv", target);
            TextView tv = (TextView) rootView.findViewById(ResourceIdUtils.getResourceId(getActivity(), spreId));
            if (tv != null) {
                tv.setText(String.format(Locale.ENGLISH, getString(target > 1 ? R.string.sm_achievements_format_days : R.string.sm_achievements_format_day), target));
            }
        }

        int workout_condition_1 = 3;
        int workout_condition_2 = 5;
        int workout_condition_3 = 7;
        int workout_condition_4 = 10;
        int workout_condition_5 = 14;
        int workout_condition_6 = 21;
        int workout_condition_7 = 30;
        int workout_condition_8 = 50;
        int workout_condition_9 = 100;

        int[] workoutConditions = new int[]{workout_condition_1, workout_condition_2, workout_condition_3,
                workout_condition_4, workout_condition_5, workout_condition_6, workout_condition_7,
                workout_condition_8, workout_condition_9};

        for (int i = 0; i < workoutConditions.length; i++) {
            int target = workoutConditions[i];
            String spreId = String.format(Locale.ENGLISH, "workout_%d_tv", target);
            TextView tv = (TextView) rootView.findViewById(ResourceIdUtils.getResourceId(getActivity(), spreId));
            if (tv != null) {
                tv.setText(String.format(Locale.ENGLISH, getString(target > 1 ? R.string.sm_achievements_format_workouts : R.string.sm_achievements_format_workout), target));
            }
        }

        int post_condition_1 = 1;
        int post_condition_2 = 10;
        int post_condition_3 = 30;
        int post_condition_4 = 50;
        int post_condition_5 = 100;
        int post_condition_6 = 200;
        int post_condition_7 = 365;
        int post_condition_8 = 500;
        int post_condition_9 = 1000;

        int[] postConditions = new int[]{post_condition_1, post_condition_2, post_condition_3,
                post_condition_4, post_condition_5, post_condition_6, post_condition_7,
                post_condition_8, post_condition_9};

        for (int i = 0; i < postConditions.length; i++) {
            int target = postConditions[i];
            String spreId = String.format(Locale.ENGLISH, "post_%d_tv", target);
            TextView tv = (TextView) rootView.findViewById(ResourceIdUtils.getResourceId(getActivity(), spreId));
            if (tv != null) {
                tv.setText(String.format(Locale.ENGLISH, getString(target > 1 ? R.string.sm_achievements_format_posts : R.string.sm_achievements_format_post), target));
            }
        }
    }

    /**
     * The ad area is shown only while the "sw140" ad switch is on; it is hidden otherwise,
     * including when premium status turns ads off.
     */
    private void updateAdContainerVisibility() {
        if (adContainer != null) {
            if (SMSettings.getInstance().isAdsOpen("sw140")) {
                adContainer.setVisibility(View.VISIBLE);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Counts completed badges per type from the store and formats each as "n/9"; the fixed 9
     * matches the nine targets per category set in initConditionTexts.
     */
    private void updateBadgeCounts() {
        bbase.usage().record("Achi_Badge_PV", StringConstants.defaultValue());
        bbase.usage().recordOnce("Achi_Badge_PV");
        String badgeDesp = getActivity().getResources().getString(R.string.badge_finished);
        int finished_total_combo = RecordStats.countCompletedAchievementsOfType("TYPE_COMBOS");
        int finished_total_days = RecordStats.countCompletedAchievementsOfType("TYPE_DAYS");
        int finished_total_workouts = RecordStats.countCompletedAchievementsOfType("TYPE_WORKOUTS");
        int finished_total_posts = RecordStats.countCompletedAchievementsOfType("TYPE_POST");
        String comboString = String.format(badgeDesp, finished_total_combo + "/9");
        String daysString = String.format(badgeDesp, finished_total_days + "/9");
        String workoutsString = String.format(badgeDesp, finished_total_workouts + "/9");
        String postsString = String.format(badgeDesp, finished_total_posts + "/9");
        comboTv.setText(comboString);
        daysTv.setText(daysString);
        workoutsTv.setText(workoutsString);
        postsTv.setText(postsString);
    }


    private void openShareAchievement(SMAchievement current_achievement) {
        Intent i = new Intent(getActivity(), ShareAchievementActivity.class);
        i.putExtra("CURRENT_ACHIEVEMENT", current_achievement);
        startActivity(i);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds a controller from the fourth entry of the material's other list; an existing
     * controller is kept while its material is ready and is destroyed and rebuilt only when it is
     * not, so repeated visits do not reload a ready ad.
     */
    private void loadBannerAd() {
        if (SMSettings.getInstance().isAdsOpen("sw140")) {
            int mid = bbase.account().getMaterial().getOthers().get(3).getDavinciId();
            if (bannerAdController == null) {
                bannerAdController = new BannerAdController(mid, adContainer);
                bannerAdController.setCacheEnabled(true);
                bannerAdController.show();
            } else if (!bannerAdController.isMaterialReady()) {
                bannerAdController.destroy(true);
                bannerAdController = new BannerAdController(mid, adContainer);
                bannerAdController.setCacheEnabled(true);
                bannerAdController.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cleans up in the reverse order of setup: the event subscription made in onCreate, the ad
        // controller and any ad views left in the container.
        super.onDestroy();
        materialCallback = null;
        EventBus.getDefault().unregister(this);
        if (bannerAdController != null) {
            bannerAdController.destroy(true);
            bannerAdController = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 30 dp at density 2.625 is 78.75,
     * plus 0.5 is 79.25, giving 79.
     */
    public int dp2px(float dpValue) {
        final float scale = bbase.app().getResources().getDisplayMetrics().density;
        return (int) (scale * dpValue + 0.5f);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPremiumStateChangeEvent(PremiumStateEvent stateChangeEvent) {
        // Guards against events that arrive after detach or while the activity is finishing, since
        // the subscription outlives the view.
        if (isAdded() && !getActivity().isFinishing()) {
            if (adContainer != null) {
                updateAdContainerVisibility();
                // Turning premium only hides the container through the visibility check; turning
                // non-premium also loads a banner.
                if (!stateChangeEvent.isPremium()) {
                    loadBannerAd();
                }
            }
        }
    }
}
