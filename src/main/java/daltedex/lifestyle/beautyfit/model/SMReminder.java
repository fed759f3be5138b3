/*
 * Holds one reminder row of the ORM table "reminder". The row has an id, an open flag, a repeat
 * flag, creation, update and notice times, the next alarm time, and one switch for each day of the
 * week. Only getters and setters are defined, and no field is computed from another. Callers
 * therefore keep nextalarm consistent with noticeTime and the day switches themselves. isRepeat
 * and createTime can be set here, but they have no getters.
 */
package daltedex.lifestyle.beautyfit.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * Persisted workout reminder. The ORM assigns _id on insert; it is also the alarm's request code.
 * A new reminder repeats on every weekday until days are switched off.
 */
@Table("reminder")
public class SMReminder implements Serializable {
    /**
     * Holds 0 until the ORM inserts the row, so it gives no usable request code before that.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int _id;
    /**
     * Public and also exposed through a getter and setter, so it can be written either way.
     */
    public String p_id;
    private boolean isOpen;
    private boolean isRepeat;
    private long createTime;
    private long updateTime;
    private long noticeTime;
    /**
     * Stored as given; nothing here recomputes it when noticeTime or a day switch changes.
     */
    private long nextalarm;
    /**
     * The seven switches run from Sunday to Saturday, and each is read and written on its own.
     */
    private boolean sun = true;
    private boolean mon = true;
    private boolean tues = true;
    private boolean wed = true;
    private boolean thur = true;
    private boolean fri = true;
    private boolean sat = true;

    public int get_id() {
        return _id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public long getNextalarm() {
        return nextalarm;
    }

    public void setNextalarm(long nextalarm) {
        this.nextalarm = nextalarm;
    }

    public boolean isSun() {
        return sun;
    }

    public void setSun(boolean sun) {
        this.sun = sun;
    }

    public boolean isMon() {
        return mon;
    }

    public void setMon(boolean mon) {
        this.mon = mon;
    }

    public boolean isTues() {
        return tues;
    }

    public void setTues(boolean tues) {
        this.tues = tues;
    }

    public boolean isWed() {
        return wed;
    }

    public void setWed(boolean wed) {
        this.wed = wed;
    }

    public boolean isThur() {
        return thur;
    }

    public void setThur(boolean thur) {
        this.thur = thur;
    }

    public boolean isFri() {
        return fri;
    }

    public void setFri(boolean fri) {
        this.fri = fri;
    }

    public boolean isSat() {
        return sat;
    }

    public void setSat(boolean sat) {
        this.sat = sat;
    }
}
