package mm.purchasesdk.core.h;

import mm.purchasesdk.fingerprint.MarkManager;

public final class UserInfo {
    /**
     * The app signature that the fingerprint module gathered.
     */
    public String getUserSignature() {
        return MarkManager.getAppSignature();
    }
}
