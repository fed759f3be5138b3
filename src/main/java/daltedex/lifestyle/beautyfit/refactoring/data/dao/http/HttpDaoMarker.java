package daltedex.lifestyle.beautyfit.refactoring.data.dao.http;

/**
 * empty marker interface
 */
public interface HttpDaoMarker {
}
