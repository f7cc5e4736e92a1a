/*
 * Sends an SMS pay request off the caller's thread: the constructor starts a dedicated handler
 * thread and binds an SmsHandler to it. Each sendSms call posts an SmsTask to that thread. The
 * task later sends message 300 back to the same handler, so the result toast runs on that thread
 * after the task.
 */
package mm.purchasesdk.core.j;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.util.AppLog;

public final class SmsRequestFactory {

    private final String TAG = "SMSReqFactory";
    private String payParam;
    private Handler handler;

    public SmsRequestFactory(Context context, String payParam, RequestParams params) {
        this.payParam = payParam;

        HandlerThread handlerThread = new HandlerThread("mm-requestSMS");
        handlerThread.start();

        handler = new SmsHandler(this, handlerThread.getLooper(), context, params);
    }

    public final void sendSms(Context context, RequestParams params) {
        SmsRequest smsreq = new SmsRequest();
        smsreq.setPayParam(this.payParam);
        AppLog.log(0, TAG, "smsrequest-->" + smsreq.toString());

        Message msg = handler.obtainMessage(300);
        // SmsTask later replaces obj with the response's error text.
        msg.obj = smsreq;
        Runnable smsrunable = new SmsTask(context, msg, smsreq, params);
        handler.post(smsrunable);
    }
}
