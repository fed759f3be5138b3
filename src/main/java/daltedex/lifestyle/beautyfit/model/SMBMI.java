/*
 * Stores one BMI entry as a LiteOrm row in the "bmi" table. It holds height in centimetres or in
 * feet and inches, weight in kilograms or pounds, flags saying which unit of each is in use, a day
 * label and the selected time. getBmi recomputes the index from those fields on every call,
 * converting units through AchievementHelper, so the unit flags must match the fields that were
 * filled.
 */
package daltedex.lifestyle.beautyfit.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import daltedex.lifestyle.beautyfit.helper.AchievementHelper;

import java.io.Serializable;

@Table("bmi")
public class SMBMI implements Serializable {

    /**
     * Column names for queries; each must stay equal to its field name, _id and selectTime.
     */
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_SELECTIME = "selectTime";

    /**
     * Assigned by the database on insert.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int _id;
    private float bmi;
    private float height_cm;
    private float height_ft;
    private float height_in;
    public float weight_kg;
    private float weight_lb;
    /**
     * When false, height_ft and height_in are read instead of height_cm; mIsKG likewise picks
     * weight_kg over weight_lb.
     */
    private boolean mIsCM;
    private boolean mIsKG;
    private String mCurrentDay;
    private long selectTime;

	/**
	 * BMI from weight in kg and height in cm; pounds and feet/inches are converted first.
	 * The result is rounded to one decimal place.
	 */
	public float getBmi() {
		float weight = isKG() ? getWeight_kg() : AchievementHelper.lbToKg(getWeight_lb());
		// Feet become inches before conversion: 5 ft 9 in gives 12 * 5 + 9 = 69 inches.
		float height = isCM() ? getHeight_cm() : AchievementHelper.inchesToCm(12.0F * getHeight_ft() + getHeight_in());
		float hm = height/100;
		// The factor 10 keeps one decimal through the integer rounding below: 70 kg at 175 cm
		// gives 700 / 1.75 / 1.75 ≈ 228.6, rounded to 229, returned as 22.9. A zero height makes
		// the quotient infinite.
		float bmiN  = weight * 10 / hm / hm;
		// Math.round on a float returns an int, so dividing by 10.0 restores the single decimal.
		return (float)(Math.round(bmiN)/10.0);
	}

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getHeight_cm() {
        return height_cm;
    }

    public void setHeight_cm(float height_cm) {
        this.height_cm = height_cm;
    }

    public float getHeight_ft() {
        return height_ft;
    }

    public void setHeight_ft(float height_ft) {
        this.height_ft = height_ft;
    }

    public float getHeight_in() {
        return height_in;
    }

    public void setHeight_in(float height_in) {
        this.height_in = height_in;
    }

    public float getWeight_kg() {
        return weight_kg;
    }

    public void setWeight_kg(float weight_kg) {
        this.weight_kg = weight_kg;
    }

    public float getWeight_lb() {
        return weight_lb;
    }

    public void setWeight_lb(float weight_lb) {
        this.weight_lb = weight_lb;
    }

    public boolean isCM() {
        return mIsCM;
    }

    public void setCM(boolean CM) {
        mIsCM = CM;
    }

    public boolean isKG() {
        return mIsKG;
    }

    public void setKG(boolean KG) {
        mIsKG = KG;
    }

    public String getCurrentDay() {
        return mCurrentDay;
    }

    public void setCurrentDay(String currentDay) {
        mCurrentDay = currentDay;
    }

    public long getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(long selectTime) {
        this.selectTime = selectTime;
    }

}
