/*
 * Extends the operation-activity record with a parsed view of its JSON config string. buildConfig
 * turns configStr into a Config, but only when the activity id is supported. buildJsonStr writes
 * the Config back into configStr before serializing the whole bean, so edits made through
 * getConfig reach the output. Call buildConfig before getConfig, or getConfig returns null.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.bean;

import android.text.TextUtils;

import com.daltedex.business.utils.GsonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import daltedex.lifestyle.beautyfit.refactoring.common.utils.ObjectJsonUtil;
import daltedex.lifestyle.beautyfit.refactoring.domain.logic.OperationActivityLogic;

import java.io.IOException;
import java.io.Serializable;

public class FatBurningOpActivityBean extends OperationActivityBean implements Serializable {


    @Expose(deserialize = false, serialize = false)
    Config configBean;

    /**
     * Maps the JSON keys "subtitle", "image" and "color" onto differently named fields. "title",
     * "url" and "hashTag" match their field names.
     */
    public static class Config implements Serializable {
        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        @SerializedName("subtitle")
        String subTitle;
        String title;
        String url;

        @SerializedName("image")
        String imageUrl;
        @SerializedName("color")
        String navigationColor;
        @SerializedName("hashTag")
        String hashTag;


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getNavigationColor() {
            return navigationColor;
        }

        public void setNavigationColor(String navigationColor) {
            this.navigationColor = navigationColor;
        }

        public String getHashTag() {
            return hashTag;
        }

        public void setHashTag(String hashTag) {
            this.hashTag = hashTag;
        }
    }


    /**
     * 返回当前activity是否有效
     */
    public boolean buildConfig(){
        // Parses only when configStr is non-empty and OperationActivityLogic accepts the activity
        // id. Otherwise it returns false and leaves any earlier configBean in place.
        boolean isSet = false;
        if(!TextUtils.isEmpty(getConfigStr())
                && OperationActivityLogic.isSupportedActivity(getActivityId())){
            setConfig(GsonUtils.fromJson(getConfigStr(), Config.class));
            isSet = true;
        }
        return isSet;
    }

    @Override
    public String buildJsonStr(){
        String result;
        try {
            // A null configBean leaves the existing configStr as it is, so a bean that was never
            // built still serializes its raw config text. On IOException the result falls back to
            // "{}".
            if(configBean != null){
                configStr = GsonUtils.toJson(configBean);
            }
            result = ObjectJsonUtil.toJson(this, 1);
        } catch (IOException e) {
            e.printStackTrace();
            result = "{}";
        }
        return result;
    }

    public Config getConfig() {
        return configBean;
    }

    public void setConfig(Config configBean) {
        this.configBean = configBean;
    }
}
