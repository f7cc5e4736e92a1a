/*
 * Carries a numeric request error code, such as 115 for a network failure.
 */
package mm.purchasesdk.core.h;

public final class RequestException extends Exception {
    public int errorCode;

    public RequestException(int errorCode) {
        super("request failed: " + errorCode);
        this.errorCode = errorCode;
    }
}
