/*
 * Holds the billing SDK's process-wide state in static fields: device identity (IMSI, IMEI,
 * service id), session and order values, network flags and screen metrics. getImsi, getServiceId
 * and generateTransactionId replace a null or blank value with "10086", so callers never see an
 * empty one. The network helpers build request URLs from getHost and getPort, and return null or
 * "" when there is no active network. initDisplay scales UiLayout values in place, so it calls
 * reset first to start from the base sizes; clearSession also calls reset.
 */
package mm.purchasesdk.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import mm.purchasesdk.core.PurchaseListener;
import mm.purchasesdk.core.ui.UiLayout;
import mm.purchasesdk.fingerprint.IdentifyApp;

public final class DeviceInfo {
    private static Messenger messenger;
    private static PurchaseListener listener;
    /**
     * initialized starts true, unlike the other flags.
     */
    private static Boolean initialized = true;
    /**
     * connected and wifi feed getConnectionType. Both are boxed Booleans, so setting either to
     * null makes getConnectionType throw NullPointerException when it unboxes them.
     */
    private static Boolean connected = false;
    private static Boolean wifi = false;
    private static Message pendingMessage;
    private static Boolean pendingReset = false;
    private static Boolean paying = false;
    private static String appId = null;
    private static String protocolVersion = "1";
    private static String pendingData = "";
    private static boolean cacheEnabled = false;

    private static String charge = null;
    private static String orderId = null;
    private static String callbackUrl = null;
    private static String serviceCode = "";
    private static String payUrl = null;
    private static String channel = "";
    private static String userId = null;
    private static String sessionKey = "";
    private static int sessionMode;

    private static String resultCode = "0";

    public static String getPort() {
        return "80";
    }

    public static String getHost() {
        return "billing.store.example";
    }

    /**
     * The URL is logged at info level, which Logger prints only after loadLogLevel has set
     * minLevel to 0.
     */
    public static String getTaacUrl() {
        String url = "http://" + getHost() + ":" + getPort() + "/taac";
        Logger.log(Logger.LEVEL_INFO, "MMBillingSDk", "Copyright url-->" + url);
        return url;
    }

    public static void setUserId(String userId) {
        DeviceInfo.userId = userId;
    }

    public static void setChannel(String channel) {
        DeviceInfo.channel = channel;
    }

    public static String getServiceCode() {
        return serviceCode;
    }

    public static void setServiceCode(String serviceCode) {
        DeviceInfo.serviceCode = serviceCode;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static void setOrderId(String orderId) {
        DeviceInfo.orderId = orderId;
    }

    public static void setCallbackUrl(String callbackUrl) {
        DeviceInfo.callbackUrl = callbackUrl;
    }

    /**
     * imsi starts empty, so the first loadImsi call queries the telephony service. Once setImsi
     * has run, imsi is never blank.
     */
    private static String imsi = "";

    /**
     * A blank value such as "  " is stored as "10086". That non-blank value also stops loadImsi
     * from querying the telephony service later.
     */
    public static void setImsi(String imsi)
    {
        if (imsi!=null && imsi.trim().length()>0){
            DeviceInfo.imsi = imsi;
        }
        else {
            DeviceInfo.imsi = "10086";
        }
    }

    private static String imei = "";

    /**
     * Unlike setImsi, null becomes "" and a blank string is kept as given.
     */
    public static void setImei(String imei) {
        DeviceInfo.imei = (imei != null) ? imei : "";
    }

    public static String getImei() {
        return imei;
    }

    private static String serviceId = "";

    /**
     * Same fallback as setImsi: null or whitespace-only becomes "10086".
     */
    public static void setServiceId(String serviceId)
    {
        if (serviceId!=null && serviceId.trim().length()>0){
            DeviceInfo.serviceId = serviceId;
        }
        else {
            DeviceInfo.serviceId = "10086";
        }
    }

    /**
     * Codes: "1" for connected over Wi-Fi, "2" for connected otherwise, "4" for not connected.
     * wifi is ignored while connected is false.
     */
    public static String getConnectionType() {
        String type;
        if (connected) {
            if (wifi) {
                type = "1";
            } else {
                type = "2";
            }
        } else {
            type = "4";
        }

        return type;
    }

    private static Boolean trialMode = false;

    /**
     * Only "1" after trimming enables trial mode, so " 1 " counts and "true" does not. A null
     * argument throws NullPointerException.
     */
    public static void setTrialMode(String tri) {
        if (tri.trim().equals("1")) {
            trialMode = true;
        } else {
            trialMode = false;
        }
    }

    /**
     * Applies the same "10086" fallback to serviceId and imsi as their getters, then delegates to
     * IdentifyApp.
     */
    public static String generateTransactionId(String imeiValue, String srcId) {
        return IdentifyApp.generateTransactionID(imeiValue, srcId, serviceId!=null && serviceId.trim().length()>0? serviceId : "10086", imsi!=null && imsi.trim().length()>0? imsi : "10086");
    }

    /**
     * A whitespace-only model string comes back as "", not as the spaces.
     */
    public static String getModel() {
        String model = Build.MODEL;
        if (model == null || model.trim().length() <= 0) {
            model = "";
        }
        return model;
    }

    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        if (osVersion == null || osVersion.trim().length() <= 0) {
            osVersion = "";
        }
        return osVersion;
    }

