/*
 * Checks DeviceInfo's display setup and the UiLayout metrics it derives for a 540 by 960 dp mdpi
 * screen in portrait and landscape, then IMSI loading, network-dependent URLs, the hashing and id
 * helpers and the request lock. DeviceInfo and UiLayout keep their values in static fields, so
 * each assertion reflects the latest initDisplay, loadImsi or clearSession call. Private static
 * fields and shadow managers are set directly to control what DeviceInfo reads.
 */
package mm.purchasesdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import mm.purchasesdk.core.ui.UiLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class DeviceInfoTest {

    @Test
    public void initDisplayScalesTheLayoutInBothOrientations() {
        DeviceInfo.initDisplay(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(540, DeviceInfo.screenWidth);
        assertEquals(960, DeviceInfo.screenHeight);
        assertFalse(UiLayout.landscape);
        assertEquals(10, UiLayout.paddingX);
        assertEquals(403, UiLayout.titleBarHeight);
        assertEquals(120, UiLayout.scalePercent);
        assertEquals(12, UiLayout.buttonWidthPercent);
        // 21.6 is 1.2 times 18, the same ratio as scalePercent 120.
        assertEquals(18.0f, UiLayout.fontSize, 0.01f);
        assertEquals(21.6f, UiLayout.headerFontSize, 0.01f);

        // "+land" keeps the other qualifiers and only adds landscape, so the same screen becomes
        // 960 wide.
        RuntimeEnvironment.setQualifiers("+land");
        DeviceInfo.initDisplay(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(UiLayout.landscape);
        assertEquals(960, DeviceInfo.screenWidth);
        assertEquals(210, UiLayout.titleBarHeight);
        assertEquals(1.125f, UiLayout.fontScale, 0.001f);
        assertEquals(12, UiLayout.buttonWidthPercent);

        // After clearSession the values fall to 10 and 15; the session values 12 and 18 are these
        // times 1.2, the ratio of scalePercent 120.
        DeviceInfo.clearSession();
        assertEquals(10, UiLayout.buttonWidthPercent);
        assertEquals(15.0f, UiLayout.fontSize, 0.01f);
    }

    @Test
    public void imsiMakesAPhone() {
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted so the subscriber id can be read from TelephonyManager.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // imsi is emptied first so the value checked afterwards comes from this loadImsi call.
        ReflectionHelpers.setStaticField(DeviceInfo.class, "imsi", "");
        shadowOf(tm).setSubscriberId("460001234567890");
        DeviceInfo.loadImsi(app);
        assertTrue(DeviceInfo.isPhone());
        // The operator prefix is the first five digits of the IMSI.
        assertEquals("46000", DeviceInfo.getOperatorPrefix());

        ReflectionHelpers.setStaticField(DeviceInfo.class, "imsi", "");
        // With no subscriber id the device is not a phone, getImsi returns a fixed default and the
        // operator prefix is empty.
        shadowOf(tm).setSubscriberId(null);
        DeviceInfo.loadImsi(app);
        assertFalse(DeviceInfo.isPhone());
        assertEquals("10086", DeviceInfo.getImsi());
        assertEquals("", DeviceInfo.getOperatorPrefix());
    }

    @Test
    public void urlsAndNetworkTypeFollowTheActiveNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Renaming the active network's type to MOBILE makes getNetworkTypeName report GPRS.
        ReflectionHelpers.setField(cm.getActiveNetworkInfo(), "mTypeName", "MOBILE");
        assertEquals("http://billing.store.example:80/trust", DeviceInfo.getTrustUrl(app));
        assertEquals("http://billing.store.example:80/trusted3", DeviceInfo.getTrusted3Url(app));
        assertEquals("http://billing.store.example:80/taac", DeviceInfo.getTaacUrl());
        assertEquals("GPRS", DeviceInfo.getNetworkTypeName(app));

        // Without an active network both trust URLs are null and the network type name is empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(DeviceInfo.getTrustUrl(app));
        assertNull(DeviceInfo.getTrusted3Url(app));
        assertEquals("", DeviceInfo.getNetworkTypeName(app));
    }

    @Test
    public void idsAndLock() {
        // md5Hex gives a fixed 16-character upper-case hex string for a given input.
        assertEquals("3CD24FB0D6963F7D", DeviceInfo.md5Hex("abc"));
        // Two out-trade ids built from the same arguments differ, and each is 16 characters long.
        assertNotEquals(DeviceInfo.createOutTradeId("a", "b"), DeviceInfo.createOutTradeId("a", "b"));
        assertEquals(16, DeviceInfo.createOutTradeId("a", "b").length());
        assertNotEquals(DeviceInfo.generateTransactionId("imei", "1"), DeviceInfo.generateTransactionId("imei", "2"));
        // lock returns true and stores the request code; unlock sets it back to -1.
        assertTrue(DeviceInfo.lock(5));
        assertEquals(5, DeviceInfo.requestCode);
        DeviceInfo.unlock();
        assertEquals(-1, DeviceInfo.requestCode);
    }
}
