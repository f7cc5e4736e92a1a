/*
 * Runs an order-ID query as a two-step chain: a ClearSubscriptionTask, then an OrderQueryTask.
 * Both steps share one QueryResponse and the caller's RequestParams. Each step's outcome comes
 * either from the global StatusCode after a clean run or from the RequestException's code. The
 * final value is stored back into StatusCode and returned.
 */
package mm.purchasesdk.core.i;

import android.content.Context;

import java.util.ArrayList;

import mm.purchasesdk.core.StatusCode;
import mm.purchasesdk.core.g.ClearSubscriptionTask;
import mm.purchasesdk.core.g.OrderQueryTask;
import mm.purchasesdk.core.g.RequestTask;
import mm.purchasesdk.core.h.RequestException;
import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.util.Logger;

public class OrderIdQuery {
    private static final String TAG = OrderIdQuery.class.getSimpleName();
    
    public static int queryOrderId(Context app_context, RequestParams param) {
        int ret = 0;
        
        ArrayList<RequestTask> RequestTasks = new ArrayList<RequestTask>();
        
        RequestTasks.add(new ClearSubscriptionTask(app_context));    
        RequestTasks.add(new OrderQueryTask(app_context));      
        
        QueryResponse rsp = new QueryResponse();
        // every task runs; the last one decides the result code
        for (RequestTask task : RequestTasks) {
            try {
            task.query(rsp, param);
            // A clean run carries no code of its own, so the result is whatever the task left in
            // the global StatusCode.
            ret = StatusCode.getStatusCode();
           } catch (RequestException e) {
                Logger.warn(TAG, "load query failure: " + e.errorCode);
                ret = e.errorCode;
            }
        }
        Logger.info(TAG, "queryOrderId retCode =" + ret);
        StatusCode.setStatusCode(ret);
        return ret;
    }
}
