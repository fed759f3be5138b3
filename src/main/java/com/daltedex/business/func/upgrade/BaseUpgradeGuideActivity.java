/*
 * Base screen for an upgrade prompt: start launches a subclass with an UpgradeConfig extra, and
 * onCreate and onNewIntent read that extra. bindConfig then fills the common views, wires the
 * close and update buttons, logs usage and records when and for which version the prompt was
 * shown. Subclasses supply the layout through getLayoutId and bind their own views in initViews,
 * which bindConfig calls last. When the config requires a forced upgrade, the close button is
 * hidden, back is ignored and tapping update leaves the screen open.
 */
package com.daltedex.business.func.upgrade;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltedex.business.R;
import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppPrefs;
import com.daltedex.business.utils.DeviceIds;
import com.daltedex.business.utils.StoreUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseUpgradeGuideActivity extends BBaseActivity {
    private TextView infoView;
    private View closeButton;
    private View updateButton;
    private TextView titleView;
    private TextView subtitleView;
    protected UpgradeConfig config;

    /**
     * @param from Context
     * @param config UpgradeConfig
     * @param clazz 需要继承BaseUpgradeGuideActivity
     * @param <T> 继承BaseUpgradeGuideActivity
     */
    public static<T extends BaseUpgradeGuideActivity> void start(Context from, UpgradeConfig config, Class<T> clazz) {
        Intent intent = new Intent(from, clazz);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. SINGLE_TOP
        // routes a repeat start to onNewIntent when this screen is already on top.
        if (from instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("upgrade_config", config);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = getIntent().getParcelableExtra("upgrade_config");
        // Without a config there is nothing to show, so the screen closes; finish still records
        // the close event.
        if (config == null) {
            finish();
        } else {
            setContentView(getLayoutId());
            // Any of these ids may be absent from the subclass layout; bindConfig skips views that
            // are null.
            infoView = findViewById(R.id.upgrade_info);
            closeButton = findViewById(R.id.close);
            updateButton = findViewById(R.id.update);
            titleView = findViewById(R.id.title);
            subtitleView = findViewById(R.id.subtitle);
            bindConfig();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            UpgradeConfig config = intent.getParcelableExtra("upgrade_config");
            if (config != null) {
                setIntent(intent);
                // Rebinds only when the force flag, upgrade info or extra differ. A matching
                // config leaves the views and usage events untouched, though the intent is still
                // replaced.
                if (config.shouldForceUpgrade() != this.config.shouldForceUpgrade()
                        || !TextUtils.equals(config.getUpgradeInfo(), this.config.getUpgradeInfo())
                        || !TextUtils.equals(config.getExtra(), this.config.getExtra())) {
                    this.config = config;
                    bindConfig();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A forced upgrade ignores back, so the prompt cannot be dismissed that way.
        if (config != null && config.shouldForceUpgrade()) {
            return;
        }

        super.onBackPressed();
    }

    private void bindConfig() {
        // Captured by the update click listener and sent with the confirm event.
        final Map<String, Object> params = new HashMap<>();
        params.put("force_upgrade", config.shouldForceUpgrade());
        bbase.usage().record("/B/upgrade_popup_show");

        // update last show time after upgrade popup displayed
        AppPrefs.getInstance().put("bbase_last_show_upgrade_time", System.currentTimeMillis());
        // These two preferences feed the once_in_day and once_in_version checks in
        // UpgradeManagerImpl.Frequence.
        AppPrefs.getInstance().put("bbase_last_show_version_code", DeviceIds.getVersionCode(bbase.getContext()));

        if (infoView != null) {
            infoView.setText(config.getUpgradeInfo());
        }

        UpgradeConfig.ConfigBean configBean = config.getConfigBean();
        if (configBean != null) {
            if (titleView != null) {
                titleView.setText(configBean.getTitle());
            }

            if (subtitleView != null) {
                subtitleView.setText(configBean.getSubtitle());
            }
        }

        if (closeButton != null) {
            closeButton.setVisibility(config.shouldForceUpgrade() ? View.GONE : View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (updateButton != null) {
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bbase.usage().record("/B/upgrade_popup_confirm", params);
                    StoreUtils.openStorePage(BaseUpgradeGuideActivity.this, getPackageName());
                    // In forced mode the screen stays open after opening the store page, so the
                    // prompt remains up.
                    if (!config.shouldForceUpgrade()) {
                        finish();
                    }
                }
            });
        }

        // Runs after the base views are bound and again on every bindConfig, so subclasses must
        // tolerate repeated calls.
        initViews();
    }

    /**
     * 在此方法内使用自定义资源绑定UpgradeConfig数据, 需要更新view可以在init时保存view的引用
     */
    protected abstract void initViews();

    /**
     * 返回布局资源layoutId
     * @return layoutId
     */
    public abstract int getLayoutId();

    /**
     * Records the close event on every finish, including the one from onCreate with no config and
     * the one after confirming a non-forced upgrade.
     */
    @Override
    public void finish() {
        super.finish();
        bbase.usage().record("/B/upgrade_popup_close");
    }

}
