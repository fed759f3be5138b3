/*
 * Feeds the Eden library the app, device and config values it requests, read from bbase and the
 * utility classes. Activator installs it with Eden.setAssist before any activation. Most overrides
 * delegate on every call. The port is fixed at 80, the provider always reports itself enabled, and
 * both tags are empty. saveActive logs the value and forwards the value and map to usage
 * recording. getExtraInfo builds a fresh list of key/value items for each request.
 */
package com.daltedex.business.func.noah.activation;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppInfo;
import com.daltedex.business.utils.ChannelHelper;
import com.daltedex.business.utils.DeviceIds;
import com.daltedex.business.utils.MetaData;
import com.daltedex.eden.EdenAssist;
import com.daltedex.eden.InfoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EdenConfigProvider extends EdenAssist {

    /**
     * This holds the context as given; Activator passes its application context.
     */
    private Context appContext;
    public EdenConfigProvider(Context context){
        appContext = context;
    }

    @Override
    protected String getAppPackage() {
        return bbase.config().getPkg();
    }

    @Override
    protected Context getContext() {
        return appContext;
    }

    @Override
    protected String getDeviceId() {
        return DeviceIds.getDeviceId(appContext);
    }

    @Override
    protected boolean isDebug() {
        return bbase.isDebug();
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected int getPort() {
        return 80;
    }

    @Override
    protected String getAppInfo() {
        return AppInfo.getInfo();
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    protected String getPrimaryConfig() {
        return bbase.primaryConfig();
    }

    @Override
    protected String getSecondaryConfig() {
        return bbase.secondaryConfig();
    }

    /**
     * The string is logged and then forwarded together with the raw map to usage data recording.
     */
    @Override
    protected void saveActive(String s, Map m) {
        bbase.log("EdenAssist saveActive->"+s);
        bbase.usage().recordData(s, m);
    }

    /**
     * Builds four items in the order android_id, package_name, meta_data, gaid. Each value is read
     * from the application on every call.
     */
    @Override
    protected List<InfoItem> getExtraInfo() {
        List<InfoItem> data = new ArrayList<>();

        InfoItem androidId = new InfoItem();
        androidId.setKey("android_id");
        androidId.setValue(DeviceIds.getAndroidId(bbase.app()));
        data.add(androidId);

        InfoItem pkg = new InfoItem();
        pkg.setKey("package_name");
        pkg.setValue(bbase.app().getPackageName());
        data.add(pkg);

        InfoItem metas = new InfoItem();
        metas.setKey("meta_data");
        metas.setValue(MetaData.getAllMetaDataString(bbase.app()));
        data.add(metas);

        InfoItem gaid = new InfoItem();
        gaid.setKey("gaid");
        gaid.setValue(DeviceIds.getGaid(bbase.app()));
        data.add(gaid);

        return data;
    }

    @Override
    public String getPrimaryTag() {
        return "";
    }

    @Override
    public String getSecondaryTag() {
        return "";
    }

    @Override
    public String getChannelCode() {
        return ChannelHelper.getChannel(bbase.app());
    }
}
