/*
 * Describes a server-driven operation activity: ids, category, a time window, a minimum app
 * version and a raw JSON config string. isAvailable combines the parsed time window with
 * isVersionAvailable. The start and finish getters re-split the same "start|end" time text on each
 * call. buildJsonStr and copyFrom move the whole record in or out.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.bean;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import daltedex.lifestyle.beautyfit.refactoring.common.utils.ObjectJsonUtil;

import java.io.IOException;
import java.io.Serializable;

public class OperationActivityBean implements Serializable {


    @Expose
    @SerializedName("app_id")
    String appId;
    @Expose
    String category;
    @Expose
    @SerializedName("activity_id")
    String activityId;
    /**
     * Expected as "start|end" in epoch seconds, as isAvailable compares it with the current time
     * divided by 1000.
     */
    @Expose
    @SerializedName("time")
    String time;
    @Expose
    @SerializedName("app_version")
    String appVersion;

    /**
     * Kept as unparsed JSON text; subclasses interpret it.
     */
    @SerializedName("config")
    @Expose
    String configStr;


    /**
     * Returns "{}" instead of throwing when ObjectJsonUtil fails with IOException.
     */
    public String buildJsonStr(){
        String result;
        try {
            result = ObjectJsonUtil.toJson(this, 1);
        } catch (IOException e) {
            e.printStackTrace();
            result = "{}";
        }
        return result;
    }

    /**
     * A missing, single-part or non-numeric time leaves isSet false, so the result is false. With
     * "100|200" and the current time at 150 seconds, the window check passes and the result then
     * depends on the version. Parts after the second are ignored.
     */
    public boolean isAvailable(){
        long sT = 0, eT = 0;
        boolean isSet = false;
        boolean isTimeAvailable = true;
        if(!TextUtils.isEmpty(time)){
            String[] timeStr = time.split("\\|");
            if(timeStr != null && timeStr.length >= 2){
                try {
                    sT = Long.parseLong(timeStr[0]);
                    eT = Long.parseLong(timeStr[1]);
                    long current = System.currentTimeMillis() / 1_000;
                    // Both bounds are inclusive, so exactly at 200 the activity is still
                    // available.
                    isTimeAvailable = sT <= current && current <= eT;
                    isSet = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return (isSet && isTimeAvailable) && (isVersionAvailable());
    }

    /**
     * Treats appVersion as a minimum version code. For example, "120" passes when the installed
     * versionCode is 120 or more. An empty appVersion, or a package lookup failure, gives false.
     */
    public boolean isVersionAvailable(){
        boolean isAppVersionAvailable = false;
        if(!TextUtils.isEmpty(getAppVersion())) {
            try {
                PackageInfo pi = bbase.getContext().getPackageManager().getPackageInfo(bbase.getContext().getPackageName(), 0);
                if(getVersionCode() <= pi.versionCode){
                    isAppVersionAvailable = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return isAppVersionAvailable;
    }

    /**
     * Copies all six fields, configStr text included. Subclass state such as a parsed config is
     * not copied.
     */
    public void copyFrom(OperationActivityBean operationActivityBean) {
        this.setAppId(operationActivityBean.getAppId());
        this.setCategory(operationActivityBean.getCategory());
        this.setActivityId(operationActivityBean.getActivityId());
        this.setTime(operationActivityBean.getTime());
        this.setAppVersion(operationActivityBean.getAppVersion());
        this.setConfigStr(operationActivityBean.getConfigStr());
    }

    /**
     * For "100|200" it returns 200. If time is absent, has fewer than two parts or the end is
     * non-numeric, it returns 0.
     */
    public long getFinishTime() {
        long eT = 0;
        if(!TextUtils.isEmpty(time)){
            String[] timeStr = time.split("\\|");
            if(timeStr != null && timeStr.length >= 2){
                try {
                    eT = Long.parseLong(timeStr[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return eT;
    }

    /**
     * For "100|200" it returns 100. It returns 0 in the same cases where getFinishTime does.
     */
    public long getStartTime() {
        long sT = 0;
        if(!TextUtils.isEmpty(time)){
            String[] timeStr = time.split("\\|");
            if(timeStr != null && timeStr.length >= 2){
                try {
                    sT = Long.parseLong(timeStr[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return sT;
    }



    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns 0 when appVersion is empty or non-numeric.
     */
    private long getVersionCode(){
        long v = 0;
        if(!TextUtils.isEmpty(appVersion)){
            try {
                v = Long.parseLong(appVersion);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getConfigStr() {
        return configStr;
    }

    public void setConfigStr(String configStr) {
        this.configStr = configStr;
    }
}
