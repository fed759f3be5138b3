/*
 * Dialog asking whether to leave a workout. It sizes itself to the screen width minus 64dp and
 * records a usage event on show, on back and on each of its three buttons. Quit and continue are
 * forwarded to a QuitListener; close only cancels.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daltedex.business.bbase;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.helper.DisplayUtils;

public class WorkoutQuitDialog extends AppCompatDialog implements View.OnClickListener {

    private QuitListener listener;
    private View quitButton;
    private View closeButton;
    private View continueButton;

    public WorkoutQuitDialog(Context context) {
        super(context, R.style.SM_Transparent_Dialog);
        initViews();
    }

    private void initViews() {
        // Back cancels the dialog; a touch outside does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Window size is set before setContentView. If dpToPx gives 192 px for 64dp on a 1080 px
        // screen, the width is 888 px.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DisplayUtils.getScreenWidth(getContext())- DisplayUtils.dpToPx(getContext(), 64.0F);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        setContentView(R.layout.dialog_workout_quit);

        quitButton = findViewById(R.id.btn_quit);
        quitButton.setOnClickListener(this);

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        continueButton = findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);

    }

    @Override
    public void show() {
        super.show();
        bbase.usage().record("Dialog_Workout_Show", StringConstants.defaultValue());
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            bbase.usage().record("Dialog_Workout_Close_Click", StringConstants.defaultValue());
            cancel();
        } else if (v == quitButton) {
            bbase.usage().record("Dialog_Workout_Quit_Click", StringConstants.defaultValue());
            // Quit and continue do not dismiss the dialog; the listener must. With no listener
            // set, only the event is recorded.
            if (listener!=null) listener.onQuit();
        } else if (v == continueButton) {
            bbase.usage().record("Dialog_Workout_Snooze_Click", StringConstants.defaultValue());
            if (listener!=null) listener.onContinue();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel from super runs first, then the event is recorded.
        super.onBackPressed();
        bbase.usage().record("Dialog_Workout_Back_Click", StringConstants.defaultValue());
    }

    public void setListener(QuitListener listener) {
        this.listener = listener;
    }

    public interface QuitListener {
        void onQuit();
        void onContinue();
    }
}
