/*
 * LiteOrm row in the "record" table for one workout session: program id, start and end times,
 * duration, circuit and kcal text, and a day label. The column constants name fields used in
 * queries, so renaming a field means updating its constant.
 */
package daltedex.lifestyle.beautyfit.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("record")
public class SMRecord implements Serializable {

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_CREATE_TIME = "createTime";

    public static final String COLUMN_END_TIME = "endTime";

    /**
     * Assigned automatically by the database on insert.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;
    public String p_id;
    /**
     * createTime, endTime and duringTime are plain longs with no unit fixed here; every writer and
     * reader must use the same one.
     */
    public long createTime;
    public long endTime;
    public long duringTime;
    /**
     * circuits and kcal are stored as text, so sorting or summing them needs parsing first.
     */
    public String circuits;
    public String kcal;
    public String currentDay;

    public long getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(long duringTime) {
        this.duringTime = duringTime;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCircuits() {
        return circuits;
    }

    public void setCircuits(String circuits) {
        this.circuits = circuits;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }
}
