/*
 * Builds the XML body that OrderQueryTask.sendSms posts: a Trusted3SmsReq root holding the message
 * type, the pay parameter set beforehand, the app id, the pay code and the device IMSI.
 */
package mm.purchasesdk.core.j;

import android.content.Context;
import android.util.Xml;

import java.io.StringWriter;

import mm.purchasesdk.core.h.BaseRequest;
import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

import org.xmlpull.v1.XmlSerializer;

public final class SmsRequest extends BaseRequest {

	private static final String TAG = SmsRequest.class.getSimpleName();

	/**
	 * Must be set through setPayParam before createRequestXml, which writes it as the PayParam
	 * text.
	 */
	private String payParam;

	public final void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	@Override
	public final String createRequestXml(Context context, RequestParams params) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// The true argument writes standalone="yes" in the XML declaration.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Trusted3SmsReq");
			element(serializer, "MsgType", "Trusted3SmsReq");
			element(serializer, "PayParam", payParam);
			element(serializer, "AppID", params.getAppId());
			element(serializer, "PayCode", params.getPayCode());
			element(serializer, "imsi", DeviceInfo.getImsi());
			serializer.endTag("", "Trusted3SmsReq");
			serializer.endDocument();
		} catch (Exception e) {
			Logger.logException(TAG, "create SmsRequest xml file failed!!", e);
		}
		// On a serializer error, the message is logged and whatever was already written is
		// returned.
		return writer.toString();
	}

	private static void element(XmlSerializer serializer, String tag, String text) throws Exception {
		serializer.startTag("", tag);
		serializer.text(text);
		serializer.endTag("", tag);
	}
}
