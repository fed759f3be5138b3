/*
 * Shared setter that lets either follow-list bean have its follow flag changed through one type.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

public interface Followable {
    public void setFollowValue(boolean followValue);
}
