package mm.purchasesdk.core;

import java.util.HashMap;

/**
 * Implemented by the app: receives the result of each request.
 */
public interface PurchaseListener {
    void setStatusCode(int code);

    void setReturnObject(HashMap returnObject);

    void onBillingFinish(int code, HashMap returnObject);

    void onQueryFinish(int code, HashMap returnObject);

    void onUnsubscribeFinish(int code);

    void onInitFinish(int code);
}
