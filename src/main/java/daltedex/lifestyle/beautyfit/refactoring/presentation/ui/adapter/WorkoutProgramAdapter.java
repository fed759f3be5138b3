/*
 * Shows ProgrameModel entries as typed cards between an optional header and a bottom row inflated
 * from workout_bottom. getItemViewType puts the header at 0 and marks ad and video-ad entries by
 * fixed ids. Other entries become locked, paid or free cards from the model's flags, and the last
 * position or any unmatched position is the footer. onCreateViewHolder builds the matching custom
 * view at full width. onBindViewHolder hands the program to free and paid cards, and only asks ad
 * and challenge views to refresh themselves.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.model.ProgrameModel;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.other.ItemViewHolder;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem.WorkoutAdItemView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem.WorkoutChallengeItemView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem.WorkoutFreeProgramItemView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem.WorkoutPaidProgramItemView;

import java.util.List;

public class WorkoutProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ad and video ad share one view class, and FOOTER_ITEM doubles as the type for any position
     * without a program.
     */
    private static final int HEADER = 0;
    private static final int AD_ITEM = 1;

    private static final int LOCKED_PROGRAM_ITEM = 3;
    private static final int FREE_PROGRAM_ITEM = 4;
    private static final int PAID_PROGRAM_ITEM = 5;
    private static final int FOOTER_ITEM = 6;
    private static final int VIDEO_AD_ITEM = 7;

    /**
     * Null and empty both count as zero programs.
     */
    private List<ProgrameModel> programs;

    private Context context;
    /**
     * When set, it adds a row at position 0 and shifts every program down by one.
     */
    private View headerView;

    public WorkoutProgramAdapter(Context context) {
        this.context = context;
    }

    /**
     * Neither this nor setPrograms notifies the RecyclerView, so the caller must refresh it
     * afterwards.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setPrograms(List<ProgrameModel> programs) {
        this.programs = programs;
    }

    @Override
    public int getItemViewType(int position) {
        int type = FOOTER_ITEM;
        if (position == 0 && headerView != null) {
            type = HEADER;
        } else if (position != getItemCount() - 1) {
            ProgrameModel program = getProgram(position);
            if (program != null) {
                // The fixed ids are tested before the unlock and paid flags, so an ad entry is
                // shown as an ad whatever its flags say.
                if (TextUtils.equals(program.get_id(), "program_name_workout_ad")) {
                    type = AD_ITEM;
                } else if (TextUtils.equals(program.get_id(), "program_name_workout_video")) {
                    type = VIDEO_AD_ITEM;
                } else if (!program.isIsUnlock()) {
                    type = LOCKED_PROGRAM_ITEM;
                } else if (program.isPaid()) {
                    type = PAID_PROGRAM_ITEM;
                } else {
                    type = FREE_PROGRAM_ITEM;
                }
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder;
        switch (viewType) {
            case HEADER:
                // The stored header view is wrapped as is, with no change to its layout params.
                holder = new ItemViewHolder(headerView);
                break;

            case FREE_PROGRAM_ITEM:
                WorkoutFreeProgramItemView itemView = new WorkoutFreeProgramItemView(context);
                setFullWidthLayout(itemView);
                holder = new ItemViewHolder(itemView);
                break;

            case PAID_PROGRAM_ITEM:
                WorkoutPaidProgramItemView paidView = new WorkoutPaidProgramItemView(context);
                setFullWidthLayout(paidView);
                holder = new ItemViewHolder(paidView);
                break;

            case LOCKED_PROGRAM_ITEM:
                WorkoutChallengeItemView challengeView = new WorkoutChallengeItemView(context);
                setFullWidthLayout(challengeView);
                holder = new ItemViewHolder(challengeView);
                break;

            case AD_ITEM:
            case VIDEO_AD_ITEM:
                // Both ad types use the same view, which refreshes itself on bind instead of
                // taking program data.
                WorkoutAdItemView ad = new WorkoutAdItemView(context);
                setFullWidthLayout(ad);
                holder = new ItemViewHolder(ad);
                break;

            // Covers FOOTER_ITEM and any type id not listed above.
            default:
                View itemBottom = LayoutInflater.from(context)
                        .inflate(R.layout.workout_bottom, parent, false);
                holder = new ItemViewHolder(itemBottom);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View target = holder.itemView;
        // Skips by holder type first; program binding then goes by view class.
        int type = holder.getItemViewType();
        if (type == HEADER || type == FOOTER_ITEM) {
            return;
        }

        // Looks up the program again by position; a null result leaves the row unbound.
        ProgrameModel program = getProgram(position);
        if (program == null) {
            return;
        }

        if (target instanceof WorkoutFreeProgramItemView) {
            WorkoutFreeProgramItemView p = (WorkoutFreeProgramItemView) target;
            p.setProgramData (program);
        } else if (target instanceof WorkoutPaidProgramItemView) {
            WorkoutPaidProgramItemView p = (WorkoutPaidProgramItemView) target;
            p.setProgramData(program);
        } else if (target instanceof WorkoutAdItemView) {
            WorkoutAdItemView p = (WorkoutAdItemView) target;
            // Ad and challenge views are not given the program, only told to refresh.
            p.refresh();
        } else if (target instanceof WorkoutChallengeItemView) {
            WorkoutChallengeItemView p = (WorkoutChallengeItemView) target;
            p.refreshProgress();
        }
    }

    private ProgrameModel getProgram(int position) {
        int offset = getHeaderCount();
        int count = getProgramCount();
        // Example with a header and 2 programs: offset is 1 and count is 2, so positions 1 and 2
        // are valid and position 3 returns null.
        if (count > 0 && position >= offset && position < count + offset) {
            // position从0 开始
            int idx = position - offset;
            // Rechecks the index against the list itself before reading.
            if (idx >= 0 && idx < programs.size()) {
                return programs.get(idx);
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // The trailing 1 is the bottom row, so even with no programs the bottom view shows.
        return getHeaderCount() + getProgramCount() + 1;
    }

    /**
     * Views built in code start without layout params; this makes them fill the list width with
     * wrap-content height.
     */
    private void setFullWidthLayout(View view) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
    }

    /**
     * Public so callers can convert between adapter positions and program indices.
     */
    public int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    private int getProgramCount() {
        return programs == null || programs.isEmpty() ? 0 : programs.size();
    }
}
