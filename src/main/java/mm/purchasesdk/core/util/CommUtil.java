/*
 * Checks a server response against an app secret, and reads the RSA modulus from the calling app's
 * signing certificate. checkResponseMd5 cuts the signed text and the digest out of the response
 * and passes both, with the secret, to IdentifyApp.checkResponse, where 0 means a match.
 * getSigningKeyModulus finds this package among the installed packages, takes its first signature,
 * and lets parseModulus turn it into a lower-case hex modulus.
 */
package mm.purchasesdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

import mm.purchasesdk.fingerprint.IdentifyApp;

public final class CommUtil {
	public static Boolean checkResponseMd5(String resp, String appsecret) {
		Boolean retCode = false;
		int edLen = "</RespMd5>".length();
		int ed = resp.indexOf("<RespMd5>");
		int from = resp.indexOf("</RespMd5>");
		// The signed part runs from "<MsgType>" up to, but not including, "<RespMd5>", so any text
		// before the MsgType tag is ignored.
		String msgType = resp.substring(resp.indexOf("<MsgType>"), ed);
		// edLen - 1 is 9, the length of "<RespMd5>", so ed + 9 is the first character after the
		// opening tag. With the tag at index 40, the digest starts at 49 and ends just before
		// "</RespMd5>". A missing tag gives an index of -1, and substring then throws
		// StringIndexOutOfBoundsException.
		String md5 = resp.substring(ed + edLen - 1, from);

		int result = IdentifyApp.checkResponse(msgType.getBytes(),
				md5.getBytes(), appsecret.getBytes());
		if (result != 0) {
			Logger.info("CommUtil", "check md5 failed");
			retCode = false;
		} else {
			Logger.info("CommUtil", "check md5 success");
			retCode = true;
		}

		return retCode;
	}

	private static String parseModulus(byte[] sign) {

		String pubKeyStr = null;
		// Returns null when the bytes don't parse as an X.509 certificate. A key that isn't RSA
		// fails the cast with ClassCastException, which is not caught here.
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate pubKey = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(sign));
			pubKeyStr = ((RSAPublicKey) pubKey.getPublicKey()).getModulus()
					.toString(16);
			if (pubKeyStr.indexOf("modulus: ") != -1) {
				pubKeyStr = pubKeyStr.substring(
						pubKeyStr.indexOf("modulus: ") + "modulus: ".length(),
						pubKeyStr.indexOf("\n", pubKeyStr.indexOf("modulus:")));
			}
			Logger.info("CommUtil", "public key:" + pubKeyStr);

		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return pubKeyStr;
	}

	public static String getSigningKeyModulus(Context context) {
		String pkname = context.getApplicationInfo().packageName;
		Logger.info("CommUtil", "package name:" + pkname);
		// context must be an Activity, or this cast throws ClassCastException.
		PackageManager pm = ((Activity) context).getPackageManager();
		List<PackageInfo> appList = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		java.util.Iterator<PackageInfo> appList_iterator = appList.iterator();
		byte[] signitem = null;
		PackageInfo pkginfo;
		// If the package is not in the list, signitem stays null and parseModulus receives null.
		while (appList_iterator.hasNext()) {
			pkginfo = appList_iterator.next();
			if (pkginfo.packageName.equals(pkname)) {
				signitem = (pkginfo.signatures[0]).toByteArray();
				break;
			}
		}

		return parseModulus(signitem);
	}
}
