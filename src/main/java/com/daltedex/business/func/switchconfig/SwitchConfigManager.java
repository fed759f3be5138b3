package com.daltedex.business.func.switchconfig;

/**
 * This config is fetched from server, and used to control the feature open or close<br>
 * Please refer {@link SwitchConfigManagerImpl#getSwitch(String, boolean)}<br>
 */
public interface SwitchConfigManager {

    /**
     * Returns the configured state of switchName, or defValue when the loaded config has no such
     * entry.
     */
    boolean getSwitch(String switchName, boolean defValue);

    /**
     * Null when the switch is not configured.
     */
    Boolean getSwitchState(String switchName);

    void startFetching();

    /**
     * 添加配置监听
     *
     * @param listener
     */
    void addListener(SwitchConfigManagerImpl.SwitchListener listener);

    /**
     * 请求配置
     */
    void requestConfig();

    /**
     * 刷新配置
     */
    void refreshConfig();

    SwitchConfigManagerImpl.UpdateSource getUpdateSource();
}
