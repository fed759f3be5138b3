package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

/**
 * The logged-in user as the server answers "/user/get" with origin "me"; kept in the account store.
 */
public class DetailUserInfo extends UserInfo {
}
