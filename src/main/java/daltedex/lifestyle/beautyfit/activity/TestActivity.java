/*
 * Test screen that shows build and ad-display info and exposes debug actions, mostly as public
 * methods that take a View, the form android:onClick handlers use. The actions are: pick an A/B
 * group, write fake workout records into the database, toggle debug logging, consume test
 * purchases, start paid video and music downloads, and open other screens. onCreate closes the
 * screen unless the intent carries one specific action, and onResume redraws the info text each
 * time. downloadCount is shared between the download methods, which reset it, and the download
 * callbacks, which increment it through a synchronized method.
 */
package daltedex.lifestyle.beautyfit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.billing.BillingService;
import com.daltedex.billing.api.listener.ConsumeListener;
import com.daltedex.billing.api.listener.QueryPurchasesListener;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppPrefs;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.billing.BillingManager;
import daltedex.lifestyle.beautyfit.download.DownloadManager;
import daltedex.lifestyle.beautyfit.download.DownloadService;
import daltedex.lifestyle.beautyfit.download.paidvideo.PaidVideoCache;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.AbstractModels;
import daltedex.lifestyle.beautyfit.model.ProgrameModel;
import daltedex.lifestyle.beautyfit.model.SMRecord;
import daltedex.lifestyle.beautyfit.notification.NotificationHelper;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 测试页面
 */

