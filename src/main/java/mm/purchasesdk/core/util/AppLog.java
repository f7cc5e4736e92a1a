/*
 * Prints leveled messages to the Android log and copies each printed message to LogRecorder. The
 * gate is this class's own minLevel, which is separate from Logger.minLevel and starts at -1, so
 * info, warning and error all pass until a caller raises it. The handler method answers every call
 * with null and forwards nothing.
 */
package mm.purchasesdk.core.util;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class AppLog implements InvocationHandler {
    public static final int LEVEL_INFO = 0;
    public static final int LEVEL_WARNING = 1;
    public static final int LEVEL_ERROR = 2;
    public static String sourceTag = "0";
    public static String sourceId = "0";
    public static int minLevel = -1;
    private static boolean debugEnabled = true;

    /**
     * A level above LEVEL_ERROR still passes the gate and prints through Log.i. A message is
     * recorded only if it was printed, so raising minLevel to 2 drops info and warning from both
     * outputs.
     */
    public static void log(int level, String tag, String message) {
        if (level >= minLevel) {
            switch (level) {
                case LEVEL_INFO:
                    Log.d(tag, message);
                    break;
                case LEVEL_WARNING:
                    Log.w(tag, message);
                    break;
                case LEVEL_ERROR:
                    Log.e(tag, message);
                    break;
                default:
                    Log.i(tag, message);
                    break;
            }
            LogRecorder.record(tag, message);
        }
    }

    /**
     * The exception and its stack trace go to Log.e, but LogRecorder receives only the tag and
     * message text.
     */
    public static void logException(String tag, String message,
                                    Exception exception) {
        if (LEVEL_ERROR >= minLevel) {
            Log.e(tag, message, exception);
            LogRecorder.record(tag, message);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Object result = null;
        return result;
    }
}
