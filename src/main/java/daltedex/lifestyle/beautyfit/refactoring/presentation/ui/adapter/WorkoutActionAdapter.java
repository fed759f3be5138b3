/*
 * Lists a workout model's actions under an optional header, followed by a blank 100dp spacer row
 * at the end. View type 1 is the header at position 0 when present, type 2 is the last position,
 * and type 0 is an action row. Action rows are WorkoutActionItemView instances wired to a shared
 * listener. Binding shifts the position past the header and gives each view its action and a lock
 * flag computed from unlocked and freeActionCount. A click records analytics and opens the action
 * preview on the host activity. Neither setter notifies the RecyclerView, so changes show only
 * after the caller refreshes it.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.business.AnalyticsEvents;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;
import daltedex.lifestyle.beautyfit.model.AbstractModels;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view.WorkoutActionItemView;

public class WorkoutActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setModel is called; getActionCount treats a null model or action list as zero
     * actions.
     */
    private AbstractModels model;
    private boolean unlocked;
    /**
     * Actions at this index and above are flagged as locked while unlocked is true; it is also the
     * preview count for paid models.
     */
    private int freeActionCount;

    /**
     * When present, it occupies position 0 and shifts every action down by one.
     */
    private View headerView;

    public WorkoutActionAdapter(Context context, View headerView, boolean unlocked, int freeActionCount) {
        this.context = context;
        this.headerView = headerView;
        this.unlocked = unlocked;
        this.freeActionCount = freeActionCount;
    }

    public void setModel(AbstractModels model) {
        this.model = model;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    /**
     * Example with a header and 3 actions: the count is 5, position 0 gives 1, position 4 gives 2,
     * and positions 1 to 3 give 0.
     */
    @Override
    public int getItemViewType(int position) {
        // position从0 开始
        return position == 0 && headerView != null ? 1 : position == getItemCount() - 1 ? 2 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            // Each action row is built in code and receives the shared listener, which gets the
            // row's index and action back on click.
            WorkoutActionItemView p = new WorkoutActionItemView(context);
            p.setInnerListener(actionListener);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setLayoutParams(lp);
            holder = new RecyclerView.ViewHolder(p) {
            };
        } else if (viewType == 1) {
            // The header view instance itself is wrapped, with its layout params replaced by full
            // width and wrap-content height.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(lp);
            holder = new RecyclerView.ViewHolder(headerView) {};
        } else {
            View v = new View(context);
            // The trailing spacer is an empty view 100dp tall, converted to pixels for the current
            // display.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 100.0F));
            v.setLayoutParams(lp);
            holder = new RecyclerView.ViewHolder(v) {};
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View target = holder.itemView;
        // Header and spacer holders are not WorkoutActionItemView, so they skip binding here.
        if (!(target instanceof WorkoutActionItemView)) {
            return;
        }

        if (headerView != null) {
            position = position - 1;
        }
        // Keeps the index within the current model's action list, which may be empty or null.
        if (position < 0 || position >= getActionCount()) {
            return;
        }

        AbstractModels.ActionBean action = model.getAction().get(position);
        WorkoutActionItemView p = (WorkoutActionItemView) target;
        p.setAction(position, action);
        // For example, with unlocked true and freeActionCount 3, actions 0 to 2 are unlocked and 3
        // onward are locked; with unlocked false, none are locked.
        boolean islock = unlocked && position >= freeActionCount;
        p.setLock(islock);
    }

    @Override
    public int getItemCount() {
        // The leading 1 is the bottom spacer, so even with no model there is one row.
        return 1 + (headerView == null ? 0 : 1) + getActionCount();
    }

    private int getActionCount() {
        return model == null || model.getAction() == null ? 0 : model.getAction().size();
    }

    private WorkoutActionItemView.ActionClickListener actionListener = new WorkoutActionItemView.ActionClickListener() {
        @Override
        public void onActionClick(int index, AbstractModels.ActionBean action) {
            // Logged before the empty check, so the click is recorded even when no preview opens.
            bbase.usage().record(AnalyticsEvents.actionItemClickEvent(), action.get_id());
            if (getActionCount() == 0) {
                // nothing to preview without actions
                return;
            }
            if (unlocked && index == 0) {
                bbase.usage().record(AnalyticsEvents.unpaidFirstActionClickEvent(), model.get_id());
            }

            // For example, a paid model with unlocked true and freeActionCount 3 passes 3;
            // otherwise the model's own action count is passed.
            int count = model.isPaid() && unlocked ? freeActionCount : model.getActionCount();
            // The adapter's context must be an Activity, because it is cast for navigation.
            Navigator.getInstance().openWorkoutActionPreviewForResult((Activity) context, model, index, count);
            Navigator.getInstance().slideBottomIn((Activity) context);
        }
    };
}
