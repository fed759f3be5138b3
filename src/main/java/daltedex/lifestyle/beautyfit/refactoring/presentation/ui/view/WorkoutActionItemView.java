/*
 * Shows one workout action as a row, with its name, total time, picture and a lock badge.
 * setAction stores the row position and the action, then looks up the localized name and drawable
 * through SMDataHelper using the action's id. The whole row is clickable. An unlocked row passes
 * its position and action to the ActionClickListener, while a locked one shows a purchase-first
 * toast instead. A click before setAction hands the listener position 0 and a null action.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.AbstractModels;

public class WorkoutActionItemView extends FrameLayout implements View.OnClickListener {

    private ImageView actionImage;
    private ImageView lockImage;
    private TextView actionNameText;
    private TextView actionTimeText;
    private int position;
    private AbstractModels.ActionBean action;
    private boolean locked;
    private ActionClickListener listener;

    public interface ActionClickListener {

        void onActionClick(int position, AbstractModels.ActionBean action);

    }

    public WorkoutActionItemView(@NonNull Context context) {
        this(context, null);
    }

    public WorkoutActionItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutActionItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.item_workout_action, this);
        initViews();
        // The listener sits on the whole item rather than a child, so a tap anywhere on the row
        // counts.
        setOnClickListener(this);
    }

    private void initViews() {
        actionImage = (ImageView) findViewById(R.id.iv_action);
        lockImage = (ImageView) findViewById(R.id.iv_lock);
        actionNameText = (TextView) findViewById(R.id.tv_action_name);
        actionTimeText = (TextView) findViewById(R.id.tv_action_time);
    }

    public void setAction(int position, AbstractModels.ActionBean action) {
        this.position = position;
        this.action = action;

        String id = action.get_id();
        // Any exception from the lookups is printed and the steps after it are skipped. The views
        // then keep whatever they showed before, such as text or an image from an earlier bind.
        try {
            String actionTitle = SMDataHelper.getLocalizedString(id, SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
            actionNameText.setText(actionTitle);

            SMDataHelper.getLocalizedString(id, SMDataHelper.SM_NAME_TYPE.ACTION_DESC);
            // A total time of 30 shows as "30 sec".
            actionTimeText.setText(action.getTotalTime() + " sec");
            int resId = SMDataHelper.getDrawableResId(id, SMDataHelper.SM_NAME_TYPE.ACTION_DRAWABLE);
            Glide.with(getContext()).asBitmap().load(resId).centerCrop().into(actionImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLock(boolean locked) {
        this.locked = locked;
        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift.
        lockImage.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The lock is checked first, so locked rows show the toast even when no listener is set.
        if (!locked) {
            if (listener != null) {
                listener.onActionClick(position, action);
            }
        } else {
            Toast.makeText(getContext(), getContext().getText(R.string.toast_purchase_first), Toast.LENGTH_LONG).show();
        }

    }

    public void setInnerListener(ActionClickListener listener) {
        this.listener = listener;
    }

}
