/*
 * Maps content keys to localized strings and drawables by adding a prefix chosen by SM_NAME_TYPE
 * and looking up the resulting resource name. It is also a lazily created singleton that caches
 * the program and challenge lists parsed from bundled JSON and holds the shared LiteOrm database.
 * Id lookups scan the cached lists. The update listener drops the database when upgrading from a
 * version below 5.
 */
package daltedex.lifestyle.beautyfit.engine;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonUtils;
import com.daltedex.business.utils.DeviceIds;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.SQLiteHelper;

import daltedex.lifestyle.beautyfit.CApplication;
import daltedex.lifestyle.beautyfit.model.ChallengeModel;
import daltedex.lifestyle.beautyfit.model.ProgrameModel;
import daltedex.lifestyle.beautyfit.refactoring.common.utils.ResourceIdUtils;

import java.util.ArrayList;
import java.util.List;

public class SMDataHelper implements SQLiteHelper.OnUpdateListener {

    // ^^^^^^^^^ Public ^^^^^^^^^
    public enum SM_NAME_TYPE {
        /**
         * Each constant selects the prefix used by getStringResId or getDrawableResId. A constant
         * that a method's switch does not handle leaves the prefix empty there, so the bare key is
         * looked up.
         */
        PROGRAME_NAME,
        PROGRAME_DESC,
        ACTION_NAME,
        ACTION_DESC,
        PROGRAME_DRAWABLE,
        ACTION_DRAWABLE,
        ACTION_VIDEO,
        ACHIEVEMENTDRAWABLE,
        ACHIEVEMENTNAME,
        PROGRAM_GUIDE_DRAWABLE,
        PROGRAM_COMPLETE_DRAWABLE,
        PROGRAM_PREVIEW_DRAWABLE
    }

    /**
     * Appending an empty string turns the external storage File into its path string, which
     * APP_DIR and DB_PATH build on.
     */
    public static final String EXTERNAL_ROOT_DIR = Environment.getExternalStorageDirectory() + "";
    public static final String APP_DIR = EXTERNAL_ROOT_DIR + "/SevenMinutes";
    public static final String DB_PATH = APP_DIR + "/7min.db";

