package daltedex.lifestyle.beautyfit.refactoring.data.exception;

/**
 * A failed call to the app's server: the server's error_code (-1 when there was none) and message.
 */
public class SMException extends Exception {
    private int errorCode = -1;

    public SMException(String msg) {
        super(msg);
    }

    public SMException(int errorCode) {
        this.errorCode = errorCode;
    }

    public SMException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
