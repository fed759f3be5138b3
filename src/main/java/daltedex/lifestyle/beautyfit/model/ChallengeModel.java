/*
 * Challenge workout model holding curPos, and reporting isChallenge as true regardless of the
 * stored flag.
 */
package daltedex.lifestyle.beautyfit.model;

import java.io.Serializable;

public class ChallengeModel extends AbstractModels implements Serializable {

    //表示当前正在进行的是第几个动作
    private int curPos;

    public int getCurPos() {
        return curPos;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }

    @Override
    public boolean isChallenge() {
        return true;
    }
}
