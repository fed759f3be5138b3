/*
 * Returns the name of the first com.google account known to AccountManager, or an empty string
 * when GET_ACCOUNTS is not granted or no such account exists.
 */
package daltedex.lifestyle.beautyfit.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import daltedex.lifestyle.beautyfit.refactoring.util.permission.PermissionUtils;

public class GoogleAccountHelper {

    public static String getGoogleAccountName(Context context) {

        if (!PermissionUtils.hasPermissions(context, "android.permission.GET_ACCOUNTS"))
            return "";
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (TextUtils.equals(account.type, "com.google")) {
                return account.name;
            }
        }
        return "";
    }
}
