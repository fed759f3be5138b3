/*
 * Runs the settings screen: a login and avatar header, a list of stored reminders, and entries for
 * sharing, feedback, rating and premium purchase. onCreate binds the views, builds the reminder
 * adapter from the ORM, wires the listeners and starts a subscription SKU query whose first result
 * is handed to BillingManager. onResume reloads the reminders from storage each time, so reminders
 * added or edited in AddReminderActivity show up on return. After every change to the list,
 * updateListHeight resizes the list view to its row count. Results from the avatar picker (request
 * 0), login (101) and premium purchase (107) come back through onActivityResult, which refreshes
 * the matching part of the screen.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.daltedex.billing.BillingService;
import com.daltedex.billing.api.listener.SkuDetailsListener;
import com.daltedex.business.bbase;
import com.daltedex.business.func.rate.RateUs;
import com.daltedex.business.utils.AppPrefs;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.adapter.ReminderAdapter;
import daltedex.lifestyle.beautyfit.alarm.AlarmScheduler;
import daltedex.lifestyle.beautyfit.billing.BillingManager;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.event.PremiumStateEvent;
import daltedex.lifestyle.beautyfit.helper.ShareHelper;
import daltedex.lifestyle.beautyfit.helper.SupportMailer;
import daltedex.lifestyle.beautyfit.model.SMReminder;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.common.utils.ResourceIdUtils;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.UserDetailBean;
import daltedex.lifestyle.beautyfit.refactoring.domain.UserManager;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.PremiumPurchaseActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.SMBaseActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.dialog.LogoutDialog;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMAlertDialog;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;
import daltedex.lifestyle.beautyfit.ui.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the click listener for the two premium views and for any view whose id
 * matches a case in onClick.
 */
public class SettingActivity extends SMBaseActivity implements View.OnClickListener
{
    /**
     * Used only by the debug log line written when a premium purchase returns.
     */
    private static final String logTag = SettingActivity.class.getSimpleName();

    private FrameLayout modifyLayout;
    private AvatarImageView avatarView;
    private ImageView modifyIconView;
    private TextView loginNameView;
    private View logOutButton;

    private ListView reminderListView;
    private ReminderAdapter reminderAdapter;
    /**
     * Positions from list taps, long presses and the delete dialog all index into this list. It is
     * reassigned by setupAdapter and again by every loadReminders call.
     */
    private ArrayList<SMReminder> reminders;
    private View shareView;
    private View feedbackView;
    private View rateUsView;
    private View testView;
    private SMTitleView titleView;

    private TextView versionView;

