/*
 * Shows one BMI record as text: the BMI value, plus weight and height, each in the unit its flags
 * pick. It also offers a share button. setBmi and clearBmi both go through setInnerBmi, which
 * keeps the given record (possibly null) and fills the three text views. For null it renders a new
 * SMBMI with both metric flags set, so the card shows that object's default values in KG and CM.
 * The share button opens HealthReportActivity, with no extras, only while a record is stored;
 * otherwise it shows a "data not available" toast.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.activity.HealthReportActivity;
import daltedex.lifestyle.beautyfit.model.SMBMI;

public class TrackHealthCardView extends FrameLayout implements View.OnClickListener {

    private TextView bmiText;
    private TextView weightText;
    private TextView heightText;
    private View shareButton;

    private SMBMI bmi;

    public TrackHealthCardView(@NonNull Context context) {
        this(context, null);
    }

    public TrackHealthCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackHealthCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before initViews, because its lookups search
        // this view's children.
        inflate(context, R.layout.view_track_health, this);
        initViews();
    }

    private void initViews() {
        bmiText = (TextView) findViewById(R.id.tv_bmi);
        weightText = (TextView) findViewById(R.id.tv_weight);
        heightText = (TextView) findViewById(R.id.tv_height);
        shareButton = findViewById(R.id.btn_share_health);

        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            if (bmi == null) {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.current_data_not_available), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getContext(), HealthReportActivity.class);
                getContext().startActivity(intent);
            }
        }
    }

    public void setBmi(SMBMI bmi) {
        setInnerBmi(bmi);
    }

    public void clearBmi() {
        setInnerBmi(null);
    }

    private void setInnerBmi(SMBMI bmi) {
        // The field is set before the placeholder swap, so after clearBmi it stays null and
        // onClick keeps refusing to share.
        this.bmi = bmi;
        if (bmi == null) {
            bmi = new SMBMI();
            bmi.setKG(true);
            bmi.setCM(true);
        }
        // Concatenating with an empty string turns the numeric value into text for setText.
        bmiText.setText(bmi.getBmi() + "");
        if (bmi.isKG()) {
            weightText.setText(bmi.getWeight_kg() + "KG");
        } else {
            weightText.setText(bmi.getWeight_lb() + "LB");
        }
        if (bmi.isCM()) {
            heightText.setText(bmi.getHeight_cm() + "CM");
        } else {
            // Imperial height is shown as separate feet and inches, so values 5 and 7 give "5FT
            // 7IN".
            heightText.setText(bmi.getHeight_ft() + "FT  " + bmi.getHeight_in() + "IN");
        }
    }

}
