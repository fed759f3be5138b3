/*
 * The constructor binds the fields, presets the units and height from the BMI DAO's latest record,
 * and shows the date. The date label opens a picker that updates selectedDay. Save validates the
 * input, writes it through LiteOrm, notifies the listener and closes the dialog. The cm button
 * switches between the single cm field and the feet-and-inches pair.
 */
package daltedex.lifestyle.beautyfit.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.helper.DateHelper;
import daltedex.lifestyle.beautyfit.model.SMBMI;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.DaoFactory;

import java.util.Calendar;

/**
 * Enters a weight and height for a chosen day (today unless another is picked) and saves them as
 * an SMBMI in the units the user picks. The latest entry's units and height are filled in.
 */
public class BmiEditDialog extends Dialog implements View.OnClickListener {

    /**
     * Called with the saved record, only after it passed validation and was written.
     */
    public interface OnBmiSavedListener {
        void onBmiSaved(SMBMI bmi);
    }

    private final Calendar selectedDay = Calendar.getInstance();
    private EditText weightEdit, heightCmEdit, heightFtEdit, heightInEdit;
    private RadioButton kgButton, cmButton;
    private View heightFtLayout;
    private TextView dateText;
    private OnBmiSavedListener onBmiSavedListener;

    public BmiEditDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView; the platform refuses it
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bmi_edit);
        weightEdit = (EditText) findViewById(R.id.et_weight);
        heightCmEdit = (EditText) findViewById(R.id.et_height_cm);
        heightFtEdit = (EditText) findViewById(R.id.et_height_ft);
        heightInEdit = (EditText) findViewById(R.id.et_height_in);
        heightFtLayout = findViewById(R.id.layout_height_ft);
        kgButton = (RadioButton) findViewById(R.id.rb_kg);
        cmButton = (RadioButton) findViewById(R.id.rb_cm);
        dateText = (TextView) findViewById(R.id.tv_date);
        // Registered before the latest record's units are checked below, so the height fields
        // shown match that preset.
        cmButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isCm) {
                heightCmEdit.setVisibility(isCm ? View.VISIBLE : View.GONE);
                heightFtLayout.setVisibility(isCm ? View.GONE : View.VISIBLE);
            }
        });
        // The weight field stays blank; only the units and the height carry over from the latest
        // entry.
        SMBMI latest = DaoFactory.newBmiDao().getLatest();
        if (latest != null) {
            ((RadioGroup) findViewById(R.id.rg_weight_unit)).check(latest.isKG() ? R.id.rb_kg : R.id.rb_lb);
            ((RadioGroup) findViewById(R.id.rg_height_unit)).check(latest.isCM() ? R.id.rb_cm : R.id.rb_ft);
            heightCmEdit.setText(String.valueOf(latest.getHeight_cm()));
            heightFtEdit.setText(String.valueOf(latest.getHeight_ft()));
            heightInEdit.setText(String.valueOf(latest.getHeight_in()));
        }
        showDate();
        dateText.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setOnBmiSavedListener(OnBmiSavedListener listener) {
        onBmiSavedListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            save();
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        } else if (v == dateText) {
            // DatePicker months are 0-based like Calendar's, so the values pass straight through
            // in both directions.
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    selectedDay.set(year, month, day);
                    showDate();
                }
            }, selectedDay.get(Calendar.YEAR), selectedDay.get(Calendar.MONTH), selectedDay.get(Calendar.DATE)).show();
        }
    }

    private void showDate() {
        dateText.setText(DateHelper.formatDate(selectedDay.getTime()));
    }

    private void save() {
        SMBMI bmi = new SMBMI();
        bmi.setKG(kgButton.isChecked());
        bmi.setCM(cmButton.isChecked());
        // The weight goes into the kg or lb field by the chosen unit, and the height into cm or
        // into both feet and inches. getBmi therefore works from whichever units were picked.
        float weight = parse(weightEdit);
        if (bmi.isKG()) {
            bmi.setWeight_kg(weight);
        } else {
            bmi.setWeight_lb(weight);
        }
        if (bmi.isCM()) {
            bmi.setHeight_cm(parse(heightCmEdit));
        } else {
            bmi.setHeight_ft(parse(heightFtEdit));
            bmi.setHeight_in(parse(heightInEdit));
        }
        // An empty field or a zero height gives no usable BMI.
        if (weight <= 0 || bmi.getBmi() <= 0 || bmi.getBmi() >= 100) {
            // The dialog stays open on invalid input so the values can be corrected.
            Toast.makeText(getContext(), R.string.bmi_input_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        bmi.setBmi(bmi.getBmi());
        bmi.setSelectTime(selectedDay.getTimeInMillis());
        // The stored day string uses the same DateHelper format as the date label.
        bmi.setCurrentDay(DateHelper.formatDate(selectedDay.getTime()));
        SMDataHelper.getInstance().getLiteOrm().save(bmi);
        // The listener is optional and is called after the save but before dismiss.
        if (onBmiSavedListener != null) {
            onBmiSavedListener.onBmiSaved(bmi);
        }
        dismiss();
    }

    private static float parse(EditText edit) {
        // Example: " 72.5 " gives 72.5, while blank or "abc" give 0, which the check in save
        // rejects as a weight.
        String text = edit.getText().toString().trim();
        try {
            return TextUtils.isEmpty(text) ? 0 : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
