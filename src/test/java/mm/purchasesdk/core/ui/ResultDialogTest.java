/*
 * Drives ResultDialog through success and failure codes and its confirm, retry and close buttons,
 * then checks SplashDialog's orientation handling and UiLayout's image loading and scaling. Each
 * ResultDialog gets recorder proxies for its listener and callback and the base handler in both
 * handler slots. A click is then judged by three effects: whether the dialog still shows, the
 * statistics counter in shared preferences, and the recorded calls together with the single
 * message sent.
 */
package mm.purchasesdk.core.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import mm.purchasesdk.core.PurchaseListener;
import mm.purchasesdk.core.StatusCode;
import mm.purchasesdk.core.stats.Statistics;
import mm.purchasesdk.core.util.DeviceInfo;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class ResultDialogTest extends DialogTestBase {
    /**
     * Shows the dialog and drains the main looper so its views exist and posted work has run
     * before the test reads its texts.
     */
    ResultDialog show(int code, HashMap ret) {
        ResultDialog d = new ResultDialog(activity, recorder(PurchaseListener.class), handler, handler, code, ret,
                params, recorder(ResultDialogCallback.class));
        d.show();
        idle();
        return d;
    }

    @Test
    public void successConfirmReportsAndSendsResult() {
        DeviceInfo.setImsi("460001234567890");
        HashMap<String, String> ret = new HashMap<>();
        ret.put("k", "v");
        ResultDialog d = show(102, ret);
        String t = texts(d.getWindow().getDecorView());
        assertTrue(t, t.contains("支 付 成 功|") && t.contains(StatusCode.getReason(102) + "|")
                && t.contains("a.10086.cn") && t.contains("确 定|"));
        find(d.getWindow().getDecorView(), "确 定").performClick();
        assertFalse(d.isShowing());
        assertEquals(1, count(Statistics.SUCCESS_CONFIRM));
        // The dismiss callback is recorded first, then the status code and the return map {k=v}
        // are set.
        assertEquals("onDismiss;setStatusCode[102];setReturnObject[{k=v}];", calls.toString());
        // Confirming a success sends message 5 with the status code 102 in arg1 and a
        // PurchaseListener as obj.
        assertSent(5, 102, PurchaseListener.class);
    }

    @Test
    public void failureCodesPickRetryOrConfirm() {
        // Code 403 gives the failure layout with a retry button and without the contact line shown
        // on success.
        ResultDialog d = show(403, null);
        String t = texts(d.getWindow().getDecorView());
        assertTrue(t, t.contains("支 付 失 败|") && t.contains(StatusCode.getReason(403)) && !t.contains("10086"));
        find(d.getWindow().getDecorView(), "重 新 购 买").performClick();
        assertEquals(1, count(Statistics.RETRY_CLICK));
        assertEquals("onDismiss;", calls.toString());
        // Retry sends message 0 with arg1 0 instead of the result message 5, and only onDismiss is
        // recorded.
        assertSent(0, 0, PurchaseListener.class);

        // The handler is reused for a second dialog, so sent is cleared to keep assertSent's
        // one-message check valid; preference counters are not cleared, so each click is checked
        // under its own event key.
        sent.clear();
        params.setMessage("Error");
        d = show(500, null);
        // With a message set, the failure text is that message followed directly by the code:
        // "Error" and 500 give "Error500".
        assertTrue(texts(d.getWindow().getDecorView()).contains("Error500|"));
        find(d.getWindow().getDecorView(), "确 定").performClick();
        // Code 500 shows a confirm button instead of retry, and the click counts under
        // FAIL_CONFIRM_ALT.
        assertEquals(1, count(Statistics.FAIL_CONFIRM_ALT));
        assertSent(5, 500, PurchaseListener.class);
    }

    @Test
    public void closeButtonReportsAndSendsResult() {
        ResultDialog d = show(102, null);
        find(d.getWindow().getDecorView(), "关 闭").performClick();
        assertFalse(d.isShowing());
        assertEquals(1, count(Statistics.SUCCESS_CLOSE_ALT));
        // Closing records onClose right after onDismiss and still delivers the result, with a null
        // return object because none was passed.
        assertEquals("onDismiss;onClose;setStatusCode[102];setReturnObject[null];", calls.toString());
        assertSent(5, 102, PurchaseListener.class);
    }

    @Test
    public void splashFollowsSensorAndClosesAfterThreeSeconds() {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // An accelerometer is registered so the splash dialog has a sensor whose events it can
        // react to.
        shadowOf(sm).addSensor(sensor);
        SplashDialog d = new SplashDialog(activity);
        d.show();
        View content = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        // assertSame shows the background holds the same bitmap object that UiLayout.getImage
        // returns, not a fresh decode.
        assertSame(UiLayout.getImage(activity, UiLayout.image_splash_v), ((BitmapDrawable) content.getBackground()).getBitmap());
        // Changing qualifiers alone does not redraw; the sensor event that follows makes the
        // dialog switch to the horizontal image.
        RuntimeEnvironment.setQualifiers("land");
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[3]).build());
        content = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(UiLayout.getImage(activity, UiLayout.image_splash_h), ((BitmapDrawable) content.getBackground()).getBitmap());
        // Advancing the clock three seconds runs the dialog's delayed close, which also has to
        // unregister its sensor listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(d.isShowing());
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }

    @Test
    public void imagesLoadAndRegisteredOnesScale() throws Exception {
        // Every public UiLayout field whose name starts with image_ is taken as an image name and
        // has to load.
        for (Field f : UiLayout.class.getFields())
            if (f.getName().startsWith("image_")) assertNotNull(f.getName(), UiLayout.getImage(activity, (String) f.get(null)));
        // infobg keeps its nine-patch chunk after loading.
        assertNotNull(UiLayout.getImage(activity, UiLayout.image_infobg).getNinePatchChunk());
        // The private image cache is emptied by reflection so the next loads are decoded again
        // under the new density and scale; the finally block empties it again so later tests do
        // not get scaled images.
        Field cache = UiLayout.class.getDeclaredField("imageCache");
        cache.setAccessible(true);
        ((Map) cache.get(null)).clear();
        DeviceInfo.density = 2f;
        UiLayout.scaleFactor = 1.5f;
        UiLayout.init();
        try {
            // With density 2 and scaleFactor 1.5 set before init, logo1 comes back 180 pixels
            // wide.
            assertEquals(180, UiLayout.getImage(activity, UiLayout.image_logo1).getWidth());
            assertEquals(12, UiLayout.getImage(activity, UiLayout.image_infoline).getWidth());
            // infoline becomes 12 pixels wide while its height stays at 1 pixel.
            assertEquals(1, UiLayout.getImage(activity, UiLayout.image_infoline).getHeight());
            assertEquals(160, UiLayout.getImage(activity, UiLayout.image_splash_v).getWidth());
        } finally {
            ((Map) cache.get(null)).clear();
            UiLayout.scaleFactor = 1f;
        }
    }
}
