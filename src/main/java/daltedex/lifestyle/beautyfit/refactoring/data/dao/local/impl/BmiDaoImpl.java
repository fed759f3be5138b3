/*
 * Reads SMBMI rows through LiteOrm, filtering on selectTime strictly earlier than a given time.
 * getLatest builds on queryBefore with a descending sort, and countBefore reuses the same filter
 * but fetches only ids.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.local.impl;

import com.litesuits.orm.db.assit.QueryBuilder;

import daltedex.lifestyle.beautyfit.model.SMBMI;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.BaseLiteOrmDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.BmiDao;

import java.util.ArrayList;

public class BmiDaoImpl extends BaseLiteOrmDao<SMBMI> implements BmiDao {

    @Override
    protected Class<SMBMI> getEntityClass() {
        return SMBMI.class;
    }

    @Override
    public ArrayList<SMBMI> queryBefore(long time, int order) {
        QueryBuilder<SMBMI> qb = new QueryBuilder<>(getEntityClass())
                .whereLessThan("selectTime", time);
        // Any order value other than 1 or 2, for example 0 or 5, leaves the result unsorted.
        if (order == 1) {
            qb.appendOrderAscBy("selectTime");
        } else if (order == 2) {
            qb.appendOrderDescBy("selectTime");
        }
        return getDb().query(qb);
    }

    @Override
    public SMBMI getLatest() {
        // Rows with selectTime at or after now are excluded. The newest earlier row comes first,
        // and null is returned when none exist.
        ArrayList<SMBMI> bmiArrayList = queryBefore(System.currentTimeMillis(), 2);
        if (bmiArrayList != null && !bmiArrayList.isEmpty()) {
            return bmiArrayList.get(0);
        }
        return null;
    }

    @Override
    public long countBefore(long time) {
        // Selecting only _id keeps the count query from loading full rows; the filter matches
        // queryBefore.
        QueryBuilder<SMBMI> qb = new QueryBuilder<>(getEntityClass())
                .columns(new String[]{"_id"})
                .whereLessThan("selectTime", time);
        return getDb().queryCount(qb);
    }

}
