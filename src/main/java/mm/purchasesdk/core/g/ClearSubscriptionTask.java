/*
 * Stores and checks subscriptions in a private SharedPreferences file: each record keeps the valid
 * date under the appId_payCode_imsi key and the trade id under that key plus ".tradeId". query
 * deletes an expired record for the request's item and the current IMSI, the query task calls
 * saveSubscription and hasSubscription, and sendRequest talks to no server.
 */
package mm.purchasesdk.core.g;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mm.purchasesdk.core.h.BaseRequest;
import mm.purchasesdk.core.h.BaseResponse;
import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.i.QueryResponse;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

/**
 * The subscriptions stored on this device, keyed by app id, pay code and IMSI, each with its
 * valid date and trade id.
 */
public final class ClearSubscriptionTask implements RequestTask {
    private static final String TAG = ClearSubscriptionTask.class.getSimpleName();
    private static final String PREFS = "mm_subscriptions";
    private static final String DATE_FORMAT = "yyyyMMddHHmmss";

    private final SharedPreferences prefs;

    public ClearSubscriptionTask(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Drops this item's record when its valid date has passed.
     */
    @Override
    public void query(QueryResponse response, RequestParams params) {
        String key = key(params.getAppId(), params.getPayCode(), DeviceInfo.getImsi());
        // A record absent from the store is left alone; only one that is present with a past or
        // unparseable date is removed.
        if (prefs.contains(key) && !isValid(prefs.getString(key, null))) {
            Logger.info(TAG, "subscription expired: " + key);
            clearSubscription(params.getAppId(), params.getPayCode(), DeviceInfo.getImsi());
        }
    }

    @Override
    public String sendRequest(BaseRequest request, BaseResponse response, RequestParams params) {
        return null;
    }

    public void clearSubscription(String appId, String payCode, String imsi) {
        String key = key(appId, payCode, imsi);
        // Both entries are removed in one edit, so no trade id outlives its date.
        prefs.edit().remove(key).remove(key + ".tradeId").commit();
    }

    void saveSubscription(String appId, String payCode, String imsi, String validDate, String tradeId) {
        String key = key(appId, payCode, imsi);
        prefs.edit().putString(key, validDate).putString(key + ".tradeId", tradeId).commit();
    }

    boolean hasSubscription(String appId, String payCode, String imsi) {
        return isValid(prefs.getString(key(appId, payCode, imsi), null));
    }

    private static String key(String appId, String payCode, String imsi) {
        return appId + "_" + payCode + "_" + imsi;
    }

    /**
     * The date is yyyyMMddHHmmss in the device's default time zone, and a record is valid only
     * while that moment is after now: e.g. 20991231235959 is valid, while null or an unparseable
     * text counts as expired. A new formatter per call avoids sharing one, as SimpleDateFormat
     * isn't thread-safe.
     */
    private static boolean isValid(String validDate) {
        if (validDate == null) {
            return false;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(validDate).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
