/*
 * Holds package names, the component category, a signature hash and a cache value as private
 * static strings, with a helper that puts the SDK package prefix in front of a simple name.
 */
package valledor.framework.sdk.pkg;

public final class SdkConstants {
    private static String SIGNATURE_HASH = "8ddb342f2da5408402d7568af21e29f9";
    private static String CLEAR_CACHE;
    private static String FRAMEWORK_PACKAGE = "valledor.framework";
    private static String SDK_PACKAGE = "valledor.framework.sdk";
    private static String VALLEDOR_CATEGORY = "android.intent.category.VALLEDOR.COMPONENT";

    static {
        // AIDL name, result is discarded
        new StringBuilder("valledor.framework.sdk.").append("ISAFFramework").toString();
    }

    /**
     * Example: "ISAFFramework" becomes "valledor.framework.sdk.ISAFFramework".
     */
    private static String prefixSdkName(String cachedName) {
        return "valledor.framework.sdk." +cachedName;
    }
}
