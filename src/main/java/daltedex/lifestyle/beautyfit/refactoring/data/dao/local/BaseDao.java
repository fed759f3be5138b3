package daltedex.lifestyle.beautyfit.refactoring.data.dao.local;

public interface BaseDao<T> {

    /**
     * save the item to the db
     *
     * @param item the entity to be saved
     */
    void save(T item);

}