public class TestActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Starts false each time the activity is created, whatever the global debug setting is;
     * switchDebugMode flips it and pushes the new value out.
     */
    private boolean debugMode = false;
    /**
     * Reset to the number of missing items by each download method, then raised by successful
     * download callbacks.
     */
    private int downloadCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Log.i("TestActivity", "onCreate: " + System.currentTimeMillis());

        String action = getIntent().getAction();
        // Any other action, including a null one, finishes the screen, because equals is called on
        // the literal. finish() does not return from onCreate, so initState still runs.
        if (!"action_seven_fit_test".equals(action)) {
            finish();
        }

        initState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redrawn on every resume so values changed elsewhere show up when the user returns.
        refreshInfo();
    }

    private void initState() {

    }

    private void refreshInfo() {
        showBuildInfo();

        showAdInfo();

        showReferrer();
    }

    private void showBuildInfo() {
        TextView tv = findViewById(R.id.info);
        // Version and build time are fixed literals here, not read from the installed package.
        tv.setText("Version: " + "1.0.1" + "\n" +
                "BuildTime: " + "201806261434" + "\n" +
                "System.currentTimeMillis： " + formatTime(System.currentTimeMillis()));
    }

    private void showAdInfo() {
        TextView userPresentView = findViewById(R.id.user_present_ad);
        // Shows the last display time of the unlock-screen ad and how many times it was shown that
        // day. An unset time reads as 0 and formats as the epoch start in local time.
        userPresentView.setText(new StringBuilder().append("解锁插屏广告信息:").append("\n")
                .append("上次展示时间：").append(formatTime(AppPrefs.getInstance().getLong("LAST_SHOW_USER_PRESENT_AD_TIME", 0L))).append("\n")
                .append("上次展示时间当天的展示次数：").append(AppPrefs.getInstance().getInt("TODAY_SHOW_USER_PRESENT_AD_COUNT", 0)).append("\n"));
    }

    private String formatTime(long time) {
        // Formats date and time using the device's locale and time zone.
        return DateUtils.formatDateTime(this, time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
    }

    public void ResetAB(View view) {
        final String[] items = {"AB_A","AB_B", "AB_C", "AB_D"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext());
        alertDialog.setTitle("请选择，强制关闭app后生效");
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Saves the chosen item under abtest_user. Nothing on this screen reloads it; the
                // dialog title says the change needs a force-close of the app.
                AppPrefs.from(bbase.getApp()).putString("abtest_user", items[which]);
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    public void firebaseRemoteClick(View view) {
    }

    /**
     * Builds a dialog with a date picker and a program field, and three buttons: cancel,
     * auto-write several days, and write one record for the picked date.
     */
    public void writeDataToDb(View view) {
        final List<ProgrameModel> programs = SMDataHelper.getInstance().getProgrames();
        View inflate = View.inflate(this, R.layout.dialog_test_write_db, null);
        final DatePicker datePicker = inflate.findViewById(R.id.date_picker);
        final EditText program = inflate.findViewById(R.id.program);

        program.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(TestActivity.this, program);
                Menu menu = popupMenu.getMenu();
                // Each program becomes a menu item whose id and order are its list index and whose
                // title is its id. The reminder_action menu items are inflated after them into the
                // same menu.
                int count = 0;
                for (ProgrameModel model : programs) {
                    menu.add(0, count, count, model.get_id());
                    count++;
                }

                getMenuInflater().inflate(R.menu.reminder_action, menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        bbase.log(item.toString());
                        program.setText(item.toString());
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        Calendar calendar = Calendar.getInstance();
        // One-element arrays let the anonymous date listener update values that must be final to
        // be captured.
        final int[] year = {calendar.get(Calendar.YEAR)};
        final int[] month = {calendar.get(Calendar.MONTH)};
        final int[] date = {calendar.get(Calendar.DAY_OF_MONTH)};
        // Calendar.MONTH and DatePicker both count months from 0, so the value passes through
        // unchanged.
        datePicker.init(year[0], month[0], date[0], new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int newYear, int newMonth, int newDate) {
                year[0] = newYear;
                month[0] = newMonth;
                date[0] = newDate;
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(inflate);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "自动写入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Auto-write starts at midnight six days ago and saves one record per program,
                // moving one day forward each time. With 7 programs it covers six days ago through
                // today; with 3 programs it covers six, five and four days ago.
                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(Calendar.HOUR_OF_DAY, 0);
                calendar2.set(Calendar.MINUTE, 0);
                calendar2.set(Calendar.SECOND, 0);
                calendar2.set(Calendar.MILLISECOND, 0);
                calendar2.add(Calendar.DAY_OF_YEAR, -6);
                for (int i = 0; i < programs.size(); i++){
                    SMRecord record = new SMRecord();
                    // The program for each record comes from a random index from 0 to 5, not from
                    // the loop index i.
                    int p = new Random().nextInt(6);
                    AbstractModels model = programs.get(p);
                    String _id = model.get_id();
                    // currentDay is stored as year/month/day text with zero-padded month and day,
                    // in the device's time zone.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    String currentDay = simpleDateFormat.format(calendar2.getTimeInMillis());
                    String kcal = model.getKcal() + "";

                    record.setP_id(_id);
                    // Every fake record gets circuits "1", duration 7, end time 0 and the model's
                    // kcal as text.
                    record.setCircuits("1");
                    record.setCreateTime(calendar2.getTimeInMillis());
                    record.setDuringTime(7);
                    record.setEndTime(0);
                    record.setKcal(kcal);
                    record.setCurrentDay(currentDay);

                    SMDataHelper.getInstance().getLiteOrm().save(record);
                    calendar2.add(Calendar.DAY_OF_YEAR, 1);

                }
                // These two broadcasts go out after the writes so listening screens reload their
                // data.
                Intent intent = new Intent();
                intent.setAction("REFRESH_FRAGMENT_BROADCAST");
                sendBroadcast(intent);
                Intent intent1 = new Intent();
                intent1.setAction("CHALLENGE_NEED_REFRESH");
                sendBroadcast(intent1);
            }
        });

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm writes a single record at midnight of the picked date, using the same
                // fixed values and a random program.
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(Calendar.YEAR, year[0]);
                calendar1.set(Calendar.MONTH, month[0]);
                calendar1.set(Calendar.DAY_OF_MONTH, date[0]);
                calendar1.set(Calendar.HOUR_OF_DAY, 0);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
                calendar1.set(Calendar.MILLISECOND, 0);

                SMRecord smRecord = new SMRecord();
                int p = new Random().nextInt(6);
                AbstractModels model = programs.get(p);
                String _id = model.get_id();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                String currentDay = simpleDateFormat.format(calendar1.getTimeInMillis());
                String kcal = model.getKcal() + "";

                smRecord.setP_id(_id);
                smRecord.setCircuits("1");
                smRecord.setCreateTime(calendar1.getTimeInMillis());
                smRecord.setDuringTime(7);
                smRecord.setEndTime(0);
                smRecord.setKcal(kcal);
                smRecord.setCurrentDay(currentDay);

                SMDataHelper.getInstance().getLiteOrm().save(smRecord);
                Intent intent = new Intent();
                intent.setAction("REFRESH_FRAGMENT_BROADCAST");
                sendBroadcast(intent);
                Intent intent1 = new Intent();
                intent1.setAction("CHALLENGE_NEED_REFRESH");
                sendBroadcast(intent1);
            }
        });

        dialog.show();
    }

    public void openLS(View view) {
    }

    public void closeLS(View view) {
    }

    private void showReferrer() {
        TextView view = findViewById(R.id.referrer);
        StringBuilder sb = new StringBuilder();
        view.setText(sb);
    }




    public void switchDebugMode(View view) {
        Button button = (Button) view;
        debugMode = !debugMode;
        // The new flag goes to both the bbase config and BillingService, and the button label then
        // shows the new state.
        bbase.Config.setDebugMode(debugMode);
        BillingService.setDebug(debugMode);
        Log.i("TestActivity", "switchDebugMode: " + debugMode);
        bbase.logDebug("debug");
        button.setText(debugMode ? "Debug模式开启" : "Debug模式关闭");
    }

    public void consume2(View view) {
        queryAndConsume("hiit_for_core_training_level_2");
    }

    public void consume3(View view) {
        queryAndConsume("hiit_for_core_training_level_3");
    }

    /**
     * Queries all purchases, takes the token of the first one whose SKU matches, and consumes it.
     * An error code of 0 means success in both callbacks, and each outcome shows its own toast.
     */
    private void queryAndConsume(final String sku) {
        BillingService.getInstance().queryPurchases(new QueryPurchasesListener() {
            @Override
            public void onQueried(int errCode, List<PurchaseInfo> infos) {
                if (errCode != 0) {
                    Toast.makeText(TestActivity.this, "查询失败", Toast.LENGTH_LONG).show();
                    return;
                }

                String token = null;
                if (infos != null) {
                    for (PurchaseInfo info : infos) {
                        if (TextUtils.equals(info.getSku(), sku)) {
                            token = info.getPurchaseToken();
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(token)) {
                    BillingService.getInstance().consume(token, new ConsumeListener() {
                        @Override
                        public void onConsumed(int errCode, String sku) {
                            if (errCode == 0) {
                                Toast.makeText(TestActivity.this, "消耗成功", Toast.LENGTH_LONG).show();
                                // After a successful consume, the app's subscription flag is set
                                // to true.
                                BillingManager.getInstance().setSubscribed(true);
                            } else {
                                Toast.makeText(TestActivity.this, "消耗失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } else {
                    // A null purchase list or no matching SKU lands here.
                    Toast.makeText(TestActivity.this, "未购买", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Synchronized on the activity so increments from several download callbacks are not lost.
     */
    public synchronized void incrementDownloadCount() {
        downloadCount ++;
        Log.i("TestActivity", "count: " + downloadCount);
    }

    /**
     * Starts one download per missing level-1 action. downloadCount is first set to the missing
     * count and then incremented on each success, so with 3 missing items the log shows 4, 5 and
     * 6. Progress and failure callbacks do nothing.
     */
    public void download1(View view) {
        List<String> list = PaidVideoCache.getMissingActions("hiit_for_core_training_level_1");
        downloadCount = list.size();
        Log.i("TestActivity", "download1: need download: " + downloadCount);

        for (final String item : list) {
            DownloadManager.getInstance().download(item, new DownloadManager.DownloadCallback() {
                @Override
                public void onProgress(String url, int status, float progress) {

                }

                @Override
                public void onSuccess(String url, int downloadType) {
                    incrementDownloadCount();
                }

                @Override
                public void onFailure(String url, int downloadType, Throwable throwable) {

                }

            }, 0);


        }

    }

    public void download2(View view) {
        List<String> list = PaidVideoCache.getMissingActions("hiit_for_core_training_level_1");
        downloadCount = list.size();
        Log.i("TestActivity", "download2: need download: " + downloadCount);
        Log.i("TestActivity", "download2: " + Thread.currentThread().getId());
        Iterator<String> iterator = list.iterator();
        // Only the first missing item is handed to DownloadService; the rest are not started here.
        if (iterator.hasNext()) {
            String item = iterator.next();
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("action_name", item);
            startService(intent);
        }


        // Copied into a final local so the polling thread can compare against the count taken
        // before the service started.
        final int missing = downloadCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls once per second and exits once the item handed to the service is
                // downloaded, or when none is missing.
                // An interrupt is printed and polling stops.
                do {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    List<String> list = PaidVideoCache.getMissingActions("hiit_for_core_training_level_1");
                    Log.i("TestActivity", "run: " + list.size());
                    if (list.isEmpty() || list.size() < missing) {
                        break;
                    }
                } while (true);
            }
        }).start();


    }

    /**
     * Same pattern as download2 for music: the first item goes to the service with
     * DOWNLOAD_MUSIC_ACTION, and polling stops once that item is downloaded.
     */
    public void downloadMusic(View view) {
        List<String> list = PaidVideoCache.getNotDownloaded();
        downloadCount = list.size();
        Log.i("TestActivity", "downloadMusic: need download: " + downloadCount);
        Log.i("TestActivity", "downloadMusic: " + Thread.currentThread().getId());

        Iterator<String> iterator = list.iterator();
        if (iterator.hasNext()) {
            String item = iterator.next();
            Intent intent = new Intent(this, DownloadService.class);
            intent.setAction("DOWNLOAD_MUSIC_ACTION");
            intent.putExtra("action_name", item);
            startService(intent);
        }


        final int missing = downloadCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    List<String> list = PaidVideoCache.getNotDownloaded();
                    Log.i("TestActivity", "run: " + list.size());
                    if (list.isEmpty() || list.size() < missing) {
                        break;
                    }
                } while (true);
            }
        }).start();
    }

    public void startPostActivity(View view) {
        // Opens the post-message screen with an empty string and a null argument.
        Navigator.getInstance().openPostMessage(this, "", null);
    }

    @Override
    public void onClick(View v) {
        // Only the user-profile and notification buttons are handled; clicks from any other view
        // id do nothing.
        switch (v.getId()) {
            case R.id.btn_start_user_profile:
                // Opens the profile for a fixed user id.
                Navigator.getInstance().openUserProfile(this, 144115188076006401L);
                break;
            case R.id.btn_notify_push:
                // Shows a notification built from fixed string arguments.
                NotificationHelper.showNotification(this, "2", "44", "1");
                break;
        }


    }
}
