package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl;

import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.BaseHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoMarker;

/**
 * 占位用的空的HTTP Dao
 */

public class PlaceholderHttpDao extends BaseHttpDao implements HttpDaoMarker {
}
