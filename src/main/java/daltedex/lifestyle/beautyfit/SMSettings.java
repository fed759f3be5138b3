/*
 * Keeps app-wide settings behind a lazily created singleton, mostly as a thin layer over a
 * PreferenceStore named sm_settings plus a few AppPrefs keys. init must run before any method that
 * touches prefs, because prefs stays null until then. init also sorts the launch into new, old or
 * update user by comparing the stored and current version codes, and loads the premium flag into
 * memory. Premium state, the refresh flag and the tip flags live in fields, while counters,
 * locale, workouts and tip times are read from and written to preferences on each call.
 */
package daltedex.lifestyle.beautyfit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppPrefs;
import com.daltedex.business.utils.DeviceIds;

import daltedex.lifestyle.beautyfit.refactoring.common.utils.ObjectJsonUtil;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.LanguageInfo;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.account.PreferenceStore;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean.MessageCountBean;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSettings
{
	/**
	 * The holder class is loaded on the first getInstance call, so the instance is created lazily
	 * and only once, with JVM class initialization making that creation thread safe.
	 */
	private static class SingletonHolder
	{
		private static SMSettings instance = new SMSettings();
	}

	public static SMSettings getInstance()
	{
		return SingletonHolder.instance;
	}

	private PreferenceStore prefs;
	private boolean premiumState;
	/**
	 * Guards init so that later calls keep the first context and classification.
	 */
	private boolean initialized = false;
	/**
	 * Set only by init; null before it runs.
	 */
	private UserVersionType userVersion;
	private boolean needRefresh;
	private Context context;
	private boolean pendingFlag = false;
	private boolean tipsEnabled = true;

	public enum UserVersionType
	{
		//新用户:全新安装的用户、老用户:原有该软件安装版本和当前版本相同、更新用户(有之前保存的版本,但是和当前版本不同)
		NEW_USER, OLD_USER, UPDATE_USER
	}

	/**
	 * Example: a stored version of 0 and no first-use time gives NEW_USER. A stored 0 with a
	 * first-use time means the app ran before this key existed, so UPDATE_USER. Stored 12 with
	 * current 13 gives UPDATE_USER, and equal values give OLD_USER. Every branch except OLD_USER
	 * writes the current version code.
	 */
	public void init(Context context)
	{
		if (initialized)
			return;

		initialized = true;
		this.context = context;

		prefs = new PreferenceStore(context, "sm_settings");

		long last_version = prefs.getLong("key_last_enter_version", 0L);
		long current_version = DeviceIds.getVersionCode(context);

		if (last_version == 0)
		{
			long first_start_time = AppPrefs.getInstance().get("app_first_use_time", 0L);
			if (first_start_time != 0)
			{
				userVersion = UserVersionType.UPDATE_USER;
				prefs.putLong("key_last_enter_version", DeviceIds.getVersionCode(context));
			} else
			{
				userVersion = UserVersionType.NEW_USER;
				prefs.putLong("key_last_enter_version", DeviceIds.getVersionCode(context));
			}
		}
		else if(last_version != current_version){
			userVersion = UserVersionType.UPDATE_USER;
			prefs.putLong("key_last_enter_version", DeviceIds.getVersionCode(context));
		}else{
			userVersion = UserVersionType.OLD_USER;
		}

		// A non-empty legacy tag in AppPrefs marks the user premium and is then removed, so it is
		// consumed by the first init that sees it; otherwise the stored flag decides.
		String premium_tag = AppPrefs.getInstance().get("key_premium_user_name", "");
		if(!TextUtils.isEmpty(premium_tag)){
			AppPrefs.getInstance().remove("key_premium_user_name");
			premiumState = true;
		}else{
			premiumState = prefs.getBoolean("key_is_premium", false);
		}
		bbase.log("vip_tag", "init premium state: " + premiumState);

	}

	public void saveString(String key, String value){
		prefs.putString(key, value);
	}

	/**
	 * Returns an empty string for a missing key, so callers cannot tell an absent key from a
	 * stored empty value.
	 */
	public String getString(String key){
		return prefs.getString(key, "");
	}

	public void setNeedRefresh(boolean value)
	{
		this.needRefresh = value;
	}

	public boolean isNeedRefresh()
	{
		return needRefresh;
	}

	public void setOneExerciseDone(boolean done)
	{
		prefs.putBoolean2("key_one_exercise_done", done);
	}

	public void setUnreadCommentsCount(int count)
	{
		prefs.putInt("key_unread_comments_count", count);
	}

	public int getUnreadCommentsCount()
	{
		return prefs.getInt("key_unread_comments_count", 0);
	}

	public void setUnreadLikesCount(int count)
	{
		prefs.putInt("key_unread_likes_count", count);
	}

	public int getUnreadLikesCount()
	{
		return prefs.getInt("key_unread_likes_count", 0);
	}

	public void setUnreadFollowsCount(int count)
	{
		prefs.putInt("key_unread_follows_count", count);
	}

	public int getUnreadFollowsCount()
	{
		return prefs.getInt("key_unread_follows_count", 0);
	}

	/**
	 * Copies all three server counts into preferences; a null bean throws before anything is
	 * written.
	 */
	public void saveUnreadCounts(MessageCountBean messageCountBean)
	{
		setUnreadFollowsCount(messageCountBean.getFollowsCount());
		setUnreadCommentsCount(messageCountBean.getCommentsCount());
		setUnreadLikesCount(messageCountBean.getLikesCount());
	}


	public void saveLocale(LanguageInfo info){
		try {
			// On IOException the previously stored locale is left unchanged.
			String value = ObjectJsonUtil.toJson(info, 1);
			prefs.putString("key_save_locale", value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void clearLocale(){
		// Storing an empty string makes getLocale return null, the same as if no locale had been
		// saved.
		prefs.putString("key_save_locale", "");
	}

	public LanguageInfo getLocale(){
		String value = prefs.getString("key_save_locale", "");
		if(!TextUtils.isEmpty(value)){
			return ObjectJsonUtil.fromJson(value, LanguageInfo.class, 1);
		}

		return null;
	}

	public boolean isPremium(){
		return premiumState;
	}

	/**
	 * Preferences are written only when the value changes, while the in-memory flag is always
	 * assigned.
	 */
	public void setPremium(boolean isVip){
		bbase.log("vip_tag", "setIsVip: " + isVip);
		if(premiumState != isVip)
			prefs.putBoolean2("key_is_premium", isVip);
		premiumState = isVip;
	}

	/**
	 * Premium users never get ads. A null or empty placement id skips the per-placement check.
	 * Otherwise bbase.switchConfig().getSwitch(placementID, false) must also be true.
	 */
	public boolean isAdsOpen(String placementID)
	{
		if (bbase.isDebug()){
			Log.i("SMSettings", "isAdsOpen: " + placementID + " " + bbase.switchConfig().getSwitchState(placementID));
		}

		if (TextUtils.isEmpty(placementID))
		{
			return !isPremium();
		}else{
			return !isPremium() && bbase.switchConfig().getSwitch(placementID, false);
		}
	}

	public boolean isPremiumUserClicked(){
		return AppPrefs.getInstance().get("key_has_premium_user_clicked", false);
	}

	public void setPremiumUserClicked(boolean clicked){
		AppPrefs.getInstance().put("key_has_premium_user_clicked", clicked);
	}

	/**
	 * Workouts are stored as one JSON object keyed by the current user id, each value an array of
	 * distinct names. Example: with user 42 and stored {"42":["a"]}, adding "a" writes nothing and
	 * adding "b" saves {"42":["a","b"]}. Empty names are ignored.
	 */
	public void addFatBurningWorkout(String workout){
		if (!TextUtils.isEmpty(workout)){
			boolean update = true;

			String text = prefs.getString("key_fat_burning_workout", "");

			try {
				JSONObject root = null;

				if (TextUtils.isEmpty(text)){
					root = new JSONObject();
				}else{
					root = new JSONObject(text);
				}

				// Concatenating with an empty string turns the id into the JSON key, so each
				// user's list stays separate.
				String key = "" + UserManager.getInstance().getUserId() ;
				JSONArray array = root.optJSONArray(key);

				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						if (TextUtils.equals(array.optString(i), workout)) {
							update = false;
							break;
						}
					}
				}else{
					array = new JSONArray();
				}

				if (update){
					array.put(workout);
					root.put(key, array);

					prefs.putString("key_fat_burning_workout", root.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				clearFatBurningWorkout();
			}
		}
	}

	/**
	 * Returns null, not an empty list, when the current user has no stored workouts.
	 */
	public List<String> getFatBurningWorkouts(){
		JSONArray array = getFatBurningArray();

		List<String> fatBurnings = null;

		if (array != null && array.length() > 0){
			fatBurnings = new ArrayList<>();

			for (int i = 0; i < array.length(); i++) {
				fatBurnings.add(array.optString(i));
			}
		}

		return fatBurnings;
	}

	/**
	 * Returns null when there is no stored text, no entry for this user or unparsable text; the
	 * last case also clears the stored key.
	 */
	private JSONArray getFatBurningArray(){
		String text = prefs.getString("key_fat_burning_workout", "");

		JSONArray array = null;
		try {
			if (!TextUtils.isEmpty(text)){
				JSONObject root = new JSONObject(text);

				array = root.optJSONArray("" + UserManager.getInstance().getUserId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			clearFatBurningWorkout();
		}
		return array;
	}

	private void clearFatBurningWorkout(){
		prefs.remove("key_fat_burning_workout");
	}

	public boolean isFatBurningDialogShown()
	{
		return prefs.getBoolean("key_fat_burning_dialog_show", false);
	}

	public void setFatBurningDialogShown(boolean pop)
	{
		prefs.putBoolean2("key_fat_burning_dialog_show", pop);
	}

	/**
	 * Null or empty input removes the key, so getWorkoutRecord then falls back to an empty string.
	 */
	public void setWorkoutRecord(String record){
		if (TextUtils.isEmpty(record))
			prefs.remove("key_workout_record");
		else
			prefs.putString("key_workout_record", record);
	}

	public String getWorkoutRecord(){
		return prefs.getString("key_workout_record", "");
	}

	public void setPendingFlag(boolean open)
	{
		pendingFlag = open;
	}

	public void setTipsEnabled(boolean enabled)
	{
		tipsEnabled = enabled;
	}

	/**
	 * 0 means the morning tip time was never recorded.
	 */
	public long getLastMorningTipsTime(){
		return prefs.getLong("key_last_time_shown_morning_tips", 0L);
	}

	public void setLastMorningTipsTime(long time){
		prefs.putLong("key_last_time_shown_morning_tips", time);
	}

	public long getLastBedtimeTipsTime(){
		return prefs.getLong("key_last_time_shown_bedtime_tips", 0L);
	}

	public void setLastBedtimeTipsTime(long time){
		prefs.putLong("key_last_time_shown_bedtime_tips", time);
	}
}
