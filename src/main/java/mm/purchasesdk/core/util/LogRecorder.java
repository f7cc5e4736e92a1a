package mm.purchasesdk.core.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends log lines to a file beside Logger's IAPConfig, when that folder exists.
 */
public final class LogRecorder {
    private static final String LOG_FILE = "IAPLog";

    public static synchronized void record(String tag, String message) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/InAppBillingLibrary");
        if (!dir.isDirectory()) {
            return;
        }
        try {
            FileWriter writer = new FileWriter(new File(dir, LOG_FILE), true);
            writer.write(tag + ": " + message + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
