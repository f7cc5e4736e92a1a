/*
 * Tests MarkManager's background signature gathering and its status codes, StatusPoller's
 * wait-then-send, the trust info RSA block, SignatureVerifier, the response MD5 check and the
 * signing key modulus, with a test certificate installed as the package signature. The gathering
 * work synchronizes on IdentifyApp.class, so a test holding that lock keeps the status at -6 while
 * pending. gather then polls until the status leaves -6 before reading the signature.
 */
package mm.purchasesdk.fingerprint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Base64;

import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.util.CommUtil;
import mm.purchasesdk.core.util.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The package code path under Robolectric is the resources .ap_ (a zip), so getCpuAbi reads it. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    // self-signed RSA-512 test certificate (its key signed DATA as SIG, SHA1withRSA)
    static final String CERT = "MIIBcTCCARugAwIBAgIUFyoeJNU0X0Y/1BHkvHz7X4eCOk8wDQYJKoZIhvcNAQEF\n"
            + "BQAwDDEKMAgGA1UEAwwBdDAgFw0yNjEyMTgxMjMxMDZaGA8yMTI2MTEyNDEyMzEw\n"
            + "NlowDDEKMAgGA1UEAwwBdDBcMA0GCSqGSIb3DQEBAQUAA0sAMEgCQQCm42U5dmiI\n"
            + "svNkZUC/2UXZrsd9dV5TI6kn/w3T3ZTsn5A9svzmqfEHb/IraEWO1UAAXrqt37+3\n"
            + "O8f5iFonuZRtAgMBAAGjUzBRMB0GA1UdDgQWBBTWLGCZMZ2JozwxEfeLiFY07MDu\n"
            + "NzAfBgNVHSMEGDAWgBTWLGCZMZ2JozwxEfeLiFY07MDuNzAPBgNVHRMBAf8EBTAD\n"
            + "AQH/MA0GCSqGSIb3DQEBBQUAA0EARZk5nyi1iVCuOkxumQwZnxg2c9g7D93msEu8\n"
            + "T3SVBde4cpsxio39PIBkdUnrx5FJV5WdEm5Gh80FoaDO6Ladnw==";
    /**
     * Hex form of the certificate's RSA modulus, which is what getSigningKeyModulus returns for
     * this package.
     */
    static final String MODULUS = "a6e36539766888b2f3646540bfd945d9aec77d755e5323a927ff0dd3dd94ec9f"
            + "903db2fce6a9f1076ff22b68458ed540005ebaaddfbfb73bc7f9885a27b9946d";
    /**
     * SIG is kept as the bytes of its base64 text, the form verify is given.
     */
    static final byte[] DATA = "hello".getBytes();
    static final byte[] SIG = ("gl4N2zMP/bUv5GafF3/eApco7PE4TXwHukHTyLrTYf742PY/e9Ho25vvOz2XvllcvQeH"
            + "is2es4KuAUsuVgTALQ==").getBytes();

    Activity activity;
    PackageInfo info;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is the mutable package info held by the shadow package manager, so replacing its
        // signatures changes what the code under test reads.
        info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.signatures = new Signature[] { new Signature(Base64.getMimeDecoder().decode(CERT)) };
        // init runs after the certificate is installed, so MarkManager works with this signature.
        MarkManager.init(activity, 0);
    }

    static String gather(String key, String sessionId) throws InterruptedException {
        MarkManager.gatherSignature(key, "1", sessionId);
        // Polls every 10 ms while the status is -6; the loop only ends once gathering reaches
        // another status.
        while (MarkManager.getStatus() == -6) {
            Thread.sleep(10);
        }
        return MarkManager.getAppSignature();
    }

    @Test
    public void gatherSignatureIsPendingThenPerSession() throws Exception {
        // Holding the lock keeps the computation from finishing, so the pending status -6 can be
        // observed.
        synchronized (IdentifyApp.class) { // holds the computation back
            MarkManager.gatherSignature("key", "1", "s1");
            assertEquals(-6, MarkManager.getStatus());
        }
        String s1 = gather("key", "s1");
        assertEquals(0, MarkManager.getStatus());
        assertNotNull(s1);
        // Gathering again in the same session gives the same signature, while a new session gives
        // a different one.
        assertEquals(s1, gather("key", "s1"));
        assertNotEquals(s1, gather("key", "s2"));
    }

    @Test
    public void statusPollerWaitsThenSendsParams() throws Exception {
        RequestParams params = new RequestParams();
        Handler handler = new Handler(Looper.getMainLooper());
        StatusPoller poller = new StatusPoller(params, handler);
        // The poller starts while the computation is blocked, and after 300 ms it still must not
        // have posted message 2.
        synchronized (IdentifyApp.class) {
            MarkManager.gatherSignature("key", "1", "s1");
            poller.start();
            Thread.sleep(300);
            assertFalse(handler.hasMessages(2));
        }
        // Once the lock is released the poller finishes and posts message 2 with params as its
        // obj.
        poller.join();
        assertTrue(handler.hasMessages(2, params));
    }

    @Test
    public void trustInfoIsOneRsaBlockOfTheCertificateKey() {
        String info = MarkManager.getTrustInfo(activity, "sig", "s1", DeviceInfo.getCert());
        // The decoded trust info is 128 bytes, one block for a 1024-bit RSA key.
        assertEquals(128, Base64.getDecoder().decode(info).length);
    }

    @Test
    public void verifyChecksSha1WithRsa() throws Exception {
        // verify returns 0 for a matching signature and 1 when the data differs by a single byte.
        assertEquals(0, SignatureVerifier.verify(CERT.getBytes(), DATA, SIG));
        assertEquals(1, SignatureVerifier.verify(CERT.getBytes(), "hellp".getBytes(), SIG));
    }

    @Test
    public void checkResponseMd5CoversMsgTypeToRespMd5() {
        // The digest is checked over the text from MsgType to RespMd5 with the session "s3", so
        // changing MsgType alone makes the check fail.
        String xml = "<R><MsgType>Q</MsgType><ReturnCode>0</ReturnCode><RespMd5>85e1d88c811e8de75ed47cadbae9c981</RespMd5></R>";
        assertTrue(CommUtil.checkResponseMd5(xml, "s3"));
        assertFalse(CommUtil.checkResponseMd5(xml.replace("<MsgType>Q", "<MsgType>P"), "s3"));
    }

    @Test
    public void signingKeyModulusIsHex() {
        assertEquals(MODULUS, CommUtil.getSigningKeyModulus(activity));
    }

    @Test
    public void failuresAreReported() throws Exception {
        // A bad certificate gives null trust info, an invalid base64 character throws, and a null
        // certificate raises VerifyException.
        assertNull(MarkManager.getTrustInfo(activity, "sig", "s1", "bad"));
        assertThrows(Exception.class, () -> MarkManager.base64decode("*"));
        assertThrows(VerifyException.class, () -> SignatureVerifier.verify(null, DATA, SIG));
        // An empty key ends with status -3 and no signature.
        assertNull(gather("", "s1")); // no key
        assertEquals(-3, MarkManager.getStatus());
        // Removing the signatures only takes effect after init runs again; gathering then ends
        // with status -1.
        info.signatures = null;
        MarkManager.init(activity, 0);
        assertNull(gather("key", "s1"));
        assertEquals(-1, MarkManager.getStatus());
    }
}