    public static String getLocalizedString(String key, SM_NAME_TYPE type) throws Exception {
        String str = "";
        try {
            // Any failure while resolving or reading the resource is caught and logged, so callers
            // get an empty string instead of an exception despite the throws clause.
            str = CApplication.getAppContext().getString(getStringResId(key, type));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public static int getStringResId(String key, SM_NAME_TYPE type) {
        String prefix = "";
        switch (type) {
            case PROGRAME_NAME:
                prefix = "programe_name_";
                break;
            case PROGRAME_DESC:
                prefix = "programe_desc_";
                break;
            case ACTION_NAME:
                prefix = "action_name_";
                break;
            case ACTION_DESC:
                prefix = "action_desc_";
                break;
            case ACTION_VIDEO:
                prefix = "action_video_";
                break;
            case ACHIEVEMENTNAME:
                prefix = "achievements_";
                break;
        }

        // For example, key "abs" with ACTION_NAME looks up the string resource named
        // action_name_abs.
        return ResourceIdUtils.getStringId(CApplication.getAppContext(), prefix + key);

    }

    public static String getActionVideoKey(String name) {
        return "action_video_" + name;
    }

    public static Drawable getLocalizedDrawable(String key, SM_NAME_TYPE type) throws Exception {
        int id = getDrawableResId(key, type);
        // An id of 0 is treated as no such drawable, so a missing name fails here rather than
        // inside getDrawable.
        if (id == 0)
            throw new IllegalArgumentException("drawable may no exits");
        return bbase.getContext().getResources().getDrawable(id);
    }

    public static int getDrawableResId(String key, SM_NAME_TYPE type) {
        String prefix = "";
        switch (type) {
            case PROGRAME_DRAWABLE:
                prefix = "programe_bgimg_";
                break;
            case ACTION_DRAWABLE:
                prefix = "action_bgimg_";
                break;
            case ACHIEVEMENTDRAWABLE:
                // Achievement drawables are named by the key alone.
                prefix = "";
                break;
            case PROGRAM_GUIDE_DRAWABLE:
                prefix = "programe_guide_img_";
                break;
            case PROGRAM_COMPLETE_DRAWABLE:
                prefix = "programe_complete_";
                break;
            case PROGRAM_PREVIEW_DRAWABLE:
                prefix = "programe_workout_preview_bgimg_";
                break;
        }
        return ResourceIdUtils.getDrawableId(bbase.getContext(), prefix + key);
    }

    public LiteOrm getLiteOrm() {
        if (database == null) {
            initDatabase();
        }

        return database;
    }

    /**
     * Double-checked locking: the volatile instance lets the unsynchronized first check see a
     * fully built object, and the second check inside the lock stops two racing threads from both
     * constructing one.
     */
    public static SMDataHelper getInstance() {
        if (instance == null) {
            synchronized (SMDataHelper.class) {
                if (instance == null) {
                    instance = new SMDataHelper();
                }
            }
        }

        return instance;
    }

    public ArrayList<ProgrameModel> getProgrames() {
        // A null list, including a JSON parse that produced null, triggers a fresh load on every
        // call until one succeeds.
        if (programes == null) {
            loadProgrames();
        }

        return programes;
    }

    public ProgrameModel getProgrameById(String id) {
        ProgrameModel programe = null;
        ArrayList<ProgrameModel> items = getProgrames();
        if (items != null) {
            for (ProgrameModel item : items) {
                // TextUtils.equals treats two nulls as equal, so a null id matches the first item
                // whose id is also null. With no match the result is null.
                if (TextUtils.equals(item.get_id(), id)) {
                    programe = item;
                    break;
                }
            }
        }

        return programe;
    }

    public ArrayList<ChallengeModel> getChallenges() {
        if (challenges == null) {
            loadChallenges();
        }

        return challenges;
    }

    public ChallengeModel getChallengeById(String id) {
        ChallengeModel challenge = null;
        ArrayList<ChallengeModel> items = getChallenges();
        if (items != null) {
            for (ChallengeModel item : items) {
                if (TextUtils.equals(item.get_id(), id)) {
                    challenge = item;
                    break;
                }
            }
        }

        return challenge;
    }

    public void loadProgrames() {
        // Replaces the cached list wholesale, so lists returned by earlier calls are no longer the
        // cached one.
        String json = DeviceIds.loadJson("workout.json");
        programes = JsonUtils.gson.fromJson(json, new TypeToken<List<ProgrameModel>>() {
        }.getType());
    }

    public void loadChallenges() {
        String json = DeviceIds.loadJson("challenge.json");
        challenges = JsonUtils.gson.fromJson(json, new TypeToken<List<ChallengeModel>>() {
        }.getType());
    }

    @Override
    public void onUpdate(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        bbase.log("onUpdateListener1->" + oldVersion);
        bbase.log("onUpdateListener2->" + newVersion);
        // Upgrades from any stored version below 5 delete the whole database; failures there are
        // caught and logged.
        if (oldVersion < 5) {
            try {
                database.deleteDatabase();
                initDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ^^^^^^^^^ Private ^^^^^^^^^
    private static volatile SMDataHelper instance = null;
    private ArrayList<ChallengeModel> challenges;
    private ArrayList<ProgrameModel> programes;
    static LiteOrm database;

    private void initDatabase() {
        if (database == null) {
            DataBaseConfig config = new DataBaseConfig(bbase.getContext(), "7min.db");
            // Registers this object as the listener whose onUpdate receives the old and new
            // versions; 10 is the new version.
            config.dbVersion = 10;
            config.onUpdateListener = this;
            database = LiteOrm.newSingleInstance(config);
        }

        database.setDebugged(false);
    }

    /**
     * Programs are parsed eagerly here, while challenges wait for the first getChallenges call.
     */
    private SMDataHelper() {
        loadProgrames();
        initDatabase();
    }

}
