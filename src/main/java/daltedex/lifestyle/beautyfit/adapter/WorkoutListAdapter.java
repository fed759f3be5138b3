/*
 * Builds the workout program list for a RecyclerView, using one extra footer row after the
 * programs. getItemViewType sorts each position into the seven-day challenge, a free program, a
 * paid program or the footer. onCreateViewHolder builds the matching custom view for each type,
 * and onBindViewHolder passes the program to free and paid rows while challenge rows only refresh
 * their progress.
 */
package daltedex.lifestyle.beautyfit.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.model.AbstractModels;
import daltedex.lifestyle.beautyfit.model.ProgrameModel;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.other.ItemViewHolder;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem.WorkoutChallengeItemView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem.WorkoutFreeProgramItemView;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.workoutItem.WorkoutPaidProgramItemView;

import java.util.HashMap;
import java.util.List;

public class WorkoutListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as the caller's list rather than a copy, so the caller's changes show up after a notify
     * call.
     */
    private List<ProgrameModel> programs;
    private Context context;

    public WorkoutListAdapter(Context ctx, List<ProgrameModel> programs) {
        this.context = ctx;
        this.programs = programs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View types: 0 is the challenge, 1 a free program, 2 a paid program, any other the footer
        // layout.
        if (viewType == 1) {
            WorkoutFreeProgramItemView view = new WorkoutFreeProgramItemView(context);
            // Free programs in this list are shown without their tag.
            view.setNeedShowTag(false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);
        } else if (viewType == 2) {
            WorkoutPaidProgramItemView view = new WorkoutPaidProgramItemView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);
        } else if (viewType == 0) {
            WorkoutChallengeItemView view = new WorkoutChallengeItemView(context);
            setFullWidth(view);
            holder = new ItemViewHolder(view);
        } else {
            // Footer rows, type 3, are inflated from a layout and wrapped in an anonymous
            // subclass, since RecyclerView.ViewHolder is abstract.
            View view = LayoutInflater.from(context).inflate(R.layout.workout_bottom, parent, false);
            holder = new RecyclerView.ViewHolder(view) {};
        }
        return holder;
    }

    private void setFullWidth(View view) {
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The last position is always the footer, so it gets no model data.
        if (position != getItemCount() - 1) {
            AbstractModels item = getModelAt(position);
            if (item != null) {
                // The row is chosen by its view class, which matches the type returned from
                // getItemViewType for that position.
                if (holder.itemView instanceof WorkoutFreeProgramItemView) {
                    ((WorkoutFreeProgramItemView) (holder.itemView)).setProgramData(item);
                } else if (holder.itemView instanceof WorkoutPaidProgramItemView) {
                    ((WorkoutPaidProgramItemView) holder.itemView).setProgramData(item);
                } else if (holder.itemView instanceof WorkoutChallengeItemView) {
                    ((WorkoutChallengeItemView) holder.itemView).refreshProgress();
                }
            }
        }
    }

    /**
     * Returns null for a null list or a position past its end, instead of throwing.
     */
    private AbstractModels getModelAt(int position) {
        if (programs != null && position < programs.size()) {
            return programs.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // One more than the program count, so an empty or null list still shows the footer, giving
        // a count of 1.
        return (programs == null ? 0 : programs.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position != getItemCount() - 1) {
            AbstractModels item = getModelAt(position);
            if (item != null) {
                // Only the exact id "seven_day_challenge" selects the challenge row; any other
                // program is split by its paid flag.
                if (TextUtils.equals(item.get_id(), "seven_day_challenge")) {
                    return 0;
                } else {
                    return item.isPaid() ? 2 : 1;
                }
            } else {
                // A position with no model falls back to the footer type, so it is never bound to
                // program data.
                return 3;
            }
        } else {
            return 3;
        }
    }

    /**
     * Logs the challenge click twice, once as a map and once as a plain event, then opens the
     * challenge screen with a slide-in animation; the context must be an Activity for that
     * animation call.
     */
    private View.OnClickListener challengeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HashMap map = new HashMap<>();
            map.put("Program_Item_Click", "seven_day_challenge");
            bbase.usage().recordMap(AnalyticsEvents.programItemClickEvent(), map);
            bbase.usage().record(AnalyticsEvents.programItemClickEvent(), "seven_day_challenge");
            Navigator.getInstance().openThirtyDays(context);
            Navigator.getInstance().slideRightIn((Activity) context);
        }
    };
}
