/*
 * Appends one "tag: message" line per call to the IAPLog file in the InAppBillingLibrary folder of
 * external storage, writing nothing unless that folder already exists. Calls are synchronized, so
 * lines from different threads never interleave.
 */
package mm.purchasesdk.core.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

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
            // Opened in append mode, so earlier lines are kept.
            Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, LOG_FILE), true), "UTF-8");
            writer.write(tag + ": " + message + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
