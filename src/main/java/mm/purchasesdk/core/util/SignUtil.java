package mm.purchasesdk.core.util;

import android.content.Context;

import mm.purchasesdk.fingerprint.IdentifyApp;

public final class SignUtil {
    /**
     * The session signature made on this device when no app signature was gathered: the MD5 of
     * package name, out trade id and sign key, as upper-case hex, base64 encoded.
     */
    public static String createSidSignature(Context context, String outTradeId, String signKey) {
        byte[] md = IdentifyApp.digest(context.getPackageName() + "&" + outTradeId + "&" + signKey);
        if (md == null) {
            return null;
        }
        return IdentifyApp.base64encode(IdentifyApp.hex(md).toUpperCase().getBytes());
    }
}
