/*
 * Reads and counts SMRecord rows through LiteOrm whose endTime lies strictly between start and
 * end. Example: with start 100 and end 200, endTime 150 matches while 100 and 200 do not.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.local.impl;

import com.litesuits.orm.db.assit.QueryBuilder;

import daltedex.lifestyle.beautyfit.model.SMRecord;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.BaseLiteOrmDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.RecordDao;

import java.util.ArrayList;

public class RecordDaoImpl extends BaseLiteOrmDao<SMRecord> implements RecordDao {

    @Override
    public ArrayList<SMRecord> queryBetween(long start, long end) {
        return queryBetweenSorted(start, end, 0);
    }

    /**
     * @param order 0: no sort; 1: ascending sort; 2: descending sort
     */
    public ArrayList<SMRecord> queryBetweenSorted(long start, long end, int order) {
        // Rows are filtered on endTime but sorted on selectTime.
        QueryBuilder<SMRecord> qb = new QueryBuilder<>(getEntityClass())
                .whereGreaterThan("endTime", start)
                .whereAppendAnd()
                .whereLessThan("endTime", end);
        // Any order value other than 1 or 2 leaves the result unsorted, which is what queryBetween
        // relies on by passing 0.
        if (order == 1) {
            qb.appendOrderAscBy("selectTime");
        } else if (order == 2) {
            qb.appendOrderDescBy("selectTime");
        }
        return getDb().query(qb);
    }

    @Override
    public long countBetween(long start, long end) {
        // Uses the same exclusive endTime bounds as queryBetweenSorted, but selects only _id for
        // counting.
        QueryBuilder<SMRecord> qb = new QueryBuilder<>(getEntityClass())
                .columns(new String[]{"_id"})
                .whereGreaterThan("endTime", start)
                .whereAppendAnd()
                .whereLessThan("endTime", end);
        return getDb().queryCount(qb);
    }

    @Override
    protected Class<SMRecord> getEntityClass() {
        return SMRecord.class;
    }
}