    /**
     * Clears the session key, result code and trial mode, then restores the UiLayout base sizes so
     * a later initDisplay scales from the defaults.
     */
    public static void clearSession() {

        Logger.info("Global", "reset");
        DeviceInfo.sessionKey = "";
        DeviceInfo.resultCode = "0";
        trialMode = false;
        reset();
    }

    /**
     * These are the unscaled defaults, and initDisplay multiplies several of them in place.
     * Without this reset a second initDisplay would compound the scaling: on a 1600-pixel-high
     * portrait screen, buttonWidthPercent 10 becomes 20 and then 40.
     */
    private static void reset() {
        UiLayout.buttonWidthPercent = 10;// 确定按钮等宽比例
        UiLayout.iconScalePercent = 10;// 标题图标等比缩放比例
        UiLayout.paddingPercent = 10;// 上下左右的padding的比
        UiLayout.inputHeightPercent = 20;// 两个输入框高度等高比例
        UiLayout.titleBarPercent = 1.0F;// 标题行高度比，根据横竖屏计算，基准为1
        UiLayout.fontScale = 1.0F;
        UiLayout.titleFontSize = 16;// 标题文字大小
        UiLayout.fontSize = 15;// 标准字体的字号
        UiLayout.smsFontSize = 16;// 短信文字大小
        UiLayout.headerFontSize = 18;// 支付标题的字体大小
    }

    public static void setPayUrl(String payUrl) {
        DeviceInfo.payUrl = payUrl;
    }

    public static Boolean getInitialized() {
        return initialized;
    }

    public static void setInitialized(Boolean initialized) {
        DeviceInfo.initialized = initialized;
    }

    public static PurchaseListener getListener() {
        return listener;
    }

    public static void setListener(PurchaseListener listener) {
        DeviceInfo.listener = listener;
    }

    public static Messenger getMessenger() {
        return messenger;
    }

    public static void setMessenger(Messenger messenger) {
        DeviceInfo.messenger = messenger;
    }

    public static Boolean getConnected() {
        return connected;
    }

    public static void setConnected(Boolean connected) {
        DeviceInfo.connected = connected;
    }

    public static String getImsi() {
    	return ((imsi!=null && imsi.trim().length()>0)? imsi : "10086");
    }

    public static String getServiceId() {
    	String serviceId = DeviceInfo.serviceId;

        if (serviceId==null || serviceId.trim().length()<=0 ) {
            serviceId = "10086";
        }

        return serviceId;
    }

    /**
     * If the package lookup fails, the exception is only printed, info stays null, and the next
     * line throws NullPointerException.
     */
    public static String getPackageName(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String packname = info.packageName;
        return packname;
    }

    /**
     * Returns the SSID exactly as WifiManager reports it for the current connection.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        String wifiname = wifiinfo.getSSID();
        return wifiname;
    }

    /**
     * Walks every interface and every address in enumeration order and returns the first
     * non-loopback one, which may be IPv4 or IPv6. Returns "" if none is found or if enumeration
     * throws SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return "";
    }

    /**
     * The value must be longer than six characters, and the first five are returned. The
     * five-character fallback "10086", or any value of six characters or fewer, yields "".
     */
    public static String getOperatorPrefix() {
    	String imsiString = DeviceInfo.imsi;

        if (imsiString==null || imsiString.trim().length()<=0 ) {
            imsiString = "10086";
        }

        String imsiPrefix = "";
        if(imsiString!=null && imsiString.trim().length()>6){
            imsiPrefix = imsiString.substring(0, 5);
        }

        return imsiPrefix;
    }

