/*
 * Reads a server reply with a pull parser and keeps the texts of its ReturnCode and ErrorMsg
 * elements; the order id is set only through its setter.
 */
package mm.purchasesdk.core.h;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A server response: its return code, order id and error message.
 */
public class BaseResponse {
    /**
     * "-1" stays when the reply has no ReturnCode element, so callers that compare with "0" see a
     * failure.
     */
    private String returnCode = "-1";
    private String orderId;
    private String errMsg;

    public boolean parse(String xml, RequestParams params) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        // Tags are matched by name at any depth, so a repeated element overwrites the earlier
        // value; e.g. of two ReturnCode elements, the last one wins.
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("ReturnCode".equals(tag)) {
                    setReturnCode(parser.nextText());
                } else if ("ErrorMsg".equals(tag)) {
                    String msg = parser.nextText();
                    setErrMsg(msg);
                    // The message is copied into params too, so the request keeps it after this
                    // response is dropped.
                    params.setMessage(msg);
                }
            }
        }
        // A malformed reply throws instead of returning false.
        return true;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
