/*
 * Checks Logger's file logging under external storage: the listener proxy that logs a billing
 * result before forwarding it, the minimum level read from the IAPConfig file, and that nothing is
 * written when the log folder is missing. Each test starts with the folder present, IAPLog deleted
 * and minLevel at LEVEL_WARNING, then reads the log back as UTF-8 text.
 */
package mm.purchasesdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;

import mm.purchasesdk.core.PurchaseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private File dir;

    @Before
    public void setUp() {
        dir = new File(Environment.getExternalStorageDirectory(), "InAppBillingLibrary");
        dir.mkdirs();
        // Deleting IAPLog before each test means a test only sees lines it wrote itself.
        new File(dir, "IAPLog").delete();
        Logger.minLevel = Logger.LEVEL_WARNING;
    }

    private String recorded() throws Exception {
        File log = new File(dir, "IAPLog");
        // A missing log file reads as empty text, so the contains checks fail instead of throwing.
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    /**
     * Writes the level to IAPConfig and reloads it, so minLevel follows the file's contents.
     */
    private void config(String level) throws Exception {
        FileWriter writer = new FileWriter(new File(dir, "IAPConfig"));
        writer.write(level);
        writer.close();
        Logger.loadLogLevel();
    }

    @Test
    public void proxyLogsTheReasonAndForwardsToTheListener() throws Exception {
        final int[] got = new int[1];
        PurchaseListener app = (PurchaseListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PurchaseListener.class}, (proxy, method, args) -> {
                    got[0] = (Integer) args[0];
                    return null;
                });
        PurchaseListener logged = (PurchaseListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PurchaseListener.class}, new Logger(app));
        logged.onBillingFinish(102, new HashMap());
        assertEquals(102, got[0]);
        // The log line holds the status code and its reason text in parentheses.
        assertTrue(recorded().contains("Billing statuscode = 102 (订购成功)"));
    }

    @Test
    public void levelFilterFollowsIapConfig() throws Exception {
        config("2");
        assertEquals(2, Logger.minLevel);
        config("x");
        // A non-numeric value like "x", an out-of-range value like "9" and a missing file all give
        // level 1, while 0 and 2 are used as written.
        assertEquals(1, Logger.minLevel);
        config("9");
        assertEquals(1, Logger.minLevel);
        config("0");
        assertEquals(0, Logger.minLevel);
        new File(dir, "IAPConfig").delete();
        Logger.loadLogLevel();
        assertEquals(1, Logger.minLevel);

        // At level 1 the info line is filtered and the warning is written; the AppLog line goes to
        // the same IAPLog file in the same "tag: message" form.
        Logger.info("T", "hidden");
        Logger.warn("T", "shown");
        AppLog.log(AppLog.LEVEL_INFO, "A", "app line");
        assertFalse(recorded().contains("hidden"));
        assertTrue(recorded().contains("T: shown"));
        assertTrue(recorded().contains("A: app line"));
    }

    @Test
    public void nothingIsRecordedWithoutTheFolder() throws Exception {
        new File(dir, "IAPLog").delete();
        new File(dir, "IAPConfig").delete();
        // The folder can only be deleted once its files are gone; with no folder the warning is
        // dropped and no log file appears.
        dir.delete();
        Logger.warn("T", "lost");
        assertFalse(new File(dir, "IAPLog").exists());
    }
}
