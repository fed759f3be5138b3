package daltedex.lifestyle.beautyfit.refactoring.data.bean;

/**
 * A finished workout's share card: the watermark values plus the picture and the "done for" line.
 */
public class ShareExerciseParam extends ExerciseWaterMarkParam {
    int drawableId;
    String desc;

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
