/*
 * Static front end to IdentifyApp for gathering app signature and trust information.
 * getAppSignature, gatherSignature, init and getTrustInfo call IdentifyApp and then copy its last
 * error into a shared static status; the last two do this only when the APK could be read.
 * getStatus reads the error from IdentifyApp directly. Calls that need a CPU ABI choose it by
 * matching the device's reported ABIs against the native library folders inside the app's own APK.
 */
package mm.purchasesdk.fingerprint;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mm.purchasesdk.core.util.Logger;

public final class MarkManager {
    public static Boolean enabled = true;

    /**
     * Holds the last IdentifyApp error, stored after each wrapped call that completes without an
     * IOException.
     */
    private static int status = 0;

    public static String getAppSignature() {
        String signature = IdentifyApp.getAppSignature();
        status = IdentifyApp.getLastError();
        return signature;
    }

    public static String getTrustInfo(Context ctx, String signature, String sessionId, String publicKey) {
        String trustInfostr = null;
        try {
            // Only whether a signature is present is logged, never its value.
            Logger.info("MarkManager", "key--->" + (signature == null ? "null" : "***"));
            Logger.info("MarkManager", "appid--->"+sessionId);
            String abi = getCpuAbi(ctx);
            Logger.info("MarkManager", "getAPKCpuABI--->"+abi);

            byte[] trustInfo = IdentifyApp.getAppTrustInfo(sessionId, abi, signature, publicKey);
            trustInfostr = new String(trustInfo);
            status = IdentifyApp.getLastError();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return trustInfostr;
    }

    public static void init(Context ctx, int identifyMode) {
        try {
            // Uses the same ABI lookup as getTrustInfo. If reading the APK fails, IdentifyApp.init
            // is never called and only a stack trace is printed.
            IdentifyApp.init(ctx, MarkManager.getCpuAbi(ctx), identifyMode);
            status = IdentifyApp.getLastError();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static byte[] base64decode(String data) throws Exception {
        byte[] res = IdentifyApp.base64decode(data);
        // IdentifyApp's null result is turned into an exception, so callers get either decoded
        // bytes or a throw, never null.
        if (res == null)
            throw new Exception("base64 decrypt data failed!");

        return res;
    }

    public static void gatherSignature(String key, String keyID, String sessionID) {
        Logger.info("MarkManager", "sessionId="+sessionID);
        IdentifyApp.gatherAppSignature(key, keyID, sessionID);
        status = IdentifyApp.getLastError();
    }

    /**
     * Reads a system property by reflection on android.os.SystemProperties.get(String, String),
     * passing null as the default. It returns null if the class or method cannot be found or if
     * the call fails.
     */
    private static String getSystemProperty(String propName) {
        Method method = null;
        String propertyValue = null;
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            method = clz.getMethod("get", String.class, String.class);
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            propertyValue = (String) method.invoke(null, propName, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return propertyValue;

    }

    public static int getStatus() {
        return IdentifyApp.getLastError();

    }

    /**
     * Picks the ABI to report. It returns the primary ABI at the first APK entry under
     * lib/<abi1>/, else abi2 if any entry was under lib/<abi2>/, else "armeabi". For example, abi1
     * "x86" and abi2 "armeabi-v7a" with only lib/armeabi-v7a/ entries in the APK gives
     * "armeabi-v7a". It returns null only when both properties are unreadable.
     */
    private static String getCpuAbi(Context context) throws IOException {
        String cpuabi1 = getSystemProperty("ro.product.cpu.abi");
        String cpuabi2 = getSystemProperty("ro.product.cpu.abi2");
        System.out.println("cpuabi1=" + cpuabi1 + ",cpuabi2=" + cpuabi2);
        if (cpuabi1 != null || cpuabi2 != null) {
            // The context must be a ContextWrapper, such as an Activity or Application, to supply
            // the APK path.
            ContextWrapper wrapper = (ContextWrapper) context;
            String apkPath = wrapper.getPackageCodePath();
            ZipFile file = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entrys = file.entries();
            boolean isSupportAbi2 = false;
            while (entrys.hasMoreElements()) {
                ZipEntry entry = entrys.nextElement();
                if (entry.getName().startsWith("lib/" + cpuabi1 + "/")) {
                    // The zip file is closed before the early return, so its handle is released on
                    // this path as well as after the full scan.
                    file.close();
                    return cpuabi1;
                }
                if (entry.getName().startsWith("lib/" + cpuabi2 + "/")) {
                    isSupportAbi2 = true;
                }

            }

            file.close();

            if (isSupportAbi2) {
                return cpuabi2;
            } else {
                return "armeabi";
            }

        } else {
            return null;
        }
    }

}
