package com.daltedex.business.func.upgrade;

import com.daltedex.business.R;

/**
 * The default upgrade prompt: the base screen's title, subtitle, info, update and close.
 */
public class UpgradeGuideActivity extends BaseUpgradeGuideActivity {
    @Override
    protected void initViews() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.bbase_upgrade_guide;
    }
}
