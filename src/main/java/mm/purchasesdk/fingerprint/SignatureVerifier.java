package mm.purchasesdk.fingerprint;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Verify the signed data with the public key.
 * 
 */
public final class SignatureVerifier {

    /**
     * Verify the signature with given algorithm
     * 
     * @param algorithmName
     *            The algorithm name.
     * @param publicKeyBinary
     *            The public key binary data.
     * @param dataToBeSigned
     *            The data to be signed.
     * @param signature
     *            The signed data.
     * @return The verify result, return 0 if success, 1 when failed
     */
    private static int verify(String algorithmName, byte[] publicKeyBinary, byte[] dataToBeSigned, byte[] signature) {
        int verifyResult = 1;
        try {
            // Get certificate from public key binary data
            ByteArrayInputStream inputStream = new ByteArrayInputStream(publicKeyBinary);
            X509Certificate x509Cert = null;
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            x509Cert = (X509Certificate) factory.generateCertificate(inputStream);

            // Get public key from certificate
            PublicKey publicKey = x509Cert.getPublicKey();

            // Init signature by public key
            Signature verification = Signature.getInstance(algorithmName);
            verification.initVerify(publicKey);
            verification.update(dataToBeSigned);

            // Verify signature
            boolean result = verification.verify(signature);
            verifyResult = (result) ? 0 : 1;
        } catch (Throwable e) {
        }
        return verifyResult;
    }

    /**
     * Verify the signed data with the public key.
     * 
     * @param publicKeyBinary
     *            The public key binary data, a base64 encrypted raw key data.
     * @param dataToBeSigned
     *            The data to be signed.
     * @param signature
     *            The signed data, a base64 encrypted raw signature data.
     * @return The verify result, return 0 if success, 1 when failed.
     * @throws Exception
     *             if a parameter is null or base64 decoding fails.
     */
    public static int verify(byte[] publicKeyBinary, byte[] dataToBeSigned, byte[] signature) throws Exception {
        if (publicKeyBinary == null) {
            throw new VerifyException("Verify failed! Key cann't be null!");
        }

        if (dataToBeSigned == null) {
            throw new VerifyException("Verify failed! The data to be signed cann't be null!");
        }

        if (signature == null) {
            throw new VerifyException("Verify failed! The signed data cann't be null!");
        }

        // Filter and decode public key binary data, if should
        byte[] filtValue = filterBase64(publicKeyBinary);
        if (filtValue != null) {
            publicKeyBinary = MarkManager.base64decode(new String(filtValue));
        }

        // Filter and decode signature binary data, if should
        filtValue = filterBase64(signature);
        if (filtValue != null) {
            signature = MarkManager.base64decode(new String(filtValue));
        }

        return verify("SHA1WITHRSA", publicKeyBinary, dataToBeSigned, signature);
    }

    /**
     * Strip whitespace from base64 encoded raw data.
     * 
     * @param data
     *            The encoded raw data.
     * @return The filtered data, return <code>null</code> if it's not a
     *         base64 data.
     */
    private static byte[] filterBase64(byte[] data) {
        // Correct base64 code table
        String correctCode = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789/+= \r\n" + '-';

        // Check each character of the data
        for (int i = 0; i < data.length; i++) {
            if (correctCode.indexOf(data[i]) == -1) {
                return null;
            }
        }

        // Remove whitespace characters
        StringBuffer b = new StringBuffer(data.length);
        String s = new String(data);
        for (int i = 0; i < s.length(); i++) {
            // Skip spaces and line breaks
            if (s.charAt(i) != ' ' && s.charAt(i) != '\r' && s.charAt(i) != '\n') {
                b.append(s.charAt(i));
            }
        }

        return b.toString().getBytes();
    }

}
