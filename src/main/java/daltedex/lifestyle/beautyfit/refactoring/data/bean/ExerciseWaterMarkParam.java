/*
 * Holds the workout figures and program name used for an exercise watermark as a plain
 * Serializable record. It has no logic beyond getters, setters and a bulk copy.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.bean;

import java.io.Serializable;

/**
 * 运动水印参数
 */
public class ExerciseWaterMarkParam implements Serializable {

    int times;
    String programName;
    int cal;
    int minutes;
    int actionCount;

    /**
     * Overwrites all five fields from the source's getters, so this object matches the source
     * field by field. A null source throws NullPointerException at the first getter. The program
     * name reference is shared, which is harmless because String is immutable.
     */
    public void copyFrom(ExerciseWaterMarkParam paramBean) {
        this.times = paramBean.getTimes();
        this.programName = paramBean.getProgramName();
        this.cal = paramBean.getCal();
        this.minutes = paramBean.getMinutes();
        this.actionCount = paramBean.getActionCount();
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public int getCal() {
        return cal;
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getActionCount() {
        return actionCount;
    }

    public void setActionCount(int actionCount) {
        this.actionCount = actionCount;
    }
}
