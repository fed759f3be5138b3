package daltedex.lifestyle.beautyfit.refactoring.data.dao.local;

import daltedex.lifestyle.beautyfit.model.SMBMI;

import java.util.ArrayList;

public interface BmiDao extends BaseDao<SMBMI> {

    /**
     * query all data before the time
     *
     * @param order 0: no sort; 1: ascending sort; 2: descending sort
     */
    ArrayList<SMBMI> queryBefore(long time, int order);

    /**
     * get the record with the latest select time before now
     */
    SMBMI getLatest();

    long countBefore(long time);
}