    /**
     * Filled by initDisplay from the default display's metrics.
     */
    public static float density;
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Padding is 2% of the pixel size, truncated: a 1080-pixel width gives paddingX 21.
     * contentWidth then subtracts both sides: 1080 - 42 = 1038.
     */
    public static void initDisplay(Context context) {

        DeviceInfo.reset();

        UiLayout.init();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        DeviceInfo.density = dm.density;
        DeviceInfo.screenHeight = dm.heightPixels;
        DeviceInfo.screenWidth = dm.widthPixels;
        UiLayout.paddingX = (int)(DeviceInfo.screenWidth * 0.02);
        UiLayout.paddingY = (int)(DeviceInfo.screenHeight * 0.02);

        UiLayout.contentWidth = (DeviceInfo.screenWidth - 2*UiLayout.paddingX);
        UiLayout.contentHeight = (DeviceInfo.screenHeight - 2*UiLayout.paddingY);
        // Low-density screens start from padding 5 instead of 10. This runs before the orientation
        // branch, so the scaling below applies to 5.
        if (DeviceInfo.density<1){
            UiLayout.paddingPercent = 5;
        }

        // Landscape scales against an 800-pixel width and a 480-pixel height. A 1280x720 screen
        // gives scalePercent 1280*100/800 = 160, so buttonWidthPercent 10 becomes 16. fontScale is
        // 720/480 = 1.5, and titleBarHeight is 720*39/100, truncated to 280.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            UiLayout.fontScale = DeviceInfo.screenHeight / 480.0F;

            // 横屏的标题栏高度比例
            UiLayout.titleBarPercent = 39;
            UiLayout.titleBarHeight = (int)(DeviceInfo.screenHeight * UiLayout.titleBarPercent/100);

            UiLayout.titleTextPercent = 31;
            UiLayout.titleTextSize = (int)(DeviceInfo.screenHeight * UiLayout.titleTextPercent/100);

            UiLayout.scalePercent = DeviceInfo.screenWidth*100/800;
            UiLayout.buttonWidthPercent = (int)(UiLayout.buttonWidthPercent * UiLayout.scalePercent / 100.0F);
            UiLayout.iconScalePercent = (int)(UiLayout.iconScalePercent * UiLayout.scalePercent / 100.0F);
            UiLayout.paddingPercent = (int)(UiLayout.paddingPercent * UiLayout.scalePercent / 100.0F);
            UiLayout.inputHeightPercent = (int)(UiLayout.inputHeightPercent * UiLayout.scalePercent / 100.0F);

            UiLayout.landscape = true;

            // 仅在密度为1时按比例缩放字体
            if(DeviceInfo.density == 1){

                // With density 1 and the 1280x720 example, headerFontSize 18 becomes 27 and
                // smsFontSize 16 becomes 24 through fontScale. fontSize uses scalePercent instead:
                // 15*160/100 = 24.
                UiLayout.headerFontSize = UiLayout.headerFontSize * UiLayout.fontScale;
                UiLayout.fontSize = UiLayout.fontSize * UiLayout.scalePercent / 100.0F;
                UiLayout.smsFontSize = UiLayout.smsFontSize * UiLayout.fontScale;
            }

        }

