/*
 * Checked exception for failed signature verification. Only the message constructor sets a
 * non-zero error code.
 */
package mm.purchasesdk.fingerprint;

public final class VerifyException extends Exception {

    private int errorCode;

    public VerifyException() {
        super();
    }

    public VerifyException(String message) {
        super(message);
        errorCode = -2147483641;
    }


}