    private View premiumEntryView;
    private View premiumHintView;
    private View premiumRedPointView;
    private View premiumHotView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_me_layout;
    }

    @Override
    protected StatusBarMode getStatusBarMode()
    {
        return StatusBarMode.TRANSPARENT_STATUS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Order matters: initViews must assign reminderListView and the entry views before
        // setupAdapter attaches the adapter and setupListeners attaches click handlers to them.
        initViews();
        setupAdapter();
        setupListeners();
        setupAddButton();
        querySubscriptionSku();
    }

    private SkuDetailsListener skuListener = new SkuDetailsListener() {
        // Nonzero codes (0 is the billing library's OK code), null lists and empty lists are
        // ignored; otherwise only the first SkuDetails is passed on.
        @Override
        public void onSkuDetailsResponse(final int responseCode, List<SkuDetails> skuDetailsList) {
            if (responseCode != 0 || skuDetailsList == null || skuDetailsList.isEmpty())
                return;

            BillingManager.getInstance().updateSkuDetails(skuDetailsList.get(0));
        }
    };

    private void querySubscriptionSku(){

        // Asks for a single subscription product id; the answer arrives asynchronously in
        // skuListener.
        BillingService.getInstance().querySkuDetails(BillingClient.SkuType.SUBS, "yearly_premium_ad_free", skuListener);
    }

    /**
     * position is the list index captured at long-press time and is read again when Delete is
     * pressed.
     */
    private void showDeleteReminderDialog(final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.dialog_cancel_reminder_title));
        builder.setPositiveButton(getResources().getString(R.string.dialog_cancel_reminder_delete), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Delete keeps three copies in step: the scheduled alarm is cancelled, the ORM row
                // is removed, then the in-memory entry is dropped and the list is redrawn and
                // resized.
                bbase.usage().record("Dialog_DelR_Delete_Click", StringConstants.defaultValue());
                SMReminder reminder = reminders.get(position);
                AlarmScheduler.cancelAlarm(SettingActivity.this, reminder);
                SMDataHelper.getInstance().getLiteOrm().delete(reminder);
                reminders.remove(position);
                reminderAdapter.notifyDataSetChanged();
                updateListHeight();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel_reminder_cancle, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                bbase.usage().record("Dialog_DelR_Cancel_Click", StringConstants.defaultValue());
            }
        });
        AlertDialog dialog = builder.create();
        // Only the two buttons or the back key close the dialog; touches outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // AlertDialog creates its buttons only once the dialog is shown, so the text tint has to
        // come after show().
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.color_text));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_text));

        bbase.usage().record("Dialog_DelR_Show", StringConstants.defaultValue());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        bbase.usage().record("Setting_Activity_PV", StringConstants.defaultValue());
        // Runs on every resume, including the first one right after onCreate, so the reminder
        // query also runs twice on first launch.
        loadReminders();
    }

    private void loadReminders()
    {
        reminders = SMDataHelper.getInstance().getLiteOrm().query(SMReminder.class);
        // updateListHeight reads reminderAdapter.getCount(), so the adapter has to be updated
        // before the height is recalculated.
        reminderAdapter.setReminders(reminders);
        updateListHeight();
    }

    private void setupAddButton()
    {
        View addReminderBtn = findViewById(R.id.add_tag);
        addReminderBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No extra is attached, which is what separates adding a reminder from editing one
                // (see the item click handler).
                bbase.usage().record("Setting_Reminder_Add_Click", StringConstants.defaultValue());
                Intent intent = new Intent(SettingActivity.this, AddReminderActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initViews()
    {
        titleView = (SMTitleView) findViewById(R.id.titleView_setting);
        modifyLayout = (FrameLayout) findViewById(R.id.modify_layout);
        avatarView = (AvatarImageView) findViewById(R.id.login_avastar);
        loginNameView = (TextView) findViewById(R.id.login_name);
        logOutButton = findViewById(R.id.log_out_button);
        modifyLayout.setOnClickListener(avatarClickListener);
        modifyIconView = (ImageView) findViewById(R.id.icon_modify);
        // Must run after the four header views above are assigned, because it sets their text,
        // drawables and visibility.
        refreshLoginState();
        logOutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showLogOutDialog();
            }
        });

        reminderListView = (ListView) findViewById(R.id.reminder_container);
        shareView = findViewById(R.id.share);
        versionView = (TextView) findViewById(R.id.version);
        // The version label is a fixed string and is not read from the package info.
        versionView.setText("1.0.1");
        feedbackView = findViewById(R.id.feedback);
        rateUsView = findViewById(R.id.rate_us);
        testView = findViewById(R.id.test);
        // The test entry is hidden, but its click listener is still attached in setupListeners.
        testView.setVisibility(View.GONE);

        premiumEntryView = findViewById(R.id.setting_item_premium_entry);
        premiumHintView = findViewById(R.id.setting_item_premium_hint);
        // Both premium views route to this activity's onClick, which tells them apart by comparing
        // view identity.
        premiumHintView.setOnClickListener(this);
        premiumEntryView.setOnClickListener(this);
        premiumRedPointView = findViewById(R.id.iv_setting_premium_redPoint);
        premiumHotView = findViewById(R.id.iv_setting_premium_hot);

        // Chooses between the entry and the hint and sets the red-point and hot badges according
        // to the stored premium flags.
        updatePremiumEntry();
    }

    /**
     * Field initializers run when the activity is constructed, so this listener already exists
     * when initViews attaches it in onCreate. Logged-out users go to the login flow with request
     * code 101, which matches the login case in onActivityResult; logged-in users get the
     * change-avatar dialog.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (!UserManager.getInstance().isLogin())
            {
                bbase.usage().record("Login_Via_FB_Click", StringConstants.defaultValue());
                // 101: login request code
                Navigator.getInstance().loginForResult(SettingActivity.this, 101, true);
            }
            else
            {
                showAvatarChangeDialog();

            }
        }
    };

    private void setupListeners()
    {
        feedbackView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bbase.usage().record("Base_Feedback_Click", StringConstants.defaultValue());
                SupportMailer.sendSupportEmail(v.getContext());
            }
        });
        titleView.setLeftBtnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bbase.usage().record("Setting_Back_Click", StringConstants.defaultValue());
                finish();
            }
        });
        rateUsView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bbase.usage().record("Base_Rate_Click", StringConstants.defaultValue());
                // The shared rate object is configured again on every click. Any rating score sets
                // NEED_TO_RATE to true, and onDestroy clears the listener.
                bbase.rateUs().setAppName(getString(R.string.app_name));
                bbase.rateUs().setRateListener(new RateUs.OnRateListener()
                {
                    @Override
                    public void onRate(int score)
                    {
                        AppPrefs.getInstance().putBoolean("NEED_TO_RATE", true);
                    }
                });
                bbase.rateUs().show(SettingActivity.this, "support@feedback.example");
                // Stores the time the rate dialog was last shown, in epoch milliseconds.
                AppPrefs.getInstance().putLong("LAST_SHOW_RATE_US", System.currentTimeMillis());
            }
        });
        testView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(SettingActivity.this, TestActivity.class).setAction("action_seven_fit_test"));
            }
        });
        shareView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bbase.usage().record("Setting_Share_Click", StringConstants.defaultValue());
                shareApp();
            }
        });
        reminderListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                bbase.usage().record("Setting_Reminder_Item_Click", StringConstants.defaultValue());
                // Positions at or past the end of the reminder list are ignored.
                if (position >= reminders.size())
                {
                    return;
                }

                SMReminder reminder = reminders.get(position);
                Intent intent = new Intent(SettingActivity.this, AddReminderActivity.class);
                // AddReminderActivity is reused for editing. The tapped reminder travels under the
                // "reminder" key, so SMReminder must be Serializable or Parcelable for putExtra to
                // accept it.
                intent.putExtra("reminder", reminder);
                startActivity(intent);
            }
        });

        reminderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                bbase.usage().record("Setting_Reminder_Long_Click", StringConstants.defaultValue());
                if (position >= reminders.size())
                {
                    // Returning true consumes the long press, so the normal item click does not
                    // also fire.
                    return true;
                }
                showDeleteReminderDialog(position);
                return true;
            }
        });
    }

    private void setupAdapter()
    {
        // This first query happens in onCreate; onResume queries again through loadReminders.
        reminders = SMDataHelper.getInstance().getLiteOrm().query(SMReminder.class);
        reminderAdapter = new ReminderAdapter(this, R.layout.reminder_item, reminders);
        reminderListView.setAdapter(reminderAdapter);
        updateListHeight();
    }

    /**
     * Sets the list's height to exactly one row height times the row count, so every row is laid
     * out at once. For example, 3 reminders at 60 px each give 180 px, and an empty list gets
     * height 0. This assumes every row is setting_remind_item_height tall.
     */
    private void updateListHeight()
    {
        ViewGroup.LayoutParams layoutParams = reminderListView.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.setting_remind_item_height) * reminderAdapter.getCount();
        reminderListView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels a still-visible avatar dialog so that it does not outlive its window. Clearing
        // the rate listener drops the anonymous callback, which holds a reference to this
        // activity.
        dismissAvatarDialog();
        bbase.rateUs().setRateListener(null);
    }

    private void shareApp()
    {
        // The share text is built from the share message resource plus a referrer resource that
        // marks the settings screen as the source.
        String content = ResourceIdUtils.getString(this, new int[]{R.string.app_share, R.string.sm_share_referrer_setting});
        ShareHelper.share(content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // avatar picker
            case 0:
            {
                // Result code 1 from the avatar picker means a picture was chosen. When data is
                // null an empty path goes to Glide.
                if (resultCode == 1)
                {
                    String filePath = data == null ? "" : data.getStringExtra("avatar_img_uri");
                    Glide.with(this).load(filePath).into(avatarView);
                }
            }
            break;
            // login
            case 101:
            {
                // The header is refreshed only when login returns result code 0.
                if (resultCode == 0)
                {
                    refreshLoginState();
                }
            }
            break;
            // premium purchase
            case 107:
                // On result 100 the premium entry is re-evaluated, and the current premium state
                // is broadcast on the default EventBus so that subscribers elsewhere can update.
                if (resultCode == 100)
                {
                    Log.d(logTag, "onActivityResult: ACTIVITY_REQUEST_CODE_START_PREMIUM_PURCHASE");
                    updatePremiumEntry();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PremiumStateEvent(SMSettings.getInstance().isPremium()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logged out: prompt text, default avatar, logout hidden, and the modify icon made INVISIBLE
     * so that it keeps its layout space. Logged in: logout and modify shown. The name and picture
     * come from the user detail, or fall back to the default avatar and an empty name when the
     * user or detail is null.
     */
    private void refreshLoginState()
    {
        if (!UserManager.getInstance().isLogin())
        {
            loginNameView.setText(getString(R.string.log_in_with_facebook));
            avatarView.setDrawable(getResources().getDrawable(R.drawable.login_avastar));
            logOutButton.setVisibility(View.GONE);
            modifyIconView.setVisibility(View.INVISIBLE);
        }
        else
        {
            logOutButton.setVisibility(View.VISIBLE);
            modifyIconView.setVisibility(View.VISIBLE);
            UserDetailBean user = UserManager.getInstance().getUser();
            if (user == null || user.getDetailUserInfo() == null)
            {
                avatarView.setDrawable(getResources().getDrawable(R.drawable.login_avastar));
                loginNameView.setText("");
            }
            else
            {
                loginNameView.setText(user.getDetailUserInfo().getName());
                Glide.with(this).load(user.getDetailUserInfo().getPictureUrl()).into(avatarView);
            }
        }
    }

    private void showLogOutDialog()
    {
        bbase.usage().record("Log_Out_Click", StringConstants.defaultValue());
        LogoutDialog dialog = new LogoutDialog(SettingActivity.this);
        dialog.setCallback(new ShareCallbacks.Callback()
        {
            @Override
            public void onComplete()
            {
                // Re-reads the login state once the logout dialog reports completion, so the
                // header switches to the logged-out look.
                refreshLoginState();
            }
        });
        dialog.show();

    }

    private void showAvatarChangeDialog()
    {
        // Cancels any dialog that is still showing before a new one replaces the avatarDialog
        // reference.
        dismissAvatarDialog();
        bbase.usage().record("Avatar_Change_Dialog_Show", StringConstants.defaultValue());

        avatarDialog = new SMAlertDialog(this);
        avatarDialog.setDialogTitle("");
        avatarDialog.setContentText(getString(R.string.change_your_profile_picture));
        avatarDialog.setCancelText(getString(R.string.cancel));
        avatarDialog.setCancelClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                bbase.usage().record("Avatar_Change_Dialog_Cancel", StringConstants.defaultValue());
                avatarDialog.cancel();
                // Clearing the reference lets dismissAvatarDialog skip this dialog later.
                avatarDialog = null;
            }
        });
        avatarDialog.setOkText(R.string.button_change);
        avatarDialog.setOkClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                bbase.usage().record("Avatar_Change_Dialog_Change", StringConstants.defaultValue());
                // Request code 0 matches the avatar case in onActivityResult.
                Navigator.getInstance().pickAvatarForResult(SettingActivity.this, 0, true);
                avatarDialog.cancel();
                avatarDialog = null;
            }
        });
        avatarDialog.show();
    }

    /**
     * Holds the change-avatar dialog while it is open. It is set to null by the dialog's own
     * buttons, but dismissAvatarDialog only cancels it.
     */
    public SMAlertDialog avatarDialog;

    @Override
    public void onClick(View v){
        // The premium views are matched by identity; any other view is dispatched by its id.
        if (v == premiumEntryView){
            bbase.usage().record("premium_purchase_entry_click", StringConstants.defaultValue());
            // Launched for result with request code 107, which onActivityResult handles.
            startActivityForResult(new Intent(this, PremiumPurchaseActivity.class), 107);
            if (!SMSettings.getInstance().isPremiumUserClicked()){
                // The clicked flag is written once and never reset here. Refreshing right away
                // swaps the red point for the hot badge.
                SMSettings.getInstance().setPremiumUserClicked(true);
            }
            updatePremiumEntry();
        }else if (v == premiumHintView){
            bbase.usage().record("premium_purchase_entry_already_click", StringConstants.defaultValue());
            // The hint is visible only for premium users, so tapping it just shows an "already
            // premium" toast.
            Toast.makeText(this, getString(R.string.sm_setting_already_premium_user), Toast.LENGTH_SHORT).show();
        }else {
            switch (v.getId()){
                case R.id.tv_setting_language:{
                    bbase.usage().record("language_option_click", StringConstants.defaultValue());
                    Navigator.getInstance().openLanguageSettings(this);
                    break;
                }
                case R.id.tv_privacy_policy:{
                    Navigator.getInstance().openPrivacyPolicy(this);
                    break;
                }
            }
        }
    }

    private void updatePremiumEntry(){
        // Premium users see the hint and not the purchase entry. Separately, once the entry has
        // been clicked the red point becomes INVISIBLE and the hot badge shows; before that it is
        // the reverse.
        boolean isPremium = SMSettings.getInstance().isPremium();
        premiumEntryView.setVisibility(isPremium? View.GONE : View.VISIBLE);
        premiumHintView.setVisibility(isPremium? View.VISIBLE : View.GONE);
        if (SMSettings.getInstance().isPremiumUserClicked()){
            premiumRedPointView.setVisibility(View.INVISIBLE);
            premiumHotView.setVisibility(View.VISIBLE);
        }else {
            premiumRedPointView.setVisibility(View.VISIBLE);
            premiumHotView.setVisibility(View.INVISIBLE);
        }
    }

    public void dismissAvatarDialog()
    {
        // Safe to call when no dialog exists or it has already closed; the reference itself is
        // left unchanged.
        if (avatarDialog != null && avatarDialog.isShowing())
        {
            avatarDialog.cancel();
        }
    }
}
