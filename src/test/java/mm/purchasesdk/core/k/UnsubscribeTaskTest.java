/*
 * Checks UnsubscribeTask against the local BillingServer and against a minimal HTTP server. A
 * successful unsubscribe returns 103 and removes the order on the server and in the local cache;
 * refusals return their own codes; no network returns 0; each server return code maps to one
 * status code.
 */
package mm.purchasesdk.core.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import mm.purchasesdk.core.ServerTestBase;
import mm.purchasesdk.core.StatusCode;
import mm.purchasesdk.core.i.OrderIdQuery;
import mm.purchasesdk.core.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnsubscribeTaskTest extends ServerTestBase {

    private int unsubscribe(String payCode, String signKey) {
        // APP and the pay code are passed both directly and inside the request params.
        return new UnsubscribeTask().unsubscribe(activity, APP, payCode, params(payCode, signKey));
    }

    @Test
    public void unsubscribeDropsTheOrderOnTheServerAndHere() {
        DeviceInfo.enableCache(true);
        assertEquals(101, OrderIdQuery.queryOrderId(activity, params(ITEM, KEY)));
        assertEquals(103, unsubscribe(ITEM, KEY));
        assertFalse(server.hasOrder(APP, ITEM));
        // with the cache on, a local record left behind would still answer 101
        assertEquals(401, OrderIdQuery.queryOrderId(activity, params(ITEM, KEY)));
    }

    @Test
    public void refusalsAndNoNetwork() {
        assertEquals(462, unsubscribe(OTHER_ITEM, KEY));
        assertEquals(461, unsubscribe(ITEM, "wrong"));
        StatusCode.setStatusCode(7);
        noNetwork();
        // Offline the call returns 0 and leaves the previous status code alone, which the preset 7
        // makes visible.
        assertEquals(0, unsubscribe(ITEM, KEY));
        assertEquals(7, StatusCode.getStatusCode());
    }

    @Test
    public void serverCodesMapToStatusCodes() throws Exception {
        final int[] answer = new int[1];
        // Port 0 lets the system pick a free port; the handler answers every path with the current
        // answer[0] as ReturnCode.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            byte[] body = ("<R><ReturnCode>" + answer[0] + "</ReturnCode></R>").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fake.start();
        // The unsubscribe requests then reach the fake server through the http.proxyPort property.
        System.setProperty("http.proxyPort", String.valueOf(fake.getAddress().getPort()));
        // Pairs of server ReturnCode and expected status code, e.g. 13 gives 469; 99 has no
        // mapping and passes through unchanged.
        int[][] codes = {{2, 468}, {5, 460}, {12, 463}, {13, 469}, {14, 464}, {17, 465}, {18, 466}, {19, 467}, {99, 99}};
        for (int[] code : codes) {
            answer[0] = code[0];
            assertEquals(code[1], unsubscribe(ITEM, KEY));
            assertEquals(code[1], StatusCode.getStatusCode());
        }
        fake.stop(0);
    }
}
