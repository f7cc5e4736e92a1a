/*
 * Holds MD5, hex and base64 helpers and a per-session app signature. init records the package file
 * path and the first signing certificate; gatherAppSignature then starts a thread that HMACs both
 * with the session key, and getLastError reports -6 until that thread ends. getAppTrustInfo
 * RSA-encrypts session id, abi and signature under a certificate's key, and checkResponse verifies
 * an MD5 over a server answer. All of them share one static error code, so it reflects whichever
 * call wrote it last.
 */
package mm.purchasesdk.fingerprint;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app fingerprint: digests, base64, the app signature (a keyed hash of
 * the package file and its signing certificate for one session) and the
 * trust info sent to the server.
 */
public final class IdentifyApp {
    /**
     * Error codes returned by getLastError and checkResponse; 0 means success.
     */
    private static final int ERR_NOT_INIT = -1;
    private static final int ERR_READ = -2;
    private static final int ERR_CRYPTO = -3;
    private static final int ERR_MISMATCH = -4;
    private static final int ERR_RUNNING = -6;

    private static String apkPath;
    private static byte[] signingCert;
    /**
     * Volatile because the worker thread writes these and the caller's thread reads them.
     */
    private static volatile String appSignature;
    private static volatile int lastError = 0;
    /**
     * Count of signature threads still working; while it is above zero, getLastError reports
     * ERR_RUNNING whatever lastError holds.
     */
    private static final AtomicInteger running = new AtomicInteger();

    public static byte[] digest(String data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    public static String base64encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] base64decode(String data) {
        try {
            // Malformed or null input throws inside decode and comes back as null.
            return Base64.getDecoder().decode(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Remember the package file and the signing certificate of the app.
     */
    public static void init(Context ctx, String abi, int mode) {
        try {
            apkPath = ctx.getPackageCodePath();
            // Only the first certificate is kept; any lookup failure leaves signingCert null and
            // sets ERR_NOT_INIT.
            signingCert = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            lastError = 0;
        } catch (Exception e) {
            signingCert = null;
            lastError = ERR_NOT_INIT;
        }
    }

    /**
     * Compute the app signature on a background thread; getLastError() is -6
     * until it is done.
     */
    public static void gatherAppSignature(final String key, final String keyId, final String sessionId) {
        // Cleared first so a reader never sees the previous session's signature while the new one
        // is computed.
        appSignature = null;
        if (apkPath == null || signingCert == null) {
            lastError = ERR_NOT_INIT;
            return;
        }
        // Incremented before the thread starts, so getLastError already reports -6 when this
        // method returns.
        running.incrementAndGet();
        new Thread() {
            public void run() {
                try {
                    appSignature = computeSignature(key, keyId, sessionId);
                    lastError = 0;
                } catch (IOException e) {
                    lastError = ERR_READ;
                } catch (Exception e) {
                    lastError = ERR_CRYPTO;
                } finally {
                    running.decrementAndGet();
                }
            }
        }.start();
    }

    /** One signature at a time: each reads the whole package file. */
    private static synchronized String computeSignature(String key, String keyId, String sessionId) throws Exception {
        // Input order is package file bytes, then certificate bytes, then keyId&sessionId;
        // changing it changes every signature. The 32-byte MAC becomes 44 base64 characters.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        try (InputStream in = new FileInputStream(apkPath)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                mac.update(buf, 0, n);
            }
        }
        mac.update(signingCert);
        mac.update((keyId + "&" + sessionId).getBytes(StandardCharsets.UTF_8));
        return base64encode(mac.doFinal());
    }

    public static String getAppSignature() {
        return appSignature;
    }

    public static int getLastError() {
        // Example: with one thread running and lastError 0 this gives -6; once the thread ends it
        // gives 0 or that thread's failure code.
        return running.get() > 0 ? ERR_RUNNING : lastError;
    }

    /**
     * RSA-encrypt session id, cpu abi and signature with the key of the given
     * base64 X.509 certificate; the result is base64 text.
     */
    public static byte[] getAppTrustInfo(String sessionId, String abi, String signature, String publicKey)
            throws IOException {
        try {
            // A key that does not decode makes base64decode return null, and that failure lands in
            // the same catch as any certificate or cipher error.
            Certificate cert = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(base64decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
            // PKCS#1 padding limits the plaintext to the key size in bytes minus 11, e.g. 245
            // bytes for a 2048-bit key; a longer joined string throws and becomes ERR_CRYPTO.
            byte[] block = cipher.doFinal((sessionId + "&" + abi + "&" + signature).getBytes(StandardCharsets.UTF_8));
            lastError = 0;
            // The caller gets the ASCII bytes of the base64 text, not the raw cipher block.
            return base64encode(block).getBytes(StandardCharsets.US_ASCII);
        } catch (Exception e) {
            lastError = ERR_CRYPTO;
            throw new IOException("trust info failed", e);
        }
    }

    /**
     * 0 when md5 is the hex MD5 of data followed by secret.
     */
    public static int checkResponse(byte[] data, byte[] md5, byte[] secret) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            md.update(secret);
            // md5 holds hex text and is compared case-insensitively; new String decodes it with
            // the platform charset.
            return hex(md.digest()).equalsIgnoreCase(new String(md5)) ? 0 : ERR_MISMATCH;
        } catch (NoSuchAlgorithmException e) {
            return ERR_CRYPTO;
        }
    }

    public static String generateTransactionID(String imei, String srcId, String serviceId, String imsi) {
        // nanoTime is appended so two calls with the same identifiers still give different ids;
        // the result is 32 upper-case hex characters.
        byte[] md = digest(imei + "&" + srcId + "&" + serviceId + "&" + imsi + "&" + System.nanoTime());
        return hex(md).toUpperCase();
    }

    public static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masked to 0..255 so each byte prints as exactly two lower-case digits, e.g. -1 gives
            // ff and 10 gives 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
