/*
 * report adds one to a counter in a private preferences file; the event constants number the
 * dialog outcomes and clicks from 1 to 12.
 */
package mm.purchasesdk.core.stats;

import android.content.Context;
import android.content.SharedPreferences;

import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.util.Logger;

/**
 * Counts the dialogs' click events in the app's preferences, per app id and pay code.
 */
public final class Statistics {
    public static final int SUCCESS_CLOSE = 1;
    public static final int SUCCESS_CLOSE_ALT = 2;
    public static final int PURCHASED_CLOSE = 3;
    public static final int FAIL_CLOSE = 4;
    public static final int FAIL_CLOSE_ALT = 5;
    public static final int RETRY_CLICK = 6;
    public static final int SUCCESS_CONFIRM = 7;
    public static final int SUCCESS_CONFIRM_ALT = 8;
    public static final int PURCHASED_CONFIRM = 9;
    public static final int FAIL_CONFIRM = 10;
    public static final int FAIL_CONFIRM_ALT = 11;
    public static final int CONFIRM_CLICK = 12;

    private static final String PREFS = "mm_statistics";

    public static void report(Context context, RequestParams params, int event) {
        // The key joins app id, pay code and event: e.g. app 300, code 01 and event 6 give
        // "300_01_6"; a null id becomes the text "null".
        String key = params.getAppId() + "_" + params.getPayCode() + "_" + event;
        Logger.info("Statistics", "event " + key);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The count starts from 0 for a new key; commit writes it before returning.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
    }
}
