/*
 * Starts the BillingServer with APP, KEY and ITEM registered and builds a fresh Activity before
 * each test; OTHER_ITEM is never ordered. The device-info cache is then switched off and the IMSI
 * cleared, and the server is stopped after each test.
 */
package mm.purchasesdk.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import billingserver.BillingServer;
import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.util.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** An Activity and the billing stand-in, which knows app APP (sign key KEY) with ITEM ordered. */
public abstract class ServerTestBase {
    protected static final String APP = "300008";
    protected static final String KEY = "B1C2D3E4";
    protected static final String ITEM = "30000800001";
    protected static final String OTHER_ITEM = "30000800002";

    protected final BillingServer server = new BillingServer();
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        server.addApp(APP, KEY);
        server.addOrder(APP, ITEM);
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Off by default so queries reach the server; tests that check stored answers switch it
        // back on.
        DeviceInfo.enableCache(false);
        DeviceInfo.setImsi(null); // no SIM: the "10086" fallback, whatever other tests set
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Every field but pay code and sign key is fixed, so tests vary only those two.
     */
    protected static RequestParams params(String payCode, String signKey) {
        RequestParams params = new RequestParams();
        params.setVersion("1.0");
        params.setAppId(APP);
        params.setPayCode(payCode);
        params.setProgramId("1");
        params.setSignKey(signKey);
        params.setChannelId("0");
        return params;
    }

    protected void noNetwork() {
        // Clearing the shadow's active network makes any connectivity check see no connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }
}
