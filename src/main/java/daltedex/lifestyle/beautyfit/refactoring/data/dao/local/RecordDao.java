package daltedex.lifestyle.beautyfit.refactoring.data.dao.local;

import daltedex.lifestyle.beautyfit.model.SMRecord;

import java.util.ArrayList;

public interface RecordDao extends BaseDao<SMRecord> {

    /**
     * query all data whose end time is between start and end, unsorted
     */
    ArrayList<SMRecord> queryBetween(long start, long end);

    long countBetween(long start, long end);
}
