/*
 * Runnable posted by SmsRequestFactory. It sends the SMS request through an OrderQueryTask, turns
 * the response's return code into a message argument and sends the prepared message back to its
 * handler.
 */
package mm.purchasesdk.core.j;

import android.content.Context;
import android.os.Message;

import mm.purchasesdk.core.StatusCode;
import mm.purchasesdk.core.g.OrderQueryTask;
import mm.purchasesdk.core.h.RequestException;
import mm.purchasesdk.core.h.RequestParams;

public final class SmsTask implements Runnable{
     
	private Message message;
	private SmsRequest smsreq;
	private RequestParams params;
	private Context mContext = null;

	public SmsTask(Context context, Message message,
			SmsRequest smsreq, RequestParams params) {
		this.message = message;
		this.smsreq = smsreq;
		this.params = params;
		mContext = context;
	}
	
	@Override
	public final void run() {
		SmsResponse response = new SmsResponse();
        OrderQueryTask task = new OrderQueryTask(mContext);
        try {
            task.sendSms(this.smsreq, response, params);
        } catch (RequestException e) {
            e.printStackTrace();
            params.setMessage(StatusCode.getReason(e.errorCode));
        }
        // Parses the return code text as an integer; for example, 11 becomes arg1 603 and an
        // unlisted 7 stays 7.
        Integer errcode = new Integer(response.getReturnCode());
        // map known return codes to message codes; others pass through unchanged
        switch (errcode) {
        case 0:
            this.message.arg1 = 600;
            break;
        case 1:
            this.message.arg1 = 601;
            break;
        case 11:
            this.message.arg1 = 603;
            break;
        case 12:
            this.message.arg1 = 604;
            break;
        case 13:
            this.message.arg1 = 605;
            break;
        default:
            this.message.arg1 = errcode;
            break;
        }
        // SmsResponse always reports null, so obj ends up null.
        this.message.obj = response.getErrMsg();
        this.message.sendToTarget();
    }
}
