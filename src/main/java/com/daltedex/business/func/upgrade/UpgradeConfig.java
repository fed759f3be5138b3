/*
 * Carries one server upgrade decision through an Intent: UpgradeManagerImpl fills the fields from
 * JSON, and Parcelable copies them into the guide screen. shouldShowUpgrade and shouldForceUpgrade
 * compare the running version code with the server limits, and frequence selects how often the
 * prompt may appear. ConfigBean holds the optional title and subtitle text.
 */
package com.daltedex.business.func.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DeviceIds;

public class UpgradeConfig implements Parcelable {
    private int status;
    private boolean upgradable;
    private int maxVersion;
    private boolean forced;
    private int forceVersion;
    private String channel;
    // once_in_day: 1|day
    // once_in_version: 1|version
    // every_time: 1|0
    private String frequence;
    private String upgradeInfo;
    private String extra;
    private ConfigBean configBean;

    public boolean isUpgradable() {
        return upgradable;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public boolean isForced() {
        return forced;
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    public String getExtra() {
        return extra;
    }

    public String getFrequence() {
        return frequence;
    }

    public String getUpgradeInfo() {
        return upgradeInfo;
    }

    public int getForceVersion() {
        return forceVersion;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Shows only when status is 0, the installed version code is known (nonzero), upgradable is
     * set and the install is older than maxVersion. Example: version 40 with maxVersion 42 shows,
     * and version 42 does not.
     */
    public boolean shouldShowUpgrade() {
        int versionCode = DeviceIds.getVersionCode(bbase.getContext());
        return status == 0 && versionCode != 0 && isUpgradable() && versionCode < getMaxVersion();
    }

    /**
     * Unlike shouldShowUpgrade, the bound is inclusive: version 40 with forceVersion 40 is forced,
     * and 41 is not. Both methods read the version code on each call.
     */
    public boolean shouldForceUpgrade() {
        int versionCode = DeviceIds.getVersionCode(bbase.getContext());
        return status == 0 && versionCode != 0 && isForced() && versionCode <= getForceVersion();
    }

    public static class ConfigBean implements Parcelable {
        private String label;
        private String title;
        private String subtitle;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.label);
            dest.writeString(this.title);
            dest.writeString(this.subtitle);
        }

        public ConfigBean(){}

        protected ConfigBean(Parcel in) {
            this.label = in.readString();
            this.title = in.readString();
            this.subtitle = in.readString();
        }

        public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
            @Override
            public ConfigBean createFromParcel(Parcel source) {
                return new ConfigBean(source);
            }

            @Override
            public ConfigBean[] newArray(int size) {
                return new ConfigBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (ints, then booleans as single bytes, then strings, then configBean)
        // differs from the field declaration order. The Parcel constructor must read in exactly
        // this order, or every later field shifts.
        dest.writeInt(this.status);
        dest.writeInt(this.maxVersion);
        dest.writeInt(this.forceVersion);
        dest.writeByte(this.upgradable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.forced ? (byte) 1 : (byte) 0);
        dest.writeString(this.channel);
        dest.writeString(this.frequence);
        dest.writeString(this.upgradeInfo);
        dest.writeString(this.extra);
        dest.writeParcelable(this.configBean, flags);
    }

    public UpgradeConfig() {
    }

    protected UpgradeConfig(Parcel in) {
        this.status = in.readInt();
        this.maxVersion = in.readInt();
        this.forceVersion = in.readInt();
        this.upgradable = in.readByte() != 0;
        this.forced = in.readByte() != 0;
        this.channel = in.readString();
        this.frequence = in.readString();
        this.upgradeInfo = in.readString();
        this.extra = in.readString();
        // Uses ConfigBean's class loader so its CREATOR can be found; a null configBean reads back
        // as null.
        this.configBean = in.readParcelable(ConfigBean.class.getClassLoader());
    }

    public static final Creator<UpgradeConfig> CREATOR = new Creator<UpgradeConfig>() {
        @Override
        public UpgradeConfig createFromParcel(Parcel source) {
            return new UpgradeConfig(source);
        }

        @Override
        public UpgradeConfig[] newArray(int size) {
            return new UpgradeConfig[size];
        }
    };
}
