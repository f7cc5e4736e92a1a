/*
 * Parses a query reply with a pull parser, walking start tags and copying the text of known
 * elements. ReturnCode, OrderID and ErrorMsg go to the base class, and ErrorMsg is also copied
 * into the request params. Trade ID, valid date, random number and response hash are kept here.
 * Unknown tags are skipped, and only trade ID and valid date have getters.
 */
package mm.purchasesdk.core.i;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import mm.purchasesdk.core.h.BaseResponse;
import mm.purchasesdk.core.h.RequestParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class QueryResponse extends BaseResponse {
	private String tradeId;
	private String validDate;
	private String randNum;
	private String respMd5;

	@Override
	public final boolean parse(String getchXml, RequestParams params) throws IOException, XmlPullParserException {
		XmlPullParserFactory xmlPullParserfactory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = xmlPullParserfactory.newPullParser();
		InputStream direct_back_stream = new ByteArrayInputStream(getchXml.getBytes());
		xmlPullParser.setInput(direct_back_stream,"utf-8");
		
		for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:				
				break;
			case XmlPullParser.START_TAG:
				String stag = xmlPullParser.getName();
				if ("ReturnCode".equals(stag)) {
					// nextText reads the element's text and leaves the parser on its end tag, so
					// each element is read once.
					setReturnCode(xmlPullParser.nextText());
				}else if("OrderID".equals(stag)) {
					setOrderId(xmlPullParser.nextText());
				} else if ("randNum".equals(stag)) {
					randNum = xmlPullParser.nextText();
				} else if ("RespMd5".equals(stag)) {
					respMd5 = xmlPullParser.nextText();
				} else if ("OnderValidDate".equals(stag)) {
					validDate = xmlPullParser.nextText();
				} else if ("TradeID".equals(stag)){
					tradeId = xmlPullParser.nextText();
				} else if ("ErrorMsg".equals(stag)){
					String msg = xmlPullParser.nextText();
					setErrMsg(msg);
					params.setMessage(msg);
				}
				break;
			}
		}
		
		// Returns true whenever the loop reaches the document end; malformed XML surfaces as the
		// declared exceptions instead of a false result.
		return true;
	}
	
	public final String getValidDate() {
		return validDate;
	}

	public final String getTradeId() {
		return tradeId;
	}

}
