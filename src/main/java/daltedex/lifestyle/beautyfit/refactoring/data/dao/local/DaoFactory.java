/*
 * Static factory that returns a new LiteOrm-backed implementation of each local DAO interface on
 * every call.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.local;

import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.impl.BmiDaoImpl;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.local.impl.RecordDaoImpl;

public class DaoFactory {

    public static BmiDao newBmiDao() {
        return new BmiDaoImpl();
    }

    public static RecordDao newRecordDao() {
        return new RecordDaoImpl();
    }
}
