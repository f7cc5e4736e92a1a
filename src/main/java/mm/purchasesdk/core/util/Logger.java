/*
 * Provides the SDK's leveled logging: each static helper funnels into log, which prints through
 * the matching android.util.Log call and records to LogRecorder when the level is at least
 * minLevel. minLevel starts at LEVEL_WARNING, and loadLogLevel can replace it from a config file
 * on external storage. An instance wraps a listener as an InvocationHandler. It logs each call by
 * method name, adds the status code and StatusCode reason for four completion callbacks, then
 * forwards the call to target.
 */
package mm.purchasesdk.core.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import mm.purchasesdk.core.StatusCode;

public class Logger implements InvocationHandler {
    private static final String TAG = Logger.class.getSimpleName();

    public static final int LEVEL_INFO = 0;
    public static final int LEVEL_WARNING = 1;
    public static final int LEVEL_ERROR = 2;
    /**
     * With this default, info messages are dropped until loadLogLevel reads 0.
     */
    public static int minLevel = LEVEL_WARNING;

    private Object target;

    /**
     * A proxy handler that logs each listener callback and forwards it to target.
     */
    public Logger(Object target) {
        this.target = target;
    }

    /**
     * A level above 2 still passes the gate and prints through Log.i.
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

    public static void info(String tag, String message) {
        log(LEVEL_INFO, tag, message);
    }

    public static void warn(String tag, String message) {
        log(LEVEL_WARNING, tag, message);
    }

    /**
     * The stack trace goes to the Android log, but LogRecorder gets only the tag and message.
     */
    public static void logException(String tag, String message,
                                    Exception exception) {
        if (LEVEL_ERROR >= minLevel) {
            Log.e(tag, message, exception);
            LogRecorder.record(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        log(LEVEL_ERROR, tag, message);
    }

    @Override
    public Object invoke(
	  Object proxy, Method method, Object[] args)
	  throws IllegalAccessException, InvocationTargetException {

        String methodDesc = method.getName();
        // Everything here is logged at LEVEL_ERROR, so it shows for every minLevel from 0 to 2.
        Logger.log(LEVEL_ERROR, "PurchaseListener", methodDesc);

        if (methodDesc.compareTo("onQueryFinish") == 0) {
            // These branches require args[0] to be an Integer status code; anything else throws
            // ClassCastException before the call is forwarded.
            Logger.log(LEVEL_ERROR, "PurchaseListener", "query statuscode = " + args[0] + " (" + StatusCode.getReason(((Integer)args[0]).intValue()) + ")");
        } else if (methodDesc.compareTo("onInitFinish") == 0) {
            Logger.log(LEVEL_ERROR, "PurchaseListener", "Init statuscode = " + args[0] + " (" + StatusCode.getReason(((Integer)args[0]).intValue()) + ")");
        } else if (methodDesc.compareTo("onUnsubscribeFinish") == 0) {
            Logger.log(LEVEL_ERROR, "PurchaseListener", "Unsubscribe statuscode = " + args[0] + " (" + StatusCode.getReason(((Integer)args[0]).intValue()) + ")");
        } else if (methodDesc.compareTo("onBillingFinish") == 0) {
            Logger.log(LEVEL_ERROR, "PurchaseListener", "Billing statuscode = " + args[0] + " (" + StatusCode.getReason(((Integer)args[0]).intValue()) + ")");
        }

        // Logging comes first, so the call is recorded even if target throws. Method.invoke wraps
        // an exception thrown by target in InvocationTargetException.
        return method.invoke(target, args);
    }

    /**
     * Reads InAppBillingLibrary/IAPConfig under external storage and joins all lines with no
     * separator before parsing. "0" sets minLevel 0, but "1" and "2" on separate lines become
     * "12", which falls to the default of 1.
     */
    public static void loadLogLevel() {
    	String path = Environment.getExternalStorageDirectory() + "/InAppBillingLibrary/IAPConfig";
        File file = new File(path);

        if (file.exists()) {
            try {
                String instr = "";
                InputStream in = new FileInputStream(file);
                InputStreamReader inReader = new InputStreamReader(in);
                BufferedReader buffReader = new BufferedReader(inReader);
                String line;
                while ((line = buffReader.readLine()) != null) {
                    instr += line;
                }
                in.close();

                // Surrounding spaces or any non-numeric text throw NumberFormatException. Like a
                // missing or unreadable file, this leaves minLevel at 1.
                int v = Integer.valueOf(instr);

                switch (v) {
                    case 1:
                        minLevel = 1;
                        break;
                    case 0:
                        minLevel = 0;
                        break;
                    case 2:
                        minLevel = 2;
                        break;
                    default:
                        minLevel = 1;
                }
            } catch (FileNotFoundException e) {
                minLevel = 1;
            } catch (IOException e) {
                minLevel = 1;
            } catch (NumberFormatException e) {
                minLevel = 1;
            }
        } else {
            minLevel = 1;
        }
    }
}
