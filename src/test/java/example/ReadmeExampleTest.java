/*
 * Runs the README's order query end to end under Robolectric. The test registers app 300008, its
 * sign key and one ordered item on a local BillingServer. queryAndShow then builds matching
 * request parameters, queries the order id, prints the code with its reason and the order id, and
 * shows a ResultDialog for that code. The test expects 101 for the ordered item.
 */
package example;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import billingserver.BillingServer;
import mm.purchasesdk.core.PurchaseListener;
import mm.purchasesdk.core.StatusCode;
import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.i.OrderIdQuery;
import mm.purchasesdk.core.ui.ResultDialog;
import mm.purchasesdk.core.ui.ResultDialogCallback;
import mm.purchasesdk.core.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's example: the app's part of an order query, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExampleTest {

    /** The app's listener. */
    static class AppListener implements PurchaseListener {
        /**
         * Every callback is empty; the dialog only needs some listener to call.
         */
        public void setStatusCode(int code) { }
        public void setReturnObject(HashMap returnObject) { }
        public void onBillingFinish(int code, HashMap returnObject) { }
        public void onQueryFinish(int code, HashMap returnObject) { }
        public void onUnsubscribeFinish(int code) { }
        public void onInitFinish(int code) { }
    }

    /** The app's part: query the item, show the result, print the code. */
    static int queryAndShow(Activity activity) {
        RequestParams params = new RequestParams();
        params.setVersion("1.0");
        // App id and sign key match the server's registration; a wrong key makes the query return
        // 401 instead, as OrderIdQueryTest shows.
        params.setAppId("300008");
        params.setPayCode("30000800001");
        params.setProgramId("1");
        params.setSignKey("B1C2D3E4");
        params.setChannelId("0");

        int code = OrderIdQuery.queryOrderId(activity, params);
        System.out.println("query " + params.getPayCode() + ": " + code + " " + StatusCode.getReason(code)
                + ", order " + DeviceInfo.getOrderId());

        // The same main-looper handler fills both handler arguments.
        Handler handler = new Handler(Looper.getMainLooper());
        new ResultDialog(activity, new AppListener(), handler, handler, code, null, params,
                new ResultDialogCallback() {
                    public void onDismiss() { }
                    public void onClose() { }
                }).show();
        return code;
    }

    @Test
    public void queryAnOrderedItem() throws Exception {
        BillingServer server = new BillingServer();
        server.addApp("300008", "B1C2D3E4");
        server.addOrder("300008", "30000800001");
        server.start();
        try {
            // finally stops the server even when the assertion fails, freeing it for later tests.
            assertEquals(101, queryAndShow(Robolectric.buildActivity(Activity.class).setup().get()));
        } finally {
            server.stop();
        }
    }
}
