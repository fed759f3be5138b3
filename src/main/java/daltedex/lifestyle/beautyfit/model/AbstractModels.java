/*
 * Base workout description shared by the challenge and program models: an id, total time, kcal,
 * the unlock, challenge and paid flags, and the ordered list of actions, each action with its own
 * id and time. Subclasses decide what isChallenge reports.
 */
package daltedex.lifestyle.beautyfit.model;

import java.io.Serializable;
import java.util.List;

public abstract class AbstractModels implements Serializable{

    private String _id;
    private int totalTime;
    private int kcal;
    private boolean isUnlock;
    private boolean isChallenge;
    /**
     * Null until set; getActionCount treats a null list as empty.
     */
    private List<ActionBean> action;
    private boolean isPaid;//是否是付费课程

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public boolean isIsUnlock() {
        return isUnlock;
    }

    public void setIsUnlock(boolean isUnlock) {
        this.isUnlock = isUnlock;
    }

    /**
     * Returns 0 for a null list so callers can count without a null check; a list of 12 actions
     * gives 12.
     */
    public int getActionCount() {
        return action == null ? 0 : action.size();
    }

    public List<ActionBean> getAction() {
        return action;
    }

    public void setAction(List<ActionBean> action) {
        this.action = action;
    }

    /**
     * ChallengeModel and ProgrameModel override this with a constant, so on them setChallenge does
     * not change the result.
     */
    public boolean isChallenge() {
        return isChallenge;
    }

    public void setChallenge(boolean challenge) {
        isChallenge = challenge;
    }

    /**
     * One step of a workout: its id and its duration in totalTime, held in the action list of the
     * enclosing model.
     */
    public static class ActionBean implements Serializable {

        private String _id;
        private int totalTime;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }
    }
}
