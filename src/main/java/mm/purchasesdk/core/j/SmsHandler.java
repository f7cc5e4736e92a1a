/*
 * Handles messages on the looper it is given. For message code 300, sent after an SMS task
 * finishes, it shows the text currently held in the request params as a short toast. Other codes
 * are ignored.
 */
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
    final RequestParams params;

    SmsHandler(SmsRequestFactory factory, Looper looper, Context context, RequestParams params) {
        super(looper);
        this.factory = factory;
        this.context = context;
        this.params = params;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 300:
            Toast.makeText(context, params.getMessage(), Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
