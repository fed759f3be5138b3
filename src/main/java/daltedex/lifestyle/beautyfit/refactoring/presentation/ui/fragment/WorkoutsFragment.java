/*
 * Shows the workouts tab: a RecyclerView whose header summarises exercise statistics and weekly
 * day counts, followed by the program list with an ad slot placed inside it. The root view is
 * inflated once and reused when the view is recreated. initViews builds the header and adapter,
 * ties the title background's alpha to scrolling and fills everything through updateOverview,
 * which refresh repeats once the view exists. Program order follows TipsManager: the program whose
 * id matches the tips type moves to the top, and onStart redraws the first row after the header
 * when the tips should be removed.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.fragment.BaseFragment;
import daltedex.lifestyle.beautyfit.helper.DateHelper;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.helper.RecordStats;
import daltedex.lifestyle.beautyfit.helper.TipsManager;
import daltedex.lifestyle.beautyfit.model.ProgrameModel;
import daltedex.lifestyle.beautyfit.model.SMRecord;
import daltedex.lifestyle.beautyfit.refactoring.common.callback.ShareCallbacks;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.FatBurningOpActivityBean;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.WorkoutExerciseStatisticsBean;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter.WorkoutProgramAdapter;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.other.RecyclerViewExpandBinder;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem.WorkoutHeaderView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class WorkoutsFragment extends BaseFragment {

    private static final String TAG = WorkoutsFragment.class.getSimpleName();

    /**
     * Kept across onCreateView calls so that the list, its adapter and the header are built only
     * once.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private WorkoutHeaderView headerView;
    private WorkoutProgramAdapter programAdapter;
    private RecyclerViewExpandBinder titleAlphaController;
    private View titleBg;

    private FatBurningOpActivityBean fatBurningBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and runs initViews; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_workouts, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so it is detached from its old container before the
        // system adds it to the new one.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        TipsManager tipsManager = TipsManager.getInstance();
        // getHeaderCount() is the position of the first program row; with one header, position 1
        // is redrawn.
        if (tipsManager.shouldRemoveTips() && programAdapter != null) {
            tipsManager.resetTips();
            programAdapter.notifyItemChanged(programAdapter.getHeaderCount());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fatBurningBean = null;
    }

    public void refresh() {
        // Calls made before the view exists do nothing.
        if (isViewCreated()) {
            updateOverview(true);
        }
    }

    private void initViews() {
        // Because initViews runs only when the root view is inflated, these page-view events are
        // recorded once per inflation.
        bbase.usage().record("Workout_Fragment_PV", StringConstants.defaultValue());
        bbase.usage().recordEvent("Workout_Fragment_PV");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_program);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        headerView = new WorkoutHeaderView(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        programAdapter = new WorkoutProgramAdapter(getActivity());
        programAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(programAdapter);
        titleBg = rootView.findViewById(R.id.view_workout_title_bg);
        initTitleAlpha();
        updateOverview(false);
    }

    private void initTitleAlpha() {
        if (recyclerView != null && titleAlphaController == null) {
            // The fade spans 160dp minus the translucent title height; at density 3 with a 168px
            // title, this gives 480 - 168 = 312px.
            int transitionY = DisplayUtils.dpToPx(bbase.app(), 160.0F) - (int) getResources().getDimension(R.dimen.sm_auto_translucent_titleView_height);
            titleAlphaController = new RecyclerViewExpandBinder(recyclerView, transitionY);
            titleAlphaController.setProgressListener(new ShareCallbacks.BiValueCallback<Boolean, Float>() {
                @Override
                public void onCallback(Boolean aBoolean, Float aFloat) {
                    // Only the progress value is used, as the title background's alpha; the
                    // Boolean is ignored.
                    titleBg.setAlpha(aFloat);
                }
            });
        }
    }

    private void updateOverview(boolean notify) {
        bbase.usage().record("Workout_Overall_Show", StringConstants.defaultValue());
        headerView.setAnalysisData(buildStatistics());

        int[] weeklyRecord = RecordStats.getWeeklyDayCounts();
        headerView.setExerciseData(weeklyRecord);

        // false here means the program list does not notify by itself; the call below notifies the
        // adapter once for the header and the programs together.
        loadPrograms(false);

        programAdapter.notifyDataSetChanged();
    }

    private void loadPrograms(boolean notify) {
        if (programAdapter != null) {
            ArrayList<ProgrameModel> models = SMDataHelper.getInstance().getProgrames();

            String type = TipsManager.getTipsType();

            List<ProgrameModel> newModels;
            // With no tips type, the list keeps its original order in a copy.
            if (type == null) {
                newModels = new ArrayList<>(models);
            } else {
                // Matching programs are prepended, so A, B, C with type B become B, A, C; if
                // several match, the last match ends up first.
                newModels = new LinkedList<>();
                for (ProgrameModel model : models) {
                    if (model.get_id().equals(type)) {
                        newModels.add(0, model);
                    } else {
                        newModels.add(model);
                    }
                }
            }
            // This placeholder entry marks where the ad row goes in the list.
            ProgrameModel model = new ProgrameModel();
            model.set_id("program_name_workout_ad"); // 开辟一个插入广告的区域
            // With 4 or more programs the slot becomes the fourth item, so five programs become
            // three programs, the ad, then two programs. With fewer, the slot goes last, so two
            // programs become two programs then the ad.
            if(newModels.size()>=4){
                newModels.add(3, model);
            } else newModels.add(model);

            programAdapter.setPrograms(newModels);

            SMSettings.getInstance().setPendingFlag(false);

            if (notify) {
                programAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Aggregates every stored SMRecord: kcal in total and for today, distinct days, and a time
     * value that grows by 7 for each record.
     */
    private WorkoutExerciseStatisticsBean buildStatistics() {
        HashSet<String> days = new HashSet<>();

        ArrayList<SMRecord> records = SMDataHelper.getInstance().getLiteOrm().query(SMRecord.class);

        long time = 0;
        long kcal = 0;
        long todayKcal = 0;

        if (records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                SMRecord record = records.get(i);
                // Time depends only on the record count: 4 records give 28.
                time = time + 7;

                // A kcal string that Long.parseLong cannot parse throws NumberFormatException and
                // stops the whole build.
                long kcalInt = Long.parseLong(record.kcal);
                kcal += kcalInt;

                // Days are counted by distinct day string, so two records on the same day count
                // once; empty values are skipped.
                if (!TextUtils.isEmpty(record.getCurrentDay())) {
                    days.add(record.getCurrentDay());
                }

                long endTime = record.getEndTime();
                // Only records whose end time falls today add to todayKcal.
                if (DateHelper.isToday(endTime)) {
                    todayKcal += kcalInt;
                }
            }
        }

        // Circuits come from RecordStats, not from the records counted above.
        int circuits = RecordStats.getTotalCircuits();

        WorkoutExerciseStatisticsBean bean = new WorkoutExerciseStatisticsBean();
        bean.setCircuits(circuits);
        bean.setDays(days.size());
        bean.setKcal(kcal);
        bean.setTodayKcal(todayKcal);
        bean.setTime(time);
        return bean;
    }
}
