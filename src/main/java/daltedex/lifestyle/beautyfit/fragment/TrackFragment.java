/*
 * Drives the workout tracking screen: a BMI and weight line chart, a bar chart of workout time
 * grouped by day, week, month or all time, a sticky-header list of records, and a banner ad slot.
 * Stored workout records are merged per day and laid over the day list from TrackDateUtils, so
 * days without workouts show as zeros. They are then grouped into bars, with parallel lists of
 * labels, keys, circuits, active days and kcal that stay index-aligned with the bars. Every
 * rebuild runs initViews, loadTrackData and bindClickListeners in that order: after the first
 * inflate, after a pause, and after a BMI edit. The period code in timeRange is shared by loading,
 * the summary texts and sharing.
 */
package daltedex.lifestyle.beautyfit.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppPrefs;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.activity.ShareDetailActivity;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.event.PremiumStateEvent;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.AchievementHelper;
import daltedex.lifestyle.beautyfit.helper.TrackDateUtils;
import daltedex.lifestyle.beautyfit.helper.TrackRecordQuery;
import daltedex.lifestyle.beautyfit.model.SMBMI;
import daltedex.lifestyle.beautyfit.model.SMRecord;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.BmiDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.DaoFactory;
import daltedex.lifestyle.beautyfit.refactoring.domain.popup.BannerAdController;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.TrackHealthCardView;
import daltedex.lifestyle.beautyfit.stickyheader.StickyHeaderAdapter;
import daltedex.lifestyle.beautyfit.stickyheader.StickyHeaderLayoutManager;
import daltedex.lifestyle.beautyfit.ui.BmiEditDialog;
import daltedex.lifestyle.beautyfit.ui.BmiInfoDialog;
import daltedex.lifestyle.beautyfit.ui.ExpandableLayout;
import daltedex.lifestyle.beautyfit.ui.RippleBackground;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment itself is the value-selected listener for the BMI line chart and the gesture
 * listener for the bar chart. The bar chart's value-selected listener is replaced by whichever
 * show*Details method ran last.
 */
