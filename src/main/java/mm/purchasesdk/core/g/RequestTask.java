package mm.purchasesdk.core.g;

import mm.purchasesdk.core.h.BaseRequest;
import mm.purchasesdk.core.h.BaseResponse;
import mm.purchasesdk.core.h.RequestException;
import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.i.QueryResponse;

/**
 * One step of a request: a query, or one exchange with the billing server.
 */
public interface RequestTask {
    void query(QueryResponse response, RequestParams params) throws RequestException;

    /**
     * Returns the server's response text, or null when this task sends nothing.
     */
    String sendRequest(BaseRequest request, BaseResponse response, RequestParams params) throws RequestException;
}
