/*
 * Base for LiteOrm-backed DAOs: save hands the item to the LiteOrm instance from SMDataHelper, and
 * subclasses supply the entity class used to build their queries.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.local;

import com.litesuits.orm.LiteOrm;

import daltedex.lifestyle.beautyfit.engine.SMDataHelper;

public abstract class BaseLiteOrmDao<T> implements BaseDao<T> {

    @Override
    public void save(T item) {
        getDb().save(item);
    }

    protected LiteOrm getDb() {
        return SMDataHelper.getInstance().getLiteOrm();
    }

    protected abstract Class<T> getEntityClass();
}
