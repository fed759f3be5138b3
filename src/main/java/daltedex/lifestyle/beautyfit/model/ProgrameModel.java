/*
 * Non-challenge workout model: isChallenge always returns false, ignoring the stored flag.
 */
package daltedex.lifestyle.beautyfit.model;

import java.io.Serializable;

public class ProgrameModel extends AbstractModels implements Serializable {


    @Override
    public boolean isChallenge() {
        return false;
    }

}
