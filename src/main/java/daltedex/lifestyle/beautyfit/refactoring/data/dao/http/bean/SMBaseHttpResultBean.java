package daltedex.lifestyle.beautyfit.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every answer of the app's server: error_code 0 is success, msg tells the error.
 */
public class SMBaseHttpResultBean {
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("msg")
    private String msg;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
