/*
 * LiteOrm row in the "challenge" table recording progress on one challenge: the program id p_id,
 * which must not be null, whether it is complete, the period, and curPos, the action position
 * reached.
 */
package daltedex.lifestyle.beautyfit.model;

import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("challenge")
public class SMChallenge implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;
    @NotNull
    public String p_id;
    /**
     * Public fields can be read and written directly as well as through the accessors, which only
     * copy values.
     */
    public boolean isComplete;
    public int period;//期数

    public int curPos;

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getCurPos() {
        return curPos;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }
}
