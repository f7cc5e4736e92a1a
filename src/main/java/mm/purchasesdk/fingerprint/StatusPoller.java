/*
 * Background thread that waits briefly for the identification status to change from -6, then
 * notifies the handler. It polls MarkManager.getStatus every 100 ms up to 7 times, about 700 ms at
 * most, and then sends message what=2 with the request params whatever the final status is.
 */
package mm.purchasesdk.fingerprint;

import android.os.Handler;
import android.os.Message;

import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.util.Logger;

public final class StatusPoller extends Thread {
    private RequestParams params;

    private Handler       mHandler;

    private int retryTimes = 7;
    
    public StatusPoller(RequestParams params, Handler handler) {
        this.params = params;
        this.mHandler = handler;
    }

    public final void run() {
        int dyStatus = MarkManager.getStatus();
        Logger.info("dyStatus", "dyStatus=" + dyStatus);
        // An interrupted sleep throws before the decrement, so it does not use up a retry;
        // interrupts lengthen the loop rather than end it.
        while (dyStatus == -6 && retryTimes > 0) {
            try {
                Logger.info("dyStatus", "Thread dyStatus=" + dyStatus);
                Thread.sleep(100);
                dyStatus = MarkManager.getStatus();
                retryTimes --;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        Logger.info("dyStatus", "Thread result dyStatus=" + dyStatus);
        Message msg = this.mHandler.obtainMessage();
        msg.what = 2;
        msg.obj = params;
        // The final status is only logged; the message carries just the params.
        msg.sendToTarget();
    }
}
