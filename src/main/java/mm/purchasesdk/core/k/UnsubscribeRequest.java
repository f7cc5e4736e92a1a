/*
 * Builds the XML body of a Trusted2UnSubsReq carrying version, pay code, app ID, a fresh out-trade
 * ID, timestamp, channel ID, a digest signature and an sidSignature. Unlike the query request, the
 * timestamp is passed straight to sign rather than stored in params, and channel ID is part of the
 * signed text. On any exception the error is logged, the global StatusCode becomes 117 and
 * whatever XML was written before the failure is returned.
 */
package mm.purchasesdk.core.k;

import android.content.Context;
import android.util.Xml;

import java.io.StringWriter;
import java.util.Calendar;

import mm.purchasesdk.core.StatusCode;
import mm.purchasesdk.core.h.BaseRequest;
import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;
import mm.purchasesdk.core.util.SignUtil;
import mm.purchasesdk.fingerprint.IdentifyApp;

import org.xmlpull.v1.XmlSerializer;

public class UnsubscribeRequest extends BaseRequest {
	private final String TAG = UnsubscribeRequest.class.getSimpleName();

	@Override
	public final String createRequestXml(Context context, RequestParams params) {

	    XmlSerializer serializer = Xml.newSerializer();
	    StringWriter writer = new StringWriter();
	    
	    String tag_cache = "";

	    try {
		    serializer.setOutput(writer);
		    serializer.startDocument("UTF-8", true);
		    
		    tag_cache = "Trusted2UnSubsReq";
		    serializer.startTag("", tag_cache);
		    {
		    	serializer.startTag("", "MsgType");
			    serializer.text("Trusted2UnSubsReq");
			    serializer.endTag("", "MsgType");
		    	
		    	serializer.startTag("", "Version");
			    serializer.text(params.getVersion());
			    serializer.endTag("", "Version");
			    
		        serializer.startTag("",  "PayCode");
		        serializer.text(params.getPayCode());
		        serializer.endTag("",  "PayCode");
		        
				String AppID = params.getAppId();
				serializer.startTag("", "AppID");
				serializer.text(AppID);
				serializer.endTag("", "AppID");
				
				serializer.startTag("", "OutTradeId");
				String OutTradeId = DeviceInfo.createOutTradeId( AppID, params.getPayCode());
				// Replaces the out-trade ID held in DeviceInfo; the local copy feeds the
				// sidSignature computed below.
				DeviceInfo.setOutTradeId(OutTradeId);
				serializer.text(OutTradeId);
				serializer.endTag("", "OutTradeId");
		    	
		    	serializer.startTag("", "Timestamp");
			    // Seconds since the epoch, e.g. 12,345,678 ms gives "12345"; the same string goes
			    // into the element and the signature.
			    Long stamp = Calendar.getInstance().getTimeInMillis()/1000;
			    String timestamp = stamp.toString();
			    serializer.text(timestamp);
			    serializer.endTag("", "Timestamp");
			    
		    	serializer.startTag("", "ChannelID");
			    serializer.text(params.getChannelId());
			    serializer.endTag("", "ChannelID");
			    
		    	serializer.startTag("", "Signature");
			    serializer.text(sign(timestamp, params));
			    serializer.endTag("", "Signature");	
				// A phone outside local-sign mode uses the base class's user signature; any other
				// device derives it from the out-trade ID and sign key.
				if (DeviceInfo.isPhone()&&!DeviceInfo.isLocalSignMode()) {	
				    serializer.startTag("",  "sidSignature");
				    serializer.text(getUserInfo().getUserSignature());
				    serializer.endTag("",  "sidSignature");	        			
			    }else{
				    serializer.startTag("",  "sidSignature");
				    serializer.text(SignUtil.createSidSignature(context,OutTradeId, params.getSignKey()));
				    serializer.endTag("",  "sidSignature");	
			    }		    	
		    }
		    serializer.endTag("", "Trusted2UnSubsReq");
		    serializer.endDocument();
		} catch (Exception e) {
			Logger.logException(TAG, "create QueryRequest xml file failed!!", e);
        	StatusCode.setStatusCode(117);
		}
		return writer.toString();
	}

	/**
	 * Signs "appId&payCode&signKey&timeStamp&channelId": the digest's bytes become upper-case hex,
	 * two digits each, and that text's bytes are Base64-encoded. A null digest yields null.
	 */
	private static String sign(String timeStamp, RequestParams params) {		
		StringBuilder pre = new StringBuilder(params.getAppId());
		pre.append("&").append(params.getPayCode()).append("&").append(params.getSignKey()).append("&").append(timeStamp).append("&").append(params.getChannelId());
		
		byte[] tmpSign = IdentifyApp.digest(pre.toString());
		
	    if (tmpSign == null) {
	    	return null;
	    }
	    StringBuffer signsb = new StringBuffer("");
	    for (int i = 0; i < tmpSign.length; i++) {
		    int tmp = tmpSign[i];
		    // Turns the signed byte into 0..255 and left-pads below 16, so byte -16 gives "f0" and
		    // byte 5 gives "05".
		    if (tmp < 0) {
		    	tmp += 256;
		    }
		    if (tmp < 16) {
		    	signsb.append("0");
		    }
		    signsb.append(Integer.toHexString(tmp));
	    }
	    
	    byte[] requestSign = signsb.toString().toUpperCase().getBytes();
	    
	    String timestampSignature = IdentifyApp.base64encode(requestSign);
	    return timestampSignature; 
	}
}
