/*
 * Checks OrderIdQuery against the local BillingServer. A found order yields 101 and is later
 * answered from the local store; refusals and a lost network come back as status codes; an expired
 * stored subscription is removed before the server is asked.
 */
package mm.purchasesdk.core.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import mm.purchasesdk.core.ServerTestBase;
import mm.purchasesdk.core.StatusCode;
import mm.purchasesdk.core.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderIdQueryTest extends ServerTestBase {

    @Test
    public void orderedItemIsFoundAndThenAnsweredFromTheStore() {
        DeviceInfo.enableCache(true);
        assertEquals(101, OrderIdQuery.queryOrderId(activity, params(ITEM, KEY)));
        assertTrue(DeviceInfo.getOrderId().startsWith(APP + "-"));
        // Re-registering APP with another key means only a stored answer can still produce 101
        // below.
        server.addApp(APP, "changed"); // the server would now refuse the signature
        assertEquals(101, OrderIdQuery.queryOrderId(activity, params(ITEM, KEY)));
    }

    @Test
    public void failuresReachTheCallerAsStatusCodes() {
        assertEquals(401, OrderIdQuery.queryOrderId(activity, params(OTHER_ITEM, KEY)));
        // An unordered item and a wrong key are refused with the same code.
        assertEquals(401, OrderIdQuery.queryOrderId(activity, params(ITEM, "wrong")));
        noNetwork();
        assertEquals(115, OrderIdQuery.queryOrderId(activity, params(ITEM, KEY)));
        // The failure code is also kept as the current status code.
        assertEquals(115, StatusCode.getStatusCode());
        for (int code : new int[] {101, 102, 103, 104, 115, 117, 401, 403, 404, 460, 469}) {
            // Each listed code must have a reason text other than the one given for 999.
            assertNotEquals(StatusCode.getReason(999), StatusCode.getReason(code));
        }
    }

    @Test
    public void expiredSubscriptionIsDroppedAndAskedAgain() {
        SharedPreferences store = activity.getSharedPreferences("mm_subscriptions", 0);
        String key = APP + "_" + OTHER_ITEM + "_" + DeviceInfo.getImsi();
        // Seeds an entry keyed app_item_imsi whose expiry is already past.
        store.edit().putString(key, "20000101000000").commit();
        DeviceInfo.enableCache(true);
        assertEquals(401, OrderIdQuery.queryOrderId(activity, params(OTHER_ITEM, KEY)));
        // The stale entry is deleted and the server's refusal for OTHER_ITEM is returned.
        assertFalse(store.contains(key));
    }
}