        else
        {
            // Portrait scales against an 800-pixel height for both fontScale and scalePercent. A
            // 1600-pixel-high screen gives fontScale 2.0 and scalePercent 200, so
            // inputHeightPercent 20 becomes 40, and at density 1 fontSize 15 becomes 30.
            UiLayout.fontScale = DeviceInfo.screenHeight / 800.0F;

            // 竖屏的标题栏高度比例
            UiLayout.titleBarPercent = 42;
            UiLayout.titleBarHeight = (int)(DeviceInfo.screenHeight * UiLayout.titleBarPercent/100);

            UiLayout.titleTextPercent = 35;
            UiLayout.titleTextSize = (int)(DeviceInfo.screenHeight * UiLayout.titleTextPercent/100);

            UiLayout.scalePercent = DeviceInfo.screenHeight*100/800;
            UiLayout.buttonWidthPercent = (int)(UiLayout.buttonWidthPercent * UiLayout.scalePercent / 100.0F);
            UiLayout.iconScalePercent = (int)(UiLayout.iconScalePercent * UiLayout.scalePercent / 100.0F);
            UiLayout.paddingPercent = (int)(UiLayout.paddingPercent * UiLayout.scalePercent / 100.0F);
            UiLayout.inputHeightPercent = (int)(UiLayout.inputHeightPercent * UiLayout.scalePercent / 100.0F);

            if(DeviceInfo.density == 1){
                UiLayout.headerFontSize = UiLayout.headerFontSize * UiLayout.fontScale;
                UiLayout.fontSize = UiLayout.fontSize * UiLayout.scalePercent / 100.0F;
                UiLayout.smsFontSize = UiLayout.smsFontSize * UiLayout.fontScale;
            }

            UiLayout.landscape = false;
        }
    }

    public static void setSessionMode(int sessionMode) {
        DeviceInfo.sessionMode = sessionMode;
    }

    /**
     * -1 while no request is recorded. lock overwrites requestCode with the caller's id without
     * checking the current value.
     */
    public static int requestCode = -1;

    /**
     * Records randomId as requestCode and returns true on every call. It shares the class monitor
     * with unlock, so the two never interleave.
     */
    public static synchronized boolean lock(int randomId) {
        requestCode = randomId;
        return true;
    }

    private static boolean locked = false;

    /**
     * Puts requestCode back to -1, its starting value.
     */
    public static synchronized void unlock() {
        locked = false;
        requestCode = -1;
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static void setPendingMessage(Message pendingMessage) {
        DeviceInfo.pendingMessage = pendingMessage;
    }

    /**
     * 计算字符串的MD5，取中间16位并转为大写16进制字串
     *
     * @param origin 原始字符串
     * @return 16位大写16进制字串
     */
    public static String md5Hex(String origin) {

        String resultString = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text hashes according to
            // that encoding.
            md.update(origin.getBytes());
            byte[] md5Data = md.digest();
            StringBuffer md5String = new StringBuffer("");
            // Each digest byte becomes two lower-case hex digits: -1 is shifted to 255 and written
            // "ff", and 10 is padded to "0a". The 16-byte digest therefore always gives 32
            // characters before trimming.
            for (int i = 0; i < md5Data.length; i++) {

                int tempByte = md5Data[i];
                if (tempByte < 0) {
                    tempByte += 256;
                }
                if (tempByte < 16) {
                    md5String.append("0");
                }
                md5String.append(Integer.toHexString(tempByte));
            }

            resultString = md5String.toString();
            // Keeps characters 8 through 23 of the 32, which are digest bytes 4 to 11.
            resultString = resultString.substring(8,24);
            resultString = resultString.toUpperCase();

            // Goes straight to Log.e, bypassing Logger's level gate and LogRecorder.
            Log.e("555", "result: " + resultString);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Returns "" if the MD5 algorithm is unavailable.
        return resultString;
    }

    public static Boolean getPaying() {
        return paying;
    }

    public static void setPaying(Boolean paying) {
        DeviceInfo.paying = paying;
    }

    private static int pendingCount = 0;
    private static Boolean ready = false;

    public static Boolean getReady() {
        return ready;
    }

    public static void setWifi(Boolean wifi) {
        DeviceInfo.wifi = wifi;
    }

    public static void enableCache(boolean cacheEnabld) {
        DeviceInfo.cacheEnabled = cacheEnabld;
    }

    public static boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public static Boolean getTrialMode() {
        return trialMode;
    }

    public static void setAppId(String id) {
        DeviceInfo.appId = id;
    }

    public static void setProtocolVersion(String version) {
        DeviceInfo.protocolVersion = version;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * Queries TelephonyManager only while imsi is null or blank. A null subscriber id becomes
     * "10086", which is then kept and logged.
     */
    public static void loadImsi(Context con) {
    	if (imsi==null || imsi.trim().length()<=0 ) {
    	    TelephonyManager tm = (TelephonyManager) con.getSystemService(
    	            Context.TELEPHONY_SERVICE);
    	    imsi = tm.getSubscriberId();
    	    if (imsi==null) {
    	        imsi = "10086";
    	    }
    	}
        Logger.log(Logger.LEVEL_INFO, "MMBillingSDk", "Imsi-->" + imsi);
    }

    /**
     * Returns null and logs an error when there is no active network. Otherwise the APN from
     * getExtraInfo is read, but both branches build the same host, port and /trust path.
     */
    public static String getTrustUrl(Context con) {
        String apn = "";
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

        String trustUrl = null;
        if (activeNetInfo == null) {

            Logger
                    .logError("MMBillingSDk",
                            "network not exists, pls check network");
        } else {
            apn = activeNetInfo.getExtraInfo();
            if (apn == null || apn.trim().length() <= 0) {
                trustUrl = "http://" + getHost() + ":" + getPort() + "/trust";
            } else {
                trustUrl = "http://" + getHost() + ":" + getPort() + "/trust";
            }
        }
        return trustUrl;
    }

    /**
     * Same pattern as getTrustUrl, with the /trusted3 path.
     */
    public static String getTrusted3Url(Context con) {
        String apn = "";
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

        String trustedUrl = null;
        if (activeNetInfo == null) {

            Logger
                    .logError("MMBillingSDk",
                            "network not exists, pls check network");
        } else {
            apn = activeNetInfo.getExtraInfo();
            if (apn == null || apn.trim().length() <= 0) {

                trustedUrl = "http://" + getHost() + ":" + getPort() + "/trusted3";

            } else {

                trustedUrl = "http://" + getHost() + ":" + getPort() + "/trusted3";
            }
        }
        return trustedUrl;
    }

    /**
     * Only the exact names "MOBILE" and "mobile" are mapped to "GPRS"; other names pass through
     * unchanged. Returns "" when there is no active network.
     */
    public static String getNetworkTypeName(Context context) {
        String typeName = "";
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo == null) {
            Logger
                    .logError("MMBillingSDk",
                            "network not exists, pls check network");
        } else {
            typeName = networkInfo.getTypeName();
            if(typeName.compareTo("MOBILE")==0||typeName.compareTo("mobile")==0){
                typeName = "GPRS";
            }
        }
        return typeName;
    }

    private static String outTradeId = null;
    private static String resultTip = null;

    /**
     * Appending System.nanoTime makes repeated calls with the same appId and payCode differ. The
     * result is the 16-character upper-case string from md5Hex.
     */
    public static String createOutTradeId(String appId, String payCode) {
        return md5Hex(appId + payCode + System.nanoTime());
    }

    public static void setOutTradeId(String outTradeId) {
        DeviceInfo.outTradeId = outTradeId;
    }

    /**
     * True when loadImsi read a SIM's IMSI rather than falling back to "10086".
     */
    public static boolean isPhone() {
        // Also false when setImsi was given a blank value or "10086" itself.
        return !"10086".equals(getImsi());
    }

    /**
     * True while the fingerprint module has gathered no app signature, so requests sign locally.
     */
    public static boolean isLocalSignMode() {
        return IdentifyApp.getAppSignature() == null;
    }

    public static String getResultTip() {
        return resultTip;
    }

    public static void setResultTip(String resultTip) {
        DeviceInfo.resultTip = resultTip;
    }

    /**
     * Returns the same embedded constant on each call.
     */
    public static String getCert(){
        String cert = "";
        cert = "MIICZzCCAdKgAwIBAgIDNJv2MAsGCSqGSIb3DQEBBTAzMQswCQYDVQQGEwJDTjEkMCIGA1UEAwwbQ01DQSBhcHBsaWNhdGlvbiBzaWduaW5nIENBMB4XDTExMDMyNDAyMjExOFoXDTMxMDMyNDAyMjExOFowXjELMAkGA1UEBhMCQ04xMzAxBgNVBAMMKuS4reWbveenu+WKqOe7iOerr+W6lOeUqOeJiOadg+S/neaKpOWjsOaYjjEaMBgGA1UEBRMRMjAxMTAzMjQxMDI0MjIyMjUwgZ0wCwYJKoZIhvcNAQEBA4GNADCBiQKBgQDb7UlB5k4kdWACNBmHM+Dw9NSD0Q4o7CR3gTaciZQlXeoCCwuYSAWuhoI5ujQsM47eH12OlIn2IwKYObwa6iVY6CLVnEhPkqQfLXPNCoOI+fFdKqLO1YD0+RRj+4oUXi7vAVBEASeyhZesT8P6m2nPpiExlZjDqJYzX/MKYcIkvwIDAQABo2QwYjATBgNVHSUEDDAKBggrBgEFBQcDAzAfBgNVHSMEGDAWgBSXIbIlzOk/0qZTaEGW5ldxZ9uyjTALBgNVHQ8EBAMCB4AwHQYDVR0OBBYEFDTw9zOSP/ZHrahKl9qApKmRNJZiMAsGCSqGSIb3DQEBBQOBgQB6KJgdTQoNXy4xErgbtiRXz7L+J05HM3K6ZFBUE4/cOFcEXiEuu2YekT+pAZcPm2A6iRdYSKo7LCMIDEZUXdMKzTzkxmk39wy05QAyS6QjW8AWp9A9ufvd741IOnjnRGfN4hzuxPjRHEG86T/+nkmYkVgl7gfLJ7mBpyRNKkzIDg==";
        return cert;
    }

}
