package mm.purchasesdk.core.j;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import mm.purchasesdk.core.h.RequestParams;

final class SmsHandler extends Handler {

    final SmsRequestFactory factory;
    final Context context;
    final RequestParams result;

    SmsHandler(SmsRequestFactory mfactory, Looper looper, Context mContext, RequestParams msms) {
        super(looper);
        this.factory = mfactory;
        this.context = mContext;
        this.result = msms;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 300:
            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
