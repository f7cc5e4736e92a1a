/*
 * Answers subscription queries and carries every billing exchange. query first tries the local
 * store that ClearSubscriptionTask keeps, then sends a QueryRequest through sendRequest.
 * sendRequest and sendSms differ only in the URL that DeviceInfo supplies, and both go through
 * exchange, which posts the request XML and lets the response object parse the reply. Results
 * reach callers through the shared StatusCode and the response object they pass in; failures
 * surface as RequestException 115.
 */
package mm.purchasesdk.core.g;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mm.purchasesdk.core.StatusCode;
import mm.purchasesdk.core.h.BaseRequest;
import mm.purchasesdk.core.h.BaseResponse;
import mm.purchasesdk.core.h.RequestException;
import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.i.QueryRequest;
import mm.purchasesdk.core.i.QueryResponse;
import mm.purchasesdk.core.j.SmsRequest;
import mm.purchasesdk.core.j.SmsResponse;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Exchanges requests with the billing server and queries an item's subscription.
 */
public final class OrderQueryTask implements RequestTask {
    private static final String TAG = OrderQueryTask.class.getSimpleName();
    private static final int TIMEOUT = 20000;

    private final Context context;

    public OrderQueryTask(Context context) {
        this.context = context;
    }

    /**
     * Answers 101 from the local store when the cache is on and the item's subscription is still
     * valid; otherwise asks the server: 101 and the subscription stored when it answers 0, 401
     * for any other code.
     */
    @Override
    public void query(QueryResponse response, RequestParams params) throws RequestException {
        ClearSubscriptionTask store = new ClearSubscriptionTask(context);
        // The store is consulted only when DeviceInfo's cache switch is on; with it off, every
        // query goes to the server even if a valid record exists.
        if (DeviceInfo.getCacheEnabled()
                && store.hasSubscription(params.getAppId(), params.getPayCode(), DeviceInfo.getImsi())) {
            Logger.info(TAG, "subscription found in the local store");
            StatusCode.setStatusCode(101);
            // On a local hit the response is left unfilled, so callers must rely on the status
            // code, not on the response's fields.
            return;
        }
        sendRequest(new QueryRequest(), response, params);
        // Any code but "0" yields 401 and leaves the store untouched; a "0" answer overwrites the
        // stored date and trade id with the server's.
        if ("0".equals(response.getReturnCode())) {
            store.saveSubscription(params.getAppId(), params.getPayCode(), DeviceInfo.getImsi(),
                    response.getValidDate(), response.getTradeId());
            DeviceInfo.setOrderId(response.getOrderId());
            StatusCode.setStatusCode(101);
        } else {
            StatusCode.setStatusCode(401);
        }
    }

    @Override
    public String sendRequest(BaseRequest request, BaseResponse response, RequestParams params) throws RequestException {
        return exchange(DeviceInfo.getTrustUrl(context), request, response, params);
    }

    public String sendSms(SmsRequest request, SmsResponse response, RequestParams params) throws RequestException {
        return exchange(DeviceInfo.getTrusted3Url(context), request, response, params);
    }

    /**
     * POSTs the request's XML to url and hands the answer to the response; no network, an I/O
     * error or an unreadable answer is the network error 115.
     */
    private String exchange(String url, BaseRequest request, BaseResponse response, RequestParams params)
            throws RequestException {
        if (url == null) {
            throw new RequestException(115);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // getOutputStream opens the connection; the body is the XML that the request builds
            // from params, encoded as UTF-8 to match the Content-Type header.
            out.write(request.createRequestXml(context, params).getBytes("UTF-8"));
            out.close();

            // getInputStream throws an IOException for an HTTP error status, so a 4xx or 5xx reply
            // also ends as 115.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the stream; until then the loop copies the whole body
            // into memory in chunks of up to 1024 bytes.
            while ((len = in.read(buffer)) > 0) {
                body.write(buffer, 0, len);
            }
            in.close();
            connection.disconnect();

            String result = body.toString("UTF-8");
            // The response parses before the text is returned, so on return it already holds the
            // server's fields; a parse error becomes 115 below.
            response.parse(result, params);
            return result;
        } catch (IOException e) {
            Logger.logException(TAG, "request to " + url + " failed", e);
            throw new RequestException(115);
        } catch (XmlPullParserException e) {
            Logger.logException(TAG, "bad response from " + url, e);
            throw new RequestException(115);
        }
    }
}
