/*
 * Starts the app's screens from one place. Each method builds an explicit Intent for one activity,
 * attaches the extras that screen reads under fixed string keys, and starts it: from a Context
 * when no answer is needed, or from an Activity with a request code when a result is expected.
 * Optional values are usually attached only when non-empty or non-null, so the target sees them as
 * absent rather than blank. The slide methods set only the enter and exit animations, and Android
 * applies them only when called right after a start or finish. One shared instance is held through
 * a lazy holder class.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.activity.MainActivity;
import daltedex.lifestyle.beautyfit.activity.PrivacyPolicyActivity;
import daltedex.lifestyle.beautyfit.activity.SettingActivity;
import daltedex.lifestyle.beautyfit.activity.ThirtyDaysActivity;
import daltedex.lifestyle.beautyfit.model.AbstractModels;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.ExerciseWaterMarkParam;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.FatBurningOpActivityBean;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.PostFeedsBean;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.AvatarPickerActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.FatBurningOperationActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.FatBurningShareActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.FeedsDetailActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.FollowersActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.FollowingActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.LanguageSettingActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.MessageCenterActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.PhotoPickerActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.PostLikeListActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.PostMessageActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.SMLoginActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.ShareProgramDetailActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.UserProfileActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.WorkoutActionPreviewActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.WorkoutDetailActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.WorkoutPlayActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.share.DailyWorkoutShareActivity;

public class Navigator {
    private Navigator() {
    }

    /**
     * The JVM initializes the holder class on the first getInstance call, so one instance is
     * created at that point without explicit locking.
     */
    private static class SingletonHolder {
        private static Navigator instance = new Navigator();
    }

    public static Navigator getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The new screen enters from the right while the current one leaves to the left; slideLeftIn
     * is the mirror image.
     */
    public void slideRightIn(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    public void slideLeftIn(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    /**
     * The incoming screen rises from the bottom while the other uses activity_vertical_alpha_none;
     * slideBottomOut swaps these roles when the screen is dismissed.
     */
    public void slideBottomIn(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_vertical_alpha_none);
    }

    public void slideBottomOut(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_vertical_alpha_none, R.anim.activity_bottom_out);
    }

    /**
     * Plain start with no result; use the loginForResult variants when the caller must learn the
     * outcome.
     */
    public void openLogin(Context context) {
        Intent intent = new Intent(context, SMLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses request code 101 with auto login off, so the caller's onActivityResult must check for
     * 101.
     */
    public void loginForResultDefault(Activity activity) {
        loginForResult(activity, 101, false);
    }

    public void loginForResult(Activity activity, int requestCode, boolean autoLogin) {
        loginForResultFrom(activity, requestCode, autoLogin, "");
    }

    /**
     * login_auto is added only when true and key_from only when non-empty. The two shorter
     * overloads pass "", so key_from is left out in their case.
     */
    public void loginForResultFrom(Activity activity, int requestCode, boolean autoLogin, String from) {
        Intent intent = new Intent(activity, SMLoginActivity.class);
        if(autoLogin){
            intent.putExtra("login_auto", autoLogin);
        }
        if (!TextUtils.isEmpty(from)){
            intent.putExtra("key_from", from);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * When a watermark param is given, it is forwarded and key_auto_start_post_page is forced to
     * false. IS_AVATAR is sent in every case.
     */
    public void pickPhotoForResult(Activity activity, int requestCode, ExerciseWaterMarkParam param, boolean isAvatar){
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        if (param != null){
            intent.putExtra("param_edit_photo", param);
            intent.putExtra("key_auto_start_post_page", false);
        }
        intent.putExtra("IS_AVATAR", isAvatar);
        activity.startActivityForResult(intent, requestCode);
    }

    public void pickAvatarForResult(Activity activity, int requestCode, boolean isAvatar){
        Intent intent = new Intent(activity, AvatarPickerActivity.class);
        intent.putExtra("IS_AVATAR", isAvatar);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * file_path is added only when non-empty and param_edit_photo only when non-null, so either
     * can be missing on the post screen.
     */
    public void openPostMessage(Context context, String filePath, ExerciseWaterMarkParam param){
        Intent intent = new Intent(context, PostMessageActivity.class);
        if (!TextUtils.isEmpty(filePath))
            intent.putExtra("file_path", filePath);
        if (param != null){
            intent.putExtra("param_edit_photo", param);
        }
        context.startActivity(intent);
    }

    /**
     * Same extras as openPostMessage, plus key_start_for_result set to true and the fixed request
     * code 106, which the caller must match in onActivityResult.
     */
    public void openPostMessageForResult(Activity activity, String filePath, ExerciseWaterMarkParam param){
        Intent intent = new Intent(activity, PostMessageActivity.class);
        if (!TextUtils.isEmpty(filePath))
            intent.putExtra("file_path", filePath);
        if (param != null){
            intent.putExtra("param_edit_photo", param);
        }
        intent.putExtra("key_start_for_result", true);
        activity.startActivityForResult(intent, 106);
    }

    public void openFeedsDetail(Context context, PostFeedsBean bean) {
        Intent intent = new Intent(context, FeedsDetailActivity.class);
        if (bean != null) {
            intent.putExtra("key_feeds_bean", bean);
        }
        context.startActivity(intent);
    }

    /**
     * Marks key_start_for_result so the detail screen knows a result is expected; unlike
     * openPostMessageForResult, the caller picks the request code.
     */
    public void openFeedsDetailForResult(Activity activity, PostFeedsBean bean, int requestCode) {
        Intent intent = new Intent(activity, FeedsDetailActivity.class);
        if (bean != null) {
            intent.putExtra("key_feeds_bean", bean);
        }
        intent.putExtra("key_start_for_result", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the detail by id when no bean is at hand; the screen receives key_post_id instead of
     * key_feeds_bean.
     */
    public void openFeedsDetailById(Context context, long postId){
        Intent intent = new Intent(context, FeedsDetailActivity.class);
        intent.putExtra("key_post_id", postId);
        context.startActivity(intent);
    }

    public void openMessageCenter(Context context){
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    public void openUserProfile(Context context, long userId){
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    /**
     * USER_NAME is put without an empty check, so a null or empty name is passed through as it is.
     */
    public void openUserProfileWithName(Context context, long userId, String userName){
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("USER_ID", userId);
        intent.putExtra("USER_NAME", userName);
        context.startActivity(intent);
    }

    public void openPostLikeList(Context context, long postId){
        Intent intent = new Intent(context, PostLikeListActivity.class);
        intent.putExtra("POST_ID", postId);
        context.startActivity(intent);
    }

    public void openFollowers(Context context, long userId){
        Intent intent = new Intent(context, FollowersActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    public void openFollowing(Context context, long userId){
        Intent intent = new Intent(context, FollowingActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    public void openLanguageSettings(Context context) {
        Intent intent = new Intent(context, LanguageSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as openMain with newTask false.
     */
    public void openHome(Context context){
        openMain(context, false);
    }

    /**
     * Always adds CLEAR_TASK. newTask also adds FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when the context is not an Activity. key_start_from_welcome is always false from here.
     */
    public void openMain(Context context, boolean newTask) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_start_from_welcome", false);
        context.startActivity(intent);
    }

    public void openThirtyDays(Context context) {
        Intent intent = new Intent(context, ThirtyDaysActivity.class);
        context.startActivity(intent);
    }

    /**
     * The bean is put under KEY_ACTIVITY_CONTENT without a null check, unlike the feeds-detail
     * methods.
     */
    public void openFatBurningOperation(Context context, FatBurningOpActivityBean bean) {
        Intent intent = new Intent(context, FatBurningOperationActivity.class);
        intent.putExtra("KEY_ACTIVITY_CONTENT", bean);
        context.startActivity(intent);
    }

    /**
     * Both booleans are always sent. The profile URL and hash tag are sent only when non-empty, so
     * the share screen has to handle their absence.
     */
    public void openFatBurningShare(Context context, boolean isSuccess, String profileUrl, boolean autoFb, String hashTag) {
        Intent intent = new Intent(context, FatBurningShareActivity.class);
        intent.putExtra("key_is_success", isSuccess);
        if(!TextUtils.isEmpty(profileUrl)){
            intent.putExtra("key_profile_url", profileUrl);
        }
        intent.putExtra("key_auto_share_fb", autoFb);
        if (!TextUtils.isEmpty(hashTag)){
            intent.putExtra("key_hash_tag_fat_burning", hashTag);
        }
        context.startActivity(intent);
    }
    public void openPrivacyPolicy(Context context){
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends the param under param_edit_photo, the same key pickPhotoForResult and the post-message
     * methods use for it.
     */
    public void openShareProgramDetail(Context context, ExerciseWaterMarkParam bean){
        Intent intent = new Intent(context, ShareProgramDetailActivity.class);
        intent.putExtra("param_edit_photo", bean);
        context.startActivity(intent);
    }

    public void openSettings(Context context){
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes an empty from to workoutDetailIntent, so key_from is left out.
     */
    public void openWorkoutDetail(Context context, String programId, boolean isChallenge){
        context.startActivity(workoutDetailIntent(context, programId, isChallenge, ""));
    }

    /**
     * Returns the Intent instead of starting it, so callers can launch it their own way. key_from
     * is added only when non-empty.
     */
    public Intent workoutDetailIntent(Context context, String programId, boolean isChallenge, String from) {
        Intent intent = new Intent(context, WorkoutDetailActivity.class);
        intent.putExtra("key_program_id", programId);
        intent.putExtra("key_is_challenge", isChallenge);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("key_from", from);
        }
        return intent;
    }

    /**
     * Fixed request code 108. actionIndex and actionCount are passed as they are, with no range
     * check against actionGroup.
     */
    public void openWorkoutActionPreviewForResult(Activity activity, AbstractModels actionGroup, int actionIndex, int actionCount){
        Intent intent = new Intent(activity, WorkoutActionPreviewActivity.class);
        intent.putExtra("key_program_model", actionGroup);
        intent.putExtra("key_action_index", actionIndex);
        intent.putExtra("key_action_count", actionCount);
        activity.startActivityForResult(intent, 108);
    }

    /**
     * Passes an empty from, so openWorkoutPlayFrom leaves key_from out.
     */
    public void openWorkoutPlay(Context context, AbstractModels workout) {
        openWorkoutPlayFrom(context, workout, "");
    }

    /**
     * The workout model goes under key_program_model, the same key used by
     * openWorkoutActionPreviewForResult.
     */
    public void openWorkoutPlayFrom(Context context, AbstractModels workout, String from){
        Intent intent = new Intent(context, WorkoutPlayActivity.class);
        intent.putExtra("key_program_model", workout);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("key_from", from);
        }
        context.startActivity(intent);
    }

    public void openDailyWorkoutShare(Context context) {
        Intent intent = new Intent(context, DailyWorkoutShareActivity.class);
        context.startActivity(intent);
    }
}
