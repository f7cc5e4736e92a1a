/*
 * Sends an SMS request through SmsRequestFactory and checks the single toast that reports the
 * outcome: the server's text on success, the failure message for an unknown app, and the network
 * reason when offline.
 */
package mm.purchasesdk.core.j;

import static org.junit.Assert.assertEquals;

import mm.purchasesdk.core.ServerTestBase;
import mm.purchasesdk.core.StatusCode;
import mm.purchasesdk.core.h.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsRequestFactoryTest extends ServerTestBase {

    private String sendAndAwaitToast(RequestParams params) throws InterruptedException {
        new SmsRequestFactory(activity, "P1", params).sendSms(activity, params);
        // The toast appears asynchronously, so this polls every 50 ms for up to 100 rounds, about
        // 5 s, before asserting exactly one toast.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void serverAnswerIsShownInAToast() throws Exception {
        assertEquals("SMS for " + ITEM + " (P1) sent to 10086", sendAndAwaitToast(params(ITEM, KEY)));
    }

    @Test
    public void unknownAppGetsTheFailureMessage() throws Exception {
        RequestParams params = params(ITEM, KEY);
        params.setAppId("999");
        assertEquals("unknown app 999", sendAndAwaitToast(params));
    }

    @Test
    public void noNetworkShowsTheNetworkErrorWithoutACrash() throws Exception {
        noNetwork();
        // Offline, the toast carries the reason text for status 115.
        assertEquals(StatusCode.getReason(115), sendAndAwaitToast(params(ITEM, KEY)));
    }
}
