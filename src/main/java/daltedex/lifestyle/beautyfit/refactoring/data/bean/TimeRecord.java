/*
 * Holds a labelled timing entry with start, end and elapsed values. Elapsed is only stored through
 * its setter and is never derived from start and end here.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.bean;

public class TimeRecord {
    private String label;
    private long startTime;
    private long endTime;
    private long elapsed;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }
}
