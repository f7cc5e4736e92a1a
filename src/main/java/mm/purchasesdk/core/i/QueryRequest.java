/*
 * Builds the XML body of a Trusted2QueryReq. It carries version, pay code, app ID, a fresh
 * out-trade ID, program ID, timestamp, trade ID, a digest signature, device identifiers and an
 * sidSignature whose source depends on the device mode. Building also has side effects: the
 * out-trade ID is stored in DeviceInfo and the timestamp in params, and sign reads that timestamp
 * back. On any exception the error is logged, errorCode becomes 117 and the partly written XML is
 * returned.
 */
package mm.purchasesdk.core.i;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.StringWriter;
import java.util.Calendar;

import mm.purchasesdk.core.h.BaseRequest;
import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;
import mm.purchasesdk.core.util.SignUtil;
import mm.purchasesdk.fingerprint.IdentifyApp;

import org.xmlpull.v1.XmlSerializer;

public class QueryRequest extends BaseRequest {
	
	private static final String TAG = QueryRequest.class.getSimpleName();
	
	private int errorCode = 0;

	@Override
	public final String createRequestXml(Context context, RequestParams params) {

	    XmlSerializer serializer = Xml.newSerializer();
	    StringWriter writer = new StringWriter();
	    
	    String tag_cache = "";

	    try {
		    serializer.setOutput(writer);
		    serializer.startDocument("UTF-8", true);
		    
		    tag_cache = "Trusted2QueryReq";
		    serializer.startTag("", tag_cache);
		    {
		    	serializer.startTag("", "MsgType");
			    serializer.text("Trusted2QueryReq");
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
				// Each built request creates a new out-trade ID and replaces the one held globally
				// in DeviceInfo; the sidSignature branch below reuses the local copy.
				DeviceInfo.setOutTradeId(OutTradeId);
				Log.e(TAG, "OutTradeId:"+OutTradeId);
				serializer.text(OutTradeId);
				serializer.endTag("", "OutTradeId");
		    	
		    	serializer.startTag("", "ProgramId");
		        serializer.text(params.getProgramId());
		        serializer.endTag("", "ProgramId");
			    
		    	serializer.startTag("", "Timestamp");
			    // Seconds since the epoch; integer division truncates, so 12,345,678 ms gives
			    // "12345".
			    Long stamp = Calendar.getInstance().getTimeInMillis()/1000;
			    String timestamp = stamp.toString();
			    // Must be stored before sign is called, because sign reads the timestamp from
			    // params rather than taking it as an argument.
			    params.setTimestamp(timestamp);
			    serializer.text(timestamp);
			    serializer.endTag("", "Timestamp");
			    
		    	serializer.startTag("", "TradeID");
		    	// A missing trade ID is sent as an empty element rather than omitted.
		    	if(params.getTradeId() == null){
		    		serializer.text("");
		    	} else {
		    		serializer.text(params.getTradeId());
		    	}
			    serializer.endTag("", "TradeID");
			    
		    	serializer.startTag("", "Signature");
			    serializer.text(sign(params));
			    serializer.endTag("", "Signature");
			    
			    serializer.startTag("", "imsi");
			    serializer.text(DeviceInfo.getImsi());
			    serializer.endTag("", "imsi");
			    
			    serializer.startTag("", "imei");
			    serializer.text(DeviceInfo.getImei());
			    serializer.endTag("", "imei");
				// On a phone outside local-sign mode the signature comes from the base class's
				// user info; otherwise it is computed from this request's out-trade ID and sign
				// key.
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
		    serializer.endTag("", "Trusted2QueryReq");
		    serializer.endDocument();
		} catch (Exception e) {
			Logger.logException(TAG, "create QueryRequest xml file failed!!", e);
			
			errorCode = 117;
		}
		return writer.toString();
	}

	/**
	 * Joins app ID, pay code, sign key and the stored timestamp with '&' and digests that text.
	 * Each digest byte is written as two hex digits, the hex is upper-cased and its bytes are
	 * Base64-encoded; a null digest returns null.
	 */
	private static String sign(RequestParams params) {
		StringBuilder pre = new StringBuilder(params.getAppId());
		pre.append("&").append(params.getPayCode()).append("&").append(params.getSignKey()).append("&").append(params.getTimestamp());
		
		byte[] md = IdentifyApp.digest(pre.toString());
		
	    if (md == null) {
	    	return null;
	    }
	    StringBuffer md5buff = new StringBuffer("");
	    for (int i = 0; i < md.length; i++) {
		    int tmp = md[i];
		    // Maps the signed byte to 0..255, e.g. -1 becomes 255, and pads values below 16 so
		    // byte 10 yields "0a" and every byte gives exactly two digits.
		    if (tmp < 0) {
		    	tmp += 256;
		    }
		    if (tmp < 16) {
		    	md5buff.append("0");
		    }
		    md5buff.append(Integer.toHexString(tmp));
	    }
	    
	    byte[] tmpSign =md5buff.toString().toUpperCase().getBytes();	    
	    String timestampSignature = IdentifyApp.base64encode(tmpSign);
	    return timestampSignature; 
	}
}