public class TrackFragment extends BaseFragment implements OnClickListener,
        SeekBar.OnSeekBarChangeListener, OnChartGestureListener, OnChartValueSelectedListener {
    private static final String TAG = TrackFragment.class.getSimpleName();
    /**
     * Inflated once and kept for the fragment's lifetime, so onCreateView hands back this same
     * view tree on later calls.
     */
    private View rootView;
    private BannerAdController davinciAd;
    private FrameLayout adContainer;
    private BmiDao bmiDao;

    private TrackHealthCardView healthCardView;

    private ExpandableLayout expandableLayout;

    private ImageView expandButton;

    private RecyclerView recyclerView;

    /**
     * Set in onPause and cleared in onResume after the rebuild, so every return after a pause
     * reloads the data and resets the period to Day.
     */
    private boolean needsRefresh = false;

    private View shareButton, dayButton, weekButton, monthButton, totalButton;
    private TextView overallText;
    /**
     * Created once with the field and reattached to each RecyclerView lookup; each load or bar
     * selection replaces its items with a new query result.
     */
    private StickyHeaderAdapter headerAdapter = new StickyHeaderAdapter();


    private TextView param1Text, param2Text, param3Text, param4Text, param5Text;
    private BarChart barChart;
    /**
     * The most recent BMI record from bmiDao, or null when there is none; null switches initViews
     * to the placeholder layout and hides the line chart.
     */
    private SMBMI latestBmi;
    private LineChart lineChart;
    private RippleBackground rippleBackground;
    /**
     * Becomes true on the first share and stays true for this instance, so later rebuilds do not
     * restart the ripple hint around the share button.
     */
    private boolean shareUsed = false;
    private View settingWeightView;
    /**
     * Period code: 1 day, 2 week, 3 month, 4 total. loadTrackData draws any other value like the
     * day view but lists all records. shareTrack and the page-view event read it.
     */
    private int timeRange = 1;
    private LinearLayout statisticLayout;
    private LinearLayout welcomeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for the @Subscribe premium handler to receive events; onDestroy
        // unregisters to balance it.
        EventBus.getDefault().register(this);

        bmiDao = DaoFactory.newBmiDao();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The null check makes inflation and the first data load happen once per fragment
        // instance; later calls skip straight to reusing the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_track_layout, container, false);

            initViews();
            loadTrackData(1);
            bindClickListeners();
        }

        // A cached view can still be attached to the container from an earlier onCreateView, and a
        // View can have only one parent, so it is detached before being returned for reattachment.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ads load here only if the page is already visible to the user; otherwise
        // setUserVisibleHint loads them when the page is shown.
        if (isUserVisible()) {
            updateDavinciAd();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds views, data and listeners in the same order as the first inflate, so data
        // stored while paused appears and the Day period is selected again.
        if (needsRefresh) {
            initViews();
            loadTrackData(1);
            bindClickListeners();

            needsRefresh = false;
        }
        // Both usage calls run on every resume. The data map carries timeRange as a string, and if
        // the refresh above ran it has just set that value to 1.
        bbase.usage().recordEvent("Track_Fragment_PV", StringConstants.defaultValue());
        HashMap<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("Track_Fragment_PV", timeRange + "");
        bbase.usage().recordData("Track_Fragment_PV", valueMap);
    }


    @Override
    public void onPause() {
        super.onPause();
        needsRefresh = true;
    }


    /**
     * Finds every view, fills the BMI section and line chart, wires the dialogs and the expander,
     * then loads the Day period. It runs again on each rebuild, re-finding the views, replacing
     * listeners and chart data, and leaving only the Day button selected.
     */
    private void initViews() {
        healthCardView = (TrackHealthCardView) rootView.findViewById(R.id.view_health_card);

        shareButton = rootView.findViewById(R.id.share_imagebutton);


        // Must run before the latestBmi branch below, because lineChart is assigned inside
        // setupBmiChart and that branch changes its visibility.
        setupBmiChart();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        latestBmi = bmiDao.getLatest();


        dayButton = rootView.findViewById(R.id.day_button);
        weekButton = rootView.findViewById(R.id.week_button);
        monthButton = rootView.findViewById(R.id.month_button);
        totalButton = rootView.findViewById(R.id.total_button);

        final ImageView arrow = (ImageView) rootView.findViewById(R.id.arrow);
        ImageView bmiInfo = (ImageView) rootView.findViewById(R.id.bmiInfo);

        TextView titleBmi = (TextView) rootView.findViewById(R.id.BMITitle);
        View bmiPic = rootView.findViewById(R.id.bmiPic);


        LinearLayout no_bmi_content_layout = (LinearLayout) rootView.findViewById(R.id.not_available_layout);

        if (latestBmi != null) {
            no_bmi_content_layout.setVisibility(View.GONE);
            lineChart.setVisibility(View.VISIBLE);

            healthCardView.setBmi(latestBmi);
            int windowWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // Arrow track length in pixels: the window width minus 64dp of horizontal space.
            // Example: a 1080 px window at density 3 gives 1080 − 192 = 888 px, and a BMI of 22.5
            // then puts the arrow at 888 × 22.5 / 40 = 499 px from the left.
            int length = (int)(windowWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f, getResources().getDisplayMetrics()));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // place the arrow along the BMI scale, which spans 0..40
            layoutParams.leftMargin = (int)(length*latestBmi.getBmi()/40f);
            arrow.setLayoutParams(layoutParams);

        } else {
            // With no BMI yet, tapping the placeholder opens the edit dialog. Closing it in any
            // way rebuilds the whole screen, so a value saved in the dialog replaces the
            // placeholder.
            no_bmi_content_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BmiEditDialog bmiEditDialog = new BmiEditDialog(getActivity());
                    bmiEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            initViews();
                            loadTrackData(1);
                            bindClickListeners();
                        }
                    });
                    bmiEditDialog.show();
                }
            });
            no_bmi_content_layout.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.GONE);

            healthCardView.clearBmi();
        }

        // The title, the picture and the info icon all open the same BMI info dialog, each through
        // its own new dialog instance.
        titleBmi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new BmiInfoDialog(getActivity()).show();
            }
        });

        bmiPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new BmiInfoDialog(getActivity()).show();
            }
        });

        bmiInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new BmiInfoDialog(getActivity()).show();
            }
        });


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A fresh layout manager is set on every rebuild, while the same adapter instance is
        // reattached and keeps its last items until the next query.
        recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        recyclerView.setAdapter(headerAdapter);

        expandableLayout = (ExpandableLayout) rootView.findViewById(R.id.layout);
        RelativeLayout expandView = (RelativeLayout) rootView.findViewById(R.id.expand_layout);
        expandButton = (ImageView) rootView.findViewById(R.id.expand_button);

        expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                // Maps the expansion fraction to rotation: 0 when collapsed, 180 degrees when
                // expanded, 90 degrees halfway at 0.5.
                expandButton.setRotation(180 * expansionFraction);
            }
        });

        expandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // isExpanded is read right after toggle, so the click is logged only when the
                // layout reports itself expanded after this tap.
                expandableLayout.toggle();

                if (expandableLayout.isExpanded()) {
                    bbase.usage().recordEvent("Daily_Workout_Track_Click", StringConstants.defaultValue());
                }
            }
        });

        statisticLayout = (LinearLayout) rootView.findViewById(R.id.view_statistic);
        welcomeLayout = (LinearLayout) rootView.findViewById(R.id.welcome_page);

        settingWeightView = rootView.findViewById(R.id.setting_weight);
        // Unlike the placeholder dialog, this one rebuilds the screen only after a BMI is saved,
        // then dismisses itself; cancelling leaves the screen as it was.
        settingWeightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                final BmiEditDialog bmiEditDialog = new BmiEditDialog(getActivity());
                bmiEditDialog.setOnBmiSavedListener(new BmiEditDialog.OnBmiSavedListener() {
                    @Override
                    public void onBmiSaved(SMBMI bmi) {
                        initViews();
                        loadTrackData(1);
                        bindClickListeners();
                        bmiEditDialog.dismiss();
                    }
                });

                bmiEditDialog.show();
            }
        });

        rippleBackground = (RippleBackground) rootView.findViewById(R.id.rippleShare);


        adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
        // Visibility depends only on the settings flag; the banner itself is created separately in
        // updateDavinciAd.
        updateAdVisibility();

        // Clears all four period buttons; the Day button is selected again further down, right
        // after the Day data loads.
        resetPeriodSelection();

        // The ripple hint around share keeps running on every rebuild until the user has shared
        // once from this fragment instance.
        if (!shareUsed) {
            rippleBackground.startRippleAnimation();
        }


        overallText = (TextView) rootView.findViewById(R.id.overall_textview);
        // Placeholder caption of month name and day, shown until loadTrackData replaces it with
        // the label of the newest bar.
        overallText.setText(getTodayLabel());

        // TextView assigns
        param1Text = (TextView) rootView.findViewById(R.id.param1);
        param2Text = (TextView) rootView.findViewById(R.id.param2);
        param3Text = (TextView) rootView.findViewById(R.id.param3);
        param4Text = (TextView) rootView.findViewById(R.id.param4);
        param5Text = (TextView) rootView.findViewById(R.id.param5);

        // The unit text is used only by the week, month and total views, which set it; the day
        // view leaves it empty.
        param5Text.setText("");


        barChart = (BarChart) rootView.findViewById(R.id.chart);
        setupBarChart();

        // The chart and all five summary text views must be found and configured before this call,
        // because the show*Details methods write into them.
        loadTrackData(1);
        dayButton.setSelected(true);
        // Queries all stored records again only to choose between the welcome card and the
        // statistics; any stored record at all shows the statistics.
        ArrayList<SMRecord> records = SMDataHelper.getInstance().getLiteOrm().query(SMRecord.class);
        if (records != null && records.size() > 0) {
            welcomeLayout.setVisibility(View.GONE);
            statisticLayout.setVisibility(View.VISIBLE);
        } else {
            welcomeLayout.setVisibility(View.VISIBLE);
            statisticLayout.setVisibility(View.GONE);
            bbase.usage().recordEvent("Track_Empty_Card_Show", StringConstants.defaultValue());
            welcomeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    bbase.usage().recordEvent("Track_Empty_Card_Click", StringConstants.defaultValue());
                }
            });
        }
    }

    /**
     * Null-guarded because setUserVisibleHint and the premium event can reach it before initViews
     * has found the container.
     */
    private void updateAdVisibility() {
        if (adContainer != null) {
            adContainer.setVisibility(SMSettings.getInstance().isAdsOpen("sw140") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Configures the BMI and weight line chart and loads its data, then fits both Y axes to the
     * stored values and scrolls to the newest point. BMI is plotted on the left axis and weight in
     * kg on the right.
     */
    private void setupBmiChart() {
        lineChart = (LineChart) rootView.findViewById(R.id.bmiChart);
        lineChart.setOnChartValueSelectedListener(this);

        // no description text
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable touch gestures
        lineChart.setTouchEnabled(true);
        // The minimum X scale grows with the number of tracked days. Example: 30 days give a
        // minimum scale of 5, so at most about six days fit across the width.
        lineChart.setScaleMinima(getTrackedDays() / 6f, 1f);


        // enable scaling and dragging
        lineChart.setDragDecelerationFrictionCoef(0.9f);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setHighlightPerDragEnabled(false);


        // set an alternative background color
        lineChart.setPinchZoom(true);
        lineChart.setBackgroundColor(Color.WHITE);
        // Data is set before the axes are configured, and the axis bounds below are computed from
        // the same loadBmiList result the chart plots.
        populateBmiChart();
        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();

        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //find max number for left and right axis
        float leftMax = Integer.MIN_VALUE;
        float leftMin = Integer.MAX_VALUE;
        float rightMax = Integer.MIN_VALUE;
        float rightMin = Integer.MAX_VALUE;
        ArrayList<SMBMI> bmiArrayList = loadBmiList();
        // Weights are compared in kilograms, converting pound records, because the weight line is
        // plotted in kg on the right axis.
        for(SMBMI smbmi : bmiArrayList) {
            float bmi = smbmi.getBmi();
            float weight_kg;
            if (smbmi.isKG()) {
                weight_kg = smbmi.getWeight_kg();
            } else {
                weight_kg = AchievementHelper.lbToKg(smbmi.getWeight_lb());
            }
            // Zero values are skipped for the minimum so that a record without a weight or BMI
            // cannot pull the axis floor down to 0.
            if (weight_kg < rightMin && weight_kg != 0) {
                rightMin = weight_kg;
            }
            if (weight_kg > rightMax) {
                rightMax = weight_kg;
            }
            if (bmi < leftMin && bmi != 0) {
                leftMin = bmi;
            }
            if (bmi > leftMax) {
                leftMax = bmi;
            }
        }
        //round the axis bounds to whole tens
        YAxis yAxisLeft = lineChart.getAxisLeft();
        yAxisLeft.setTextColor(getActivity().getResources().getColor(R.color.bmi_color));
        // Example: a largest BMI of 27.3 gives (2 + 1) × 10 = 30, and a smallest BMI of 18.4 gives
        // 1 × 10 = 10. The maximum always moves up to the next ten, so a maximum of exactly 30
        // becomes 40.
        yAxisLeft.setAxisMaxValue((((int)(leftMax/10)+1)*10));
        yAxisLeft.setAxisLineColor(0);
        yAxisLeft.setAxisMinValue((((int)(leftMin/10))*10));
        yAxisLeft.setDrawGridLines(false);
        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setTextColor(getActivity().getResources().getColor(R.color.weight_color));
        yAxisRight.setAxisMaxValue((((int)(rightMax/10)+1)*10));
        yAxisRight.setAxisLineColor(0);
        yAxisRight.setAxisMinValue((((int)(rightMin/10))*10));
        yAxisRight.setDrawGridLines(false);
        // Scrolls so the last tracked day is in view; the index is the tracked-day count minus
        // one.
        lineChart.moveViewToX(getTrackedDays() - 1);
        lineChart.invalidate();
        lineChart.notifyDataSetChanged();
    }


    /**
     * Rebuilds the bar chart and the record list for one period code. Stored records are merged
     * per day and laid over the day list, then grouped into bars with index-aligned side lists.
     * Finally the summary texts are filled and a bar-selection listener for that period is
     * installed.
     */
    private void loadTrackData(int timeRange) {
        ArrayList<SMRecord> recordtList = new ArrayList<>();
        ArrayList<String> currentDays = new ArrayList<>();

        consolidateRecords(recordtList, currentDays);
        // The parameter shadows the field. Copying it into the field lets shareTrack and onResume
        // see the period currently drawn.
        this.timeRange = timeRange;

        String[] dayParticipant = TrackDateUtils.getDays();
        // With a null or empty day list nothing below runs, so the bar chart and the summary texts
        // keep whatever the previous load drew.
        if (dayParticipant == null || dayParticipant.length == 0) {
            if (AppPrefs.getInstance().getInt("TRACK_TIME_CRASH_NUMS", 0) == 0) {
            }
        } else {
            AppPrefs.getInstance().putInt("TRACK_TIME_CRASH_NUMS", 0);
            ArrayList<SMRecord> tList = new ArrayList<>();
            // tList receives one entry per day from dayParticipant, so it is non-empty here.
            // groupByWeek reads its first element and the show*Details methods read the last
            // element of the lists built from it.
            fillDailyRecords(dayParticipant, tList, recordtList, currentDays);
            ArrayList<String> xValues = new ArrayList<>();
            ArrayList<String> rangeKeys = new ArrayList<>();
            ArrayList<BarEntry> yData = new ArrayList<>();
            ArrayList<String> circuits = new ArrayList<>();
            ArrayList<Integer> activeDays = new ArrayList<>();
            ArrayList<String> kcal = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();


            // The day view lists today's records, keyed by today's date in yyyy/MM/dd form.
            if (timeRange == 1) {
                SimpleDateFormat extentionFormat = new SimpleDateFormat("yyyy/MM/dd");
                String currentDate = extentionFormat.format(new Date());
                headerAdapter.setItems(TrackRecordQuery.queryByDay(currentDate));
                collectDayEntriesWithLabel(tList, xValues, rangeKeys, yData, circuits, kcal, labels);
            } else if (timeRange == 2) {
                headerAdapter.setItems(TrackRecordQuery.queryByWeek(""));
                groupByWeek(tList, xValues, rangeKeys, yData, circuits, activeDays, kcal, labels);
            } else if (timeRange == 3) {
                headerAdapter.setItems(TrackRecordQuery.queryByMonth(""));
                groupByMonth(tList, xValues, rangeKeys, yData, circuits, activeDays, kcal, labels);
            } else if (timeRange == 4) {
                headerAdapter.setItems(TrackRecordQuery.queryAll());
                collectDayEntries(tList, xValues, rangeKeys, yData, circuits, kcal);
            } else { //default time
                headerAdapter.setItems(TrackRecordQuery.queryAll());
                collectDayEntriesWithLabel(tList, xValues, rangeKeys, yData, circuits, kcal, labels);
            }

            // Runs after grouping because each show method reads the last element of the filled
            // lists. Each one also replaces the chart's value-selected listener, so selection
            // behaves for the period now shown.
            if (timeRange == 1) {
                showDayDetails(barChart, xValues, rangeKeys, yData, circuits, kcal, labels);
            } else if (timeRange == 2) {
                showWeekDetails(barChart, xValues, rangeKeys, yData, circuits, activeDays, kcal, labels);
            } else if (timeRange == 3) {
                showMonthDetails(barChart, xValues, rangeKeys, yData, circuits, activeDays, kcal, labels);
            } else if (timeRange == 4) {
                showOverallDetails(barChart, xValues, rangeKeys, yData, circuits, kcal);
            } else { //default time
                showDayDetails(barChart, xValues, rangeKeys, yData, circuits, kcal, labels);
            }

            String key = "";
            BarDataSet set1;
            // The data set label is empty; the legend that would show it is disabled in
            // setupBarChart.
            set1 = new BarDataSet(yData, key);

            set1.setColor(getResources().getColor(R.color.sm_track_date_bg_highlight));
            set1.setBarSpacePercent(50f);
            set1.setHighlightEnabled(true);
            set1.setHighLightColor(getResources().getColor(R.color.sm_track_date_bg_highlight));
            set1.setHighLightAlpha(255);

            // scale the viewport so that five bars fit on screen
            int count = xValues.size();
            Matrix mat = new Matrix();
            // Example: 12 bars give a horizontal scale of 2.4, so five bar widths fill the screen
            // and the rest is reached by dragging; 3 bars give 0.6.
            float val = (float) count / 5;
            mat.postScale(val, 1f);
            barChart.getViewPortHandler().refresh(mat, barChart, false);

            BarData data = new BarData(xValues, set1);
            data.setValueTextSize(0f);

            barChart.animateXY(300, 300);
            // Scrolls to the newest bar, which carries the "this day/week/month" label in the
            // grouped views.
            barChart.moveViewToX(xValues.size() - 1);
            barChart.setData(data);
            // With fewer than five bars, all of them are shown at once and the gap grows as the
            // count falls. Example: 3 bars get 100 − 30 = 70 percent spacing and a visible range
            // of 3.
            if (count < 5) {
                set1.setBarSpacePercent(100 - count * 10);
                barChart.setVisibleXRange(count, count);
            } else {
                barChart.setVisibleXRange(5, 5);
            }
            barChart.invalidate();
            barChart.notifyDataSetChanged();
        }

    }

    /**
     * Produces one zero-valued placeholder per day in dayParticipant, then copies duration,
     * circuits and kcal from the merged record of any day that has one. Example: days d1, d2, d3
     * with a workout only on d2 leave d1 and d3 at zero. Records for days outside dayParticipant
     * are not shown.
     */
    private void fillDailyRecords(String[] dayParticipant, List<SMRecord> tList, List<SMRecord> recordtList, List<String> currentDays) {
        for (int i = 0; i < dayParticipant.length; i++) {
            SMRecord tmp = new SMRecord();
            // The id is only the position in the day list, written as a string.
            tmp.setP_id(String.valueOf(i));
            tmp.setDuringTime(0);
            tmp.setCurrentDay(dayParticipant[i]);

            tmp.setCircuits(String.valueOf(0));
            tmp.setKcal(String.valueOf(0));

            tList.add(tmp);
        }

        for (int i = 0; i < tList.size(); i++) {
            SMRecord tem;
            // currentDays and recordtList are built in the same order by consolidateRecords, so
            // the position of a day key in currentDays is also the position of its merged record.
            if (currentDays.contains(tList.get(i).getCurrentDay())) {
                int ind = currentDays.indexOf(tList.get(i).getCurrentDay());
                tem = tList.get(i);
                tem.setDuringTime(recordtList.get(ind).getDuringTime());
                tem.setCircuits(recordtList.get(ind).getCircuits());

                tem.setKcal(recordtList.get(ind).getKcal());

                tList.set(i, tem);
            }
        }
    }

    /**
     * Buckets the daily entries by their year/month prefix in first-seen order, summing duration,
     * circuits and kcal and counting days with positive duration as active days. Circuits and kcal
     * are parsed with Integer.parseInt here, which throws NumberFormatException on non-numeric
     * text or values beyond int range.
     */
    private void groupByMonth(List<SMRecord> tList, ArrayList<String> xValues, ArrayList<String> rangeKeys, ArrayList<BarEntry> yData, ArrayList<String> circuits, ArrayList<Integer> activeDays, ArrayList<String> kcal, ArrayList<String> labels) {
        List<String> monthsBru = new ArrayList<String>();
        List<String> months = new ArrayList<String>();
        List<Long> daytimes_month = new ArrayList<Long>();
        List<String> cycles_month_all = new ArrayList<String>();
        List<Integer> cycles_all = new ArrayList<Integer>();

        List<String> calories_all = new ArrayList<String>();
        String currentMonth;
        for (int i = 0; i < tList.size(); i++) {
            currentMonth = tList.get(i).getCurrentDay().substring(0, 7);
            // If the seventh character is '/', as in a slash-separated key whose month has one
            // digit, it is dropped so the key stays year/month.
            if (currentMonth.charAt(currentMonth.length() - 1) == '/') {
                currentMonth = currentMonth.substring(0, 6);
            }
            if (!months.contains(currentMonth)) {
                months.add(currentMonth);
                monthsBru.add(currentMonth);
                daytimes_month.add(tList.get(i).getDuringTime());
                cycles_month_all.add(tList.get(i).getCircuits());
                // The active-day count for a new month starts at 1 or 0 depending on whether its
                // first day had any workout time. Example: durations 0, 15 and 20 in one month
                // give 35 minutes and 2 active days.
                if (tList.get(i).getDuringTime() > 0) {
                    cycles_all.add(1);
                } else {
                    cycles_all.add(0);
                }
                calories_all.add(tList.get(i).getKcal());
            } else {
                int index = months.indexOf(currentMonth);
                daytimes_month.set(index, daytimes_month.get(index) + tList.get(i).getDuringTime());
                int temp = Integer.parseInt(cycles_month_all.get(index));
                cycles_month_all.set(index, String.valueOf(temp + Integer.parseInt(tList.get(i).getCircuits())));
                if (tList.get(i).getDuringTime() > 0) {
                    cycles_all.set(index, cycles_all.get(index) + 1);
                }
                int tmp = Integer.parseInt(calories_all.get(index));
                calories_all.set(index, String.valueOf(tmp + Integer.parseInt(tList.get(i).getKcal())));
            }
        }
        // Each month becomes one bar at index i, with every side list gaining exactly one value so
        // all of them stay aligned with the bars.
        int length = months.size();
        for (int i = 0; i < length; i++) {
            xValues.add(TrackDateUtils.formatMonthLabel(months.get(i)));
            rangeKeys.add(monthsBru.get(i));
            yData.add(new BarEntry(daytimes_month.get(i), i));
            circuits.add(cycles_month_all.get(i));
            activeDays.add(cycles_all.get(i));
            kcal.add(calories_all.get(i));
            labels.add(TrackDateUtils.formatMonthLabel(months.get(i)));
        }
        // Only the axis label of the newest month is replaced; labels keeps the formatted month
        // name, which the summary text uses.
        xValues.set(xValues.size() - 1, getResources().getString(R.string.track_this_month));
        months.clear();
        monthsBru.clear();
        daytimes_month.clear();
        cycles_month_all.clear();
        cycles_all.clear();
        cycles_all.clear();
    }

    /**
     * Splits the daily entries into runs of consecutive days in the same week, then sums duration,
     * circuits and kcal per run and counts active days. It reads tList.get(0), so it relies on
     * tList being non-empty, which loadTrackData guarantees.
     */
    private void groupByWeek(List<SMRecord> tList, ArrayList<String> xValues, ArrayList<String> rangeKeys, ArrayList<BarEntry> yData, ArrayList<String> circuits, ArrayList<Integer> activeDays, ArrayList<String> kcal, ArrayList<String> labels) {
        List<String> monthsBru = new ArrayList<String>();
        List<String> months = new ArrayList<String>();
        List<Long> daytimes_month = new ArrayList<Long>();
        List<String> cycles_month_all = new ArrayList<String>();
        List<Integer> cycles_all = new ArrayList<Integer>();

        List<String> calories_all = new ArrayList<String>();
        List<Integer> cycles_month_num = new ArrayList<Integer>();
        int weekNum;
        String start = tList.get(0).getCurrentDay();
        weekNum = 0;
        int temp = 0;
        // count how many consecutive days fall into each week
        for (int i = 0; i < tList.size(); i++) {
            // A week boundary is found by comparing each day with the first day of the current
            // run. Example: three days in one week followed by seven in the next give the run
            // lengths [3, 7].
            if (!TrackDateUtils.isSameWeek(start, tList.get(i).getCurrentDay())) {
                cycles_month_num.add(weekNum);
                start = tList.get(i).getCurrentDay();
                weekNum = 1;
            } else {
                weekNum++;
            }
            // The final run has no later boundary to flush it, so it is appended when the loop
            // reaches the last day.
            if (i == tList.size() - 1) {
                cycles_month_num.add(weekNum);
            }
        }
        // weekNum is reused as a running index into tList; each inner step advances it by one, so
        // the runs consume tList in order.
        weekNum = 0;
        String first = "";
        String last = "";
        int cycles = 0;
        int calories;
        for (int i = 0; i < cycles_month_num.size(); i++) {
            long time = 0;
            calories = 0;
            for (int k = 0; k < cycles_month_num.get(i); k++) {
                // The first week's range begins at its calendar week start and the last week's
                // range ends at its calendar week end, even if the day list starts or ends
                // mid-week. Inner weeks use their own first and last listed days.
                if (k == 0) {
                    if (i != 0) {
                        first = tList.get(weekNum).getCurrentDay();
                    } else {
                        first = TrackDateUtils.getWeekStart(tList.get(weekNum).getCurrentDay());
                    }
                }
                if (k == cycles_month_num.get(i) - 1) {
                    if (i != cycles_month_num.size() - 1) {
                        last = tList.get(weekNum).getCurrentDay();
                    } else {
                        last = TrackDateUtils.getWeekEnd(tList.get(weekNum).getCurrentDay());
                    }
                }
                time += tList.get(weekNum).getDuringTime();
                temp += Integer.parseInt(tList.get(weekNum).getCircuits());
                if (tList.get(weekNum).getDuringTime() > 0) {
                    cycles++;
                }
                calories += Integer.parseInt(tList.get(weekNum).getKcal());
                weekNum++;
            }
            // months holds the display label, while monthsBru keeps the raw "first-last" range,
            // which queryByWeek receives when that bar is selected.
            months.add(TrackDateUtils.formatWeekLabel(first + "-" + last));
            monthsBru.add(first + "-" + last);
            daytimes_month.add(time);
            cycles_month_all.add(String.valueOf(temp));
            cycles_all.add(cycles);
            calories_all.add(String.valueOf(calories));
            // Circuit and active-day totals are reset after each week; calories are reset at the
            // top of the loop instead.
            temp = 0;
            cycles = 0;
        }
        int length = cycles_month_num.size();
        for (int i = 0; i < length; i++) {
            xValues.add(months.get(i));
            rangeKeys.add(monthsBru.get(i));
            yData.add(new BarEntry(daytimes_month.get(i), i));
            circuits.add(cycles_month_all.get(i));
            activeDays.add(cycles_all.get(i));
            kcal.add(calories_all.get(i));
            labels.add(months.get(i));
        }
        // Only the axis label of the current week is replaced; labels keeps the formatted range
        // shown in the summary text.
        xValues.set(xValues.size() - 1, getResources().getString(R.string.track_this_week));
        monthsBru.clear();
        months.clear();
        daytimes_month.clear();
        cycles_month_all.clear();
        cycles_all.clear();
        cycles_all.clear();
    }

    /**
     * Produces one record per normalized day key by summing duration, circuits and kcal of records
     * on the same day, then lists the distinct day keys in first-seen order.
     */
    private void consolidateRecords(List<SMRecord> records, List<String> currentDays) {
        ArrayList<SMRecord> recordTemp;

        recordTemp = SMDataHelper.getInstance().getLiteOrm().query(SMRecord.class);
        bbase.log(recordTemp.size() + "<<<consolidateDatas()>>>");
        HashSet<String> dates = new HashSet<String>();

        // merge all records of the same day into one record
        for (int i = 0; i < recordTemp.size(); i++) {
            if (dates.contains(TrackDateUtils.toDayKey(recordTemp.get(i).getCurrentDay()))) {
                // A repeated day is added into the last record appended, so the merge assumes the
                // query returns records of one day next to each other. Example: 10 and 15 minutes
                // on the same day become 25.
                SMRecord tem = records.get(records.size() - 1);
                tem.setDuringTime(tem.getDuringTime() + recordTemp.get(i).getDuringTime());

                // Circuits, duration and kcal are summed. Long.parseLong throws
                // NumberFormatException on non-numeric text.
                tem.setCircuits(String.valueOf(Long.parseLong(tem.getCircuits()) + Long.parseLong(recordTemp.get(i).getCircuits())));

                tem.setKcal(String.valueOf(Long.parseLong(tem.getKcal()) + Long.parseLong(recordTemp.get(i).getKcal())));

                records.set(records.size() - 1, tem);
            } else {
                dates.add(TrackDateUtils.toDayKey(recordTemp.get(i).getCurrentDay()));
                SMRecord tmp1 = recordTemp.get(i);
                // The day of the stored object is overwritten in memory with its normalized key,
                // so fillDailyRecords can match it against the day list by plain string
                // comparison.
                tmp1.setCurrentDay(TrackDateUtils.toDayKey(recordTemp.get(i).getCurrentDay()));
                records.add(tmp1);
            }
        }
        // Keys are added in first-seen order, the same order in which the loop above appends
        // records, keeping currentDays index-aligned with records.
        for (int i = 0; i < recordTemp.size(); i++) {
            if (!currentDays.contains(TrackDateUtils.toDayKey(recordTemp.get(i).getCurrentDay()))) {
                currentDays.add(TrackDateUtils.toDayKey(recordTemp.get(i).getCurrentDay()));
            }
        }
    }

    /**
     * Used by the total view: one bar per day with its raw day key, without the "this day" relabel
     * and without a labels list.
     */
    private void collectDayEntries(List<SMRecord> pidDaysTime, ArrayList<String> xValue, ArrayList<String> days, ArrayList<BarEntry> yData, ArrayList<String> circuits, ArrayList<String> kcal) {
        int cou = pidDaysTime.size();
        for (int i = 0; i < cou; i++) {
            xValue.add(TrackDateUtils.formatDayLabel(pidDaysTime.get(i).getCurrentDay()));
            days.add(pidDaysTime.get(i).getCurrentDay());
            yData.add(new BarEntry(pidDaysTime.get(i).getDuringTime(), i));
            circuits.add(pidDaysTime.get(i).getCircuits());
            kcal.add(pidDaysTime.get(i).getKcal());
        }
    }

    /**
     * Same per-day collection as collectDayEntries, plus a labels list; the newest day's axis
     * label is replaced by the "this day" string.
     */
    private void collectDayEntriesWithLabel(List<SMRecord> pidDaysTime, ArrayList<String> xValue, ArrayList<String> dayKeys, ArrayList<BarEntry> yData, ArrayList<String> circuits, ArrayList<String> kcal, ArrayList<String> labels) {
        int days = pidDaysTime.size();
        for (int i = 0; i < days; i++) {
            xValue.add(TrackDateUtils.formatDayLabel(pidDaysTime.get(i).getCurrentDay()));
            dayKeys.add(pidDaysTime.get(i).getCurrentDay());
            yData.add(new BarEntry(pidDaysTime.get(i).getDuringTime(), i));
            circuits.add(pidDaysTime.get(i).getCircuits());
            kcal.add(pidDaysTime.get(i).getKcal());
            labels.add(TrackDateUtils.formatDayLabel(pidDaysTime.get(i).getCurrentDay()));
        }
        xValue.set(xValue.size() - 1, getResources().getString(R.string.track_this_day));
    }

    /**
     * Shows the newest bar's duration (floored, so 12.8 becomes "12"), circuits and kcal, with the
     * active-days and unit fields empty. It also builds per-bar lookups so that selecting a bar
     * shows that day and reloads the list for its day key.
     */
    private void showDayDetails(final BarChart mBarChart, ArrayList<String> xValues, ArrayList<String> dayKeys, ArrayList<BarEntry> yData, ArrayList<String> circuits, ArrayList<String> kcal, ArrayList<String> labels) {
        int size = xValues.size();
        String lastTime = String.valueOf(((int) Math.floor(yData.get(size - 1).getVal())));
        String lastCircuits = circuits.get(size - 1);

        String lastKcal = kcal.get(size - 1);

        param1Text.setText(lastTime);
        param2Text.setText(lastCircuits);
        param3Text.setText("");
        param5Text.setText("");
        param4Text.setText(lastKcal);
        overallText.setText(TrackDateUtils.formatKcalLabel(labels.get(size - 1)));

        // The maps are keyed by the same entry objects placed in yData and the chart's data set,
        // and the listener looks values up by the Entry passed to it.
        final HashMap<BarEntry, String> xValueByBar = new HashMap<BarEntry, String>();
        final HashMap<BarEntry, String> circuitsByBar = new HashMap<BarEntry, String>();
        final HashMap<BarEntry, String> dayKeyByBar = new HashMap<BarEntry, String>();
        final HashMap<BarEntry, String> kcalByBar = new HashMap<BarEntry, String>();
        final HashMap<BarEntry, String> labelByBar = new HashMap<BarEntry, String>();
        for (int i = 0; i < yData.size(); i++) {
            circuitsByBar.put(yData.get(i), circuits.get(i));
            kcalByBar.put(yData.get(i), kcal.get(i));
            xValueByBar.put(yData.get(i), xValues.get(i));
            dayKeyByBar.put(yData.get(i), dayKeys.get(i));
            labelByBar.put(yData.get(i), labels.get(i));
        }
        // Replaces whatever listener the previous period installed on the bar chart.
        mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                String barTime = String.valueOf(((int) Math.floor(entry.getVal())));
                String barCircuits = circuitsByBar.get(entry);
                String barKcal = kcalByBar.get(entry);
                String barLabel = labelByBar.get(entry);
                param1Text.setText(barTime);
                param2Text.setText(barCircuits);
                param3Text.setText("");
                param4Text.setText(barKcal);
                param5Text.setText("");
                headerAdapter.setItems(TrackRecordQuery.queryByDay(dayKeyByBar.get(entry)));
                overallText.setText(TrackDateUtils.formatKcalLabel(barLabel));
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Like the day view, but also shows the active-day count with its unit, and uses the week
     * label as it stands. Selecting a bar reloads the list with that week's raw range key.
     */
    private void showWeekDetails(final BarChart mBarChart, ArrayList<String> xValues, ArrayList<String> rangeKeys, ArrayList<BarEntry> yData, ArrayList<String> circuits, ArrayList<Integer> activeDays, ArrayList<String> kcal, ArrayList<String> labels) {
        int length = xValues.size();
        String lastTime = String.valueOf((int) Math.floor(yData.get(length - 1).getVal()));
        String lastCircuits = circuits.get(length - 1);
        String lastActiveDays = String.valueOf(activeDays.get(length - 1));
        String lastKcal = kcal.get(length - 1);
        String lastLabel = labels.get(length - 1);

        param1Text.setText(lastTime);
        param2Text.setText(lastCircuits);
        param3Text.setText(lastActiveDays);
        param4Text.setText(lastKcal);
        param5Text.setText(getResources().getString(R.string.track_unit_days));
        overallText.setText(lastLabel);

        final HashMap<BarEntry, String> xValueByBar = new HashMap<BarEntry, String>();
        final HashMap<BarEntry, String> rangeKeyByBar = new HashMap<BarEntry, String>();
        final HashMap<BarEntry, String> circuitsByBar = new HashMap<BarEntry, String>();
        final HashMap<BarEntry, Integer> activeDaysByBar = new HashMap<BarEntry, Integer>();
        final HashMap<BarEntry, String> kcalByBar = new HashMap<BarEntry, String>();
        final HashMap<BarEntry, String> labelByBar = new HashMap<BarEntry, String>();
        for (int i = 0; i < yData.size(); i++) {
            xValueByBar.put(yData.get(i), xValues.get(i));
            rangeKeyByBar.put(yData.get(i), rangeKeys.get(i));
            circuitsByBar.put(yData.get(i), circuits.get(i));
            activeDaysByBar.put(yData.get(i), activeDays.get(i));
            kcalByBar.put(yData.get(i), kcal.get(i));
            labelByBar.put(yData.get(i), labels.get(i));
        }
        mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                String barTime = String.valueOf(((int) Math.floor(entry.getVal())));
                String barCircuits = circuitsByBar.get(entry);
                String barActiveDays = String.valueOf(activeDaysByBar.get(entry));
                String barKcal = kcalByBar.get(entry);
                String barLabel = labelByBar.get(entry);

                param1Text.setText(barTime);
                param2Text.setText(barCircuits);
                param3Text.setText(barActiveDays);
                param4Text.setText(barKcal);
                overallText.setText(barLabel);
                // The raw "first-last" range key, not the display label, is passed to the week
                // query.
                headerAdapter.setItems(TrackRecordQuery.queryByWeek(rangeKeyByBar.get(entry)));
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }

    /**
     * Like the week view, but the month label is passed through formatKcalLabel both for the
     * initial text and on each selection. Selecting a bar reloads the list with that month's raw
     * key.
     */
    private void showMonthDetails(final BarChart mBarChart, ArrayList<String> xValues, ArrayList<String> rangeKeys, ArrayList<BarEntry> yData, ArrayList<String> circuits, ArrayList<Integer> activeDays, ArrayList<String> kcal, ArrayList<String> labels) {
        int length = xValues.size();
        int lastTime = (int) Math.floor(yData.get(length - 1).getVal());
        String lastCircuits = circuits.get(length - 1);
        String lastActiveDays = String.valueOf(activeDays.get(length - 1));
        String lastKcal = kcal.get(length - 1);
        String lastLabel = labels.get(length - 1);

        param1Text.setText(String.valueOf(lastTime));
        param2Text.setText(lastCircuits);
        param3Text.setText(lastActiveDays);
        param4Text.setText(lastKcal);
        param5Text.setText(getResources().getString(R.string.track_unit_days));
        overallText.setText(TrackDateUtils.formatKcalLabel(lastLabel));
        final HashMap<BarEntry, String> xValueByBar = new HashMap<BarEntry, String>();
        final HashMap<BarEntry, String> rangeKeyByBar = new HashMap<BarEntry, String>();
        final HashMap<BarEntry, String> circuitsByBar = new HashMap<BarEntry, String>();
        final HashMap<BarEntry, Integer> activeDaysByBar = new HashMap<BarEntry, Integer>();
        final HashMap<BarEntry, String> kcalByBar = new HashMap<BarEntry, String>();
        final HashMap<BarEntry, String> labelByBar = new HashMap<BarEntry, String>();
        for (int i = 0; i < yData.size(); i++) {
            xValueByBar.put(yData.get(i), xValues.get(i));
            rangeKeyByBar.put(yData.get(i), rangeKeys.get(i));
            circuitsByBar.put(yData.get(i), circuits.get(i));
            activeDaysByBar.put(yData.get(i), activeDays.get(i));
            kcalByBar.put(yData.get(i), kcal.get(i));
            labelByBar.put(yData.get(i), labels.get(i));
        }
        mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                String barTime = String.valueOf(((int) Math.floor(entry.getVal())));
                String barCircuits = circuitsByBar.get(entry);
                String barActiveDays = String.valueOf(activeDaysByBar.get(entry));
                String barKcal = kcalByBar.get(entry);
                String barLabel = labelByBar.get(entry);
                barLabel = TrackDateUtils.formatKcalLabel(barLabel);
                param1Text.setText(barTime);
                param2Text.setText(barCircuits);
                param3Text.setText(barActiveDays);
                param4Text.setText(barKcal);
                overallText.setText(barLabel);
                // The raw year/month key from groupByMonth is passed to the query, not the
                // formatted label.
                headerAdapter.setItems(TrackRecordQuery.queryByMonth(rangeKeyByBar.get(entry)));
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }

    /**
     * The total view sums every day instead of reading the last bar. activeDays counts days with a
     * positive duration. circuits and kcal are both parsed as long and throw on non-numeric
     * text.
     */
    private void showOverallDetails(final BarChart mBarChart, ArrayList<String> xValues, ArrayList<String> rangeKeys, ArrayList<BarEntry> yData, ArrayList<String> circuits, ArrayList<String> kcal) {
        int length = xValues.size();

        int activeDays = 0;

        for (int i = 0; i < yData.size(); i++) {
            if (yData.get(i).getVal() > 0) {
                activeDays++;
            }
        }
        long totalTime = 0;
        long totalCircuits = 0;
        long totalKcal = 0;

        for (int i = 0; i < length; i++) {
            // Adding a float to a long with += narrows after each step, so fractional minutes are
            // dropped one bar at a time. Example: 10 + 2.7 stores 12.
            totalTime += yData.get(i).getVal();
            totalCircuits += Long.parseLong(circuits.get(i));
            totalKcal += Long.parseLong(kcal.get(i));
        }

        String timeShow = String.valueOf(((int) Math.floor(totalTime)));
        param1Text.setText(timeShow);
        param2Text.setText(String.valueOf(totalCircuits));
        param3Text.setText(String.valueOf(activeDays));
        param4Text.setText(String.valueOf(totalKcal));
        param5Text.setText(getResources().getString(R.string.track_unit_days));
        overallText.setText(getResources().getString(R.string.track_overall));

        // Selecting any bar keeps the totals already on screen and reloads the full record list,
        // so the summary does not change to a single day.
        mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                CharSequence timeText = param1Text.getText();
                CharSequence circuitsText = param2Text.getText();
                CharSequence activeDaysText = param3Text.getText();
                CharSequence kcalText = param4Text.getText();
                param1Text.setText(timeText);
                param2Text.setText(circuitsText);
                param3Text.setText(activeDaysText);
                param4Text.setText(kcalText);
                headerAdapter.setItems(TrackRecordQuery.queryAll());
                param5Text.setText(getResources().getString(R.string.track_unit_days));

            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Sets up the bar chart: no scaling, hidden Y axes with the left one starting at 0 so bars
     * rise from zero, a bottom X axis in grey, and no legend.
     */
    private void setupBarChart() {
        barChart.setOnChartGestureListener(this);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        barChart.setScaleEnabled(false);
        barChart.setNoDataText(null);
        // Viewport offsets are in pixels: 5 left and right, 80 above and 120 below for the X
        // labels.
        barChart.setViewPortOffsets(5f, 80, 5f, 120);


        barChart.setDescription("");
        barChart.setTouchEnabled(true);

        barChart.setDrawValueAboveBar(false);

        barChart.setMaxVisibleValueCount(20);
        barChart.getXAxis().setDrawGridLines(false);

        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisLeft().setAxisMinValue(0f);
        barChart.getAxisLeft().setSpaceTop(0f);
        barChart.getAxisRight().setSpaceBottom(0f);

        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setTextSize(14f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.rgb(179, 179, 179));
        xAxis.setLabelsToSkip(0);
        xAxis.setTypeface(Typeface.SANS_SERIF);
        xAxis.setDrawAxisLine(false);
        Legend l = barChart.getLegend();
        l.setEnabled(false);
    }


    /**
     * All five buttons share the fragment's onClick. This must run after initViews, which finds
     * the button views.
     */
    private void bindClickListeners() {
        shareButton.setOnClickListener(this);
        dayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        totalButton.setOnClickListener(this);
    }


    /**
     * Clears the selected state of all four period buttons so exactly one can be reselected by the
     * caller.
     */
    private void resetPeriodSelection() {
        dayButton.setSelected(false);
        weekButton.setSelected(false);
        monthButton.setSelected(false);
        totalButton.setSelected(false);
    }

    /**
     * Each branch records its usage event before acting; the period branches reload the chart with
     * codes 1 to 4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_imagebutton:
                bbase.usage().recordEvent("Track_Share_Click", StringConstants.defaultValue());
                shareTrack();
                break;

            case R.id.day_button:
                bbase.usage().recordEvent("Track_State_Day_Click", StringConstants.defaultValue());
                selectDayPeriod();
                break;

            case R.id.week_button:
                bbase.usage().recordEvent("Track_State_Week_Click", StringConstants.defaultValue());
                selectWeekPeriod();
                break;

            case R.id.month_button:
                bbase.usage().recordEvent("Track_State_Month_Click", StringConstants.defaultValue());
                selectMonthPeriod();
                break;
            case R.id.total_button:
                bbase.usage().recordEvent("Track_State_Total_Click", StringConstants.defaultValue());
                selectTotalPeriod();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the share bundle from the texts currently on screen, so it reflects the selected bar
     * and period. param1 supplies both the count and the minutes string, and param2 both exercises
     * and circuits. The two flags come from timeRange (4 total, 1 day).
     */
    private void shareTrack() {
        shareUsed = true;
        // Stopping the ripple together with setting shareUsed keeps it stopped after later
        // rebuilds too.
        rippleBackground.stopRippleAnimation();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(getActivity(), ShareDetailActivity.class);

        bundle.putString("PROGRAM_NAME", overallText.getText().toString());
        bundle.putString("PROGRAM_COUNTS", param1Text.getText().toString());
        bundle.putString("PROGRAM_TIMES", param1Text.getText().toString() + " " + getString(R.string.min));
        bundle.putString("PROGRAM_EXERCISES", param2Text.getText().toString());
        bundle.putString("PROGRAM_CIRCUITS", param2Text.getText().toString());
        bundle.putString("PROGRAM_KCAL", param4Text.getText().toString());
        bundle.putString("PROGRAM_DAY", param3Text.getText().toString());

        bundle.putBoolean("NEEDS_SHOW_TOTAL", timeRange == 4);
        bundle.putBoolean("NEEDS_SHOW_DAY", timeRange == 1);
        bundle.putInt("PROGRAM_SHARE_TYPE", 1);

        intent.putExtras(bundle);

        startActivity(intent);

    }

    /**
     * Selects Day and reloads with code 1, which lists today's records.
     */
    private void selectDayPeriod() {
        resetPeriodSelection();
        dayButton.setSelected(true);
        loadTrackData(1);
    }

    /**
     * Selects Week and reloads with code 2.
     */
    private void selectWeekPeriod() {
        resetPeriodSelection();
        weekButton.setSelected(true);
        loadTrackData(2);
    }

    /**
     * Selects Month and reloads with code 3.
     */
    private void selectMonthPeriod() {
        resetPeriodSelection();
        monthButton.setSelected(true);
        loadTrackData(3);
    }

    /**
     * Selects Total and reloads with code 4, which sums all days in the summary.
     */
    private void selectTotalPeriod() {
        resetPeriodSelection();
        totalButton.setSelected(true);
        loadTrackData(4);
    }


    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }



    /**
     * Calendar.MONTH is zero-based, so 1 is added before asking for the name. Example: month index
     * 2 becomes 3, and the label is that month's name, a space and the day of the month.
     */
    public String getTodayLabel() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        String label = TrackDateUtils.getMonthName(month);
        label += " " + day;
        return label;
    }

    /**
     * Runs only when the ad flag is on and the view exists. The first call creates, caches and
     * shows a banner. Later calls replace it only when the current one has no material ready; a
     * ready banner is kept as is. The id is read from the fourth entry of the account's others
     * list.
     */
    private void updateDavinciAd() {
        if (SMSettings.getInstance().isAdsOpen("sw140")
                && isViewCreated()) {

            int davinciId = bbase.account().getMaterial().getOthers().get(3).getDavinciId();

            if (davinciAd == null) {
                davinciAd = new BannerAdController(davinciId, adContainer);
                davinciAd.setCacheEnabled(true);
                davinciAd.show();
            } else {
                if (!davinciAd.isMaterialReady()) {
                    davinciAd.destroy(true);

                    davinciAd = new BannerAdController(davinciId, adContainer);
                    davinciAd.setCacheEnabled(true);
                    davinciAd.show();
                }
            }
        }
    }

    /**
     * The pager can call this before the view exists; updateAdVisibility checks for a null
     * container, and any exception from the ad calls is caught and printed instead of crashing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                updateAdVisibility();
                updateDavinciAd();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Unregisters from EventBus to balance onCreate, and destroys the banner and clears its
     * container so they are not held past the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        bmiDao = null;
        if (davinciAd != null) {
            davinciAd.destroy(true);
            davinciAd = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Animates the line chart for 500 ms to center on the tapped point, using the axis of the data
     * set it belongs to: left for BMI at index 0, right for weight at index 1.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        lineChart.centerViewToAnimated(e.getXIndex(), e.getVal(), ((LineData) lineChart.getData()).getDataSetByIndex(dataSetIndex).getAxisDependency(), 500);
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Builds the line data. The X labels are the MM/dd dates of each record, and the two entry
     * lists use the record's list position as the X index, so points line up with their dates.
     */
    private void populateBmiChart() {
        ArrayList<SMBMI> bmiList = loadBmiList();
        //set x axis dates
        ArrayList<String> dates = new ArrayList<String>();
        int bmiSize = bmiList.size();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        Date date = new Date();
        // One Date object is reused for every label, with only its time changed before each
        // format.
        for(int i = 0; i < bmiSize; i++){
            date.setTime(bmiList.get(i).getSelectTime());
            dates.add(sdf.format(date));
        }
        //set weight Entries
        ArrayList<Entry> weightEntries = new ArrayList<Entry>();
        for(int i = 0; i < bmiSize; i++) {
            SMBMI bmi = bmiList.get(i);
            // Records with a BMI of 0 add no point to either line, but their date label stays on
            // the axis, leaving a gap at that index.
            if(bmi.getBmi() != 0) {
                if (bmi.isKG()) {
                    weightEntries.add(new Entry(bmi.weight_kg, i));
                } else {
                    weightEntries.add(new Entry(AchievementHelper.lbToKg(bmi.getWeight_lb()), i));
                }
            }
        }
        LineDataSet weightDataSet = new LineDataSet(weightEntries, "Weight Set");
        weightDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        weightDataSet.setColor(getActivity().getResources().getColor(R.color.weight_color));
        weightDataSet.setCircleColor(getActivity().getResources().getColor(R.color.weight_color));
        weightDataSet.setLineWidth(2f);
        weightDataSet.setCircleRadius(3f);
        weightDataSet.setFillAlpha(65);
        weightDataSet.setFillColor(getActivity().getResources().getColor(R.color.weight_color));
        weightDataSet.setHighLightColor(0);
        weightDataSet.setDrawCircleHole(false);


        //set BMI Entries
        ArrayList<Entry> bmiEntries = new ArrayList<Entry>();
        for(int i = 0; i < bmiSize; i++) {
            SMBMI bmi = bmiList.get(i);
            if(bmi.getBmi() != 0) {
                bmiEntries.add(new Entry(bmi.getBmi(), i));
            }
        }

        LineDataSet bmiDataSet = new LineDataSet(bmiEntries, "BMI Set");
        bmiDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        bmiDataSet.setColor(getActivity().getResources().getColor(R.color.bmi_color));
        bmiDataSet.setCircleColor(getActivity().getResources().getColor(R.color.bmi_color));
        bmiDataSet.setLineWidth(2f);
        bmiDataSet.setCircleRadius(3f);
        bmiDataSet.setFillAlpha(65);
        bmiDataSet.setFillColor(getActivity().getResources().getColor(R.color.bmi_color));
        bmiDataSet.setDrawCircleHole(false);
        bmiDataSet.setHighLightColor(0);


        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        // The order sets the data set indexes: BMI is 0 and weight is 1, which onValueSelected
        // relies on to find the axis.
        dataSets.add(bmiDataSet);
        dataSets.add(weightDataSet);


        //create a data object with the datasets
        LineData data = new LineData(dates, dataSets);
        // A colour of 0 is fully transparent, which hides the value labels drawn above each point.
        data.setValueTextColor(0);
        data.setValueTextSize(9f);

        lineChart.setData(data);
    }

    /**
     * Returns BMI records dated before now; a null result becomes an empty list so callers can
     * loop without a null check.
     */
    private ArrayList<SMBMI> loadBmiList() {
        ArrayList<SMBMI> bmiArrayList = bmiDao.queryBefore(System.currentTimeMillis(), 1);
        return bmiArrayList == null ? new ArrayList<SMBMI>() : bmiArrayList;
    }

    /**
     * Counts BMI records dated before now; setupBmiChart uses it to size the minimum zoom and pick
     * the last X index.
     */
    private long getTrackedDays() {
        return bmiDao.countBefore(System.currentTimeMillis());
    }
    /**
     * Delivered on the main thread. It acts only while the fragment is attached and its activity
     * is not finishing. It always updates the ad container's visibility and, for non-premium
     * users, loads or refreshes the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPremiumStateChangeEvent(PremiumStateEvent event) {
        if (isAdded() && !getActivity().isFinishing()) {
            if (adContainer != null) {
                updateAdVisibility();
                if (event.isPremium()) {
                    return;
                }
                updateDavinciAd();
            }
        }
    }
}
