/*
 * band maps a BMI onto an index from 0 to 3. That index picks both the string resource in
 * CATEGORIES and the row of program ids in PROGRAMS. Both arrays must therefore keep the same
 * order and have four entries each.
 */
package daltedex.lifestyle.beautyfit.helper;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.engine.SMDataHelper;
import daltedex.lifestyle.beautyfit.model.ProgrameModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The BMI category (WHO bands) and the programs recommended for it.
 */
public class BmiHelper {

    /**
     * The rows follow the bands in order: underweight, normal, overweight, obese.
     */
    private static final String[][] PROGRAMS = {
            {"morning_wake_up", "before_sleep_stretch", "yoga_balance"},
            {"seven_day_challenge", "classic_full_body", "abs_workout"},
            {"seven_day_challenge", "leg_workout", "hiit_for_core_training_level_1"},
            {"classic_full_body", "butt_workout", "hiit_for_core_training_level_1"}};

    private static final int[] CATEGORIES = {R.string.bmi_underweight, R.string.bmi_normal,
            R.string.bmi_overweight, R.string.bmi_obese};

    /** The category's text (a string resource). */
    public static int getBmiCategory(float bmi) {
        return CATEGORIES[band(bmi)];
    }

    public static List<ProgrameModel> getRecommendedPrograms(float bmi) {
        List<ProgrameModel> programs = new ArrayList<>();
        for (String id : PROGRAMS[band(bmi)]) {
            ProgrameModel program = SMDataHelper.getInstance().getProgrameById(id);
            // Ids not found are skipped, so the list can hold fewer than three programs.
            if (program != null) {
                programs.add(program);
            }
        }
        return programs;
    }

    private static int band(float bmi) {
        // Each upper bound is exclusive: 18.4 → 0, 24.9 → 1, 25 → 2, 30 → 3. NaN fails every
        // comparison and lands in 3.
        return bmi < 18.5f ? 0 : bmi < 25f ? 1 : bmi < 30f ? 2 : 3;
    }
}
