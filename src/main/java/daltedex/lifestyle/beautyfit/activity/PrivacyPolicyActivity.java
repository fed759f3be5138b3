/*
 * Shows the privacy settings screen: the title's back button closes it, and the personal-data
 * section appears only when privacy support reports itself supported. In that case the sharing
 * switch starts from the stored permission. onClick serves the rows: two open web pages in a
 * custom tab, and the switch row turns data sharing on at once but off only after a confirmation
 * dialog. The erase row erases data only after its own confirmation.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.business.bbase;
import com.daltedex.business.func.privacy.PrivacyCallbacks;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.refactoring.presentation.helper.CustomTabsHelper;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.SMBaseActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;

public class PrivacyPolicyActivity extends SMBaseActivity implements View.OnClickListener {
    /**
     * Assigned only in the supported branch of onCreate; the switch row's click handling reads it.
     */
    private SwitchCompat userDataSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.TRANSPARENT_STATUS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SMTitleView titleView = (SMTitleView) findViewById(R.id.titleView_privacy);
        titleView.setTitle(R.string.sm_privacy_policy);
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout personalDataLayout = (LinearLayout) findViewById(R.id.view_personal_data_container);
        // When support is missing, the whole personal-data container is hidden, so its rows cannot
        // be tapped.
        if (bbase.privacy().isSupported()) {
            userDataSwitch = (SwitchCompat) findViewById(R.id.switch_send_user_data);
            userDataSwitch.setChecked(bbase.privacy().isUserDataAllowed());

            personalDataLayout.setVisibility(View.VISIBLE);
        } else {
            personalDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_item_privacy_policy:
                CustomTabsHelper.getInstance().openUrl("http://links.example/privacy-policy");
                break;
            case R.id.view_item_privacy_license:
                CustomTabsHelper.getInstance().openUrl("http://links.example/license");
                break;
            case R.id.switch_userdata_container:
                // Turning sharing on needs no confirmation: the switch and the stored permission
                // change together.
                if (!userDataSwitch.isChecked()) {
                    userDataSwitch.setChecked(true);
                    bbase.privacy().setUserDataAllowed(true);
                } else {
                    // The switch stays checked until the dialog is confirmed; cancel or dismiss
                    // leave sharing on.
                    bbase.privacy().showStopSendingDialog(getContext(), new PrivacyCallbacks.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            bbase.privacy().setUserDataAllowed(false);
                            userDataSwitch.setChecked(false);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
                break;
            case R.id.view_item_erase:
                // Data is erased only when the dialog is confirmed; cancel and dismiss do nothing.
                bbase.privacy().showEraseDataDialog(getContext(), new PrivacyCallbacks.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        bbase.privacy().eraseData();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
        }
    }
}
