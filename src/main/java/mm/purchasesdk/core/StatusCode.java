/*
 * Holds one process-wide status code that request tasks set and callers read back, and maps any
 * code to its message text.
 */
package mm.purchasesdk.core;

/**
 * The status code of the last request, and a short reason text for each code.
 */
public final class StatusCode {
    private static int statusCode = 0;

    public static int getStatusCode() {
        return statusCode;
    }

    public static void setStatusCode(int code) {
        statusCode = code;
    }

    public static String getReason(int code) {
        switch (code) {
        case 101:
            return "查询成功，已订购";
        case 102:
            return "订购成功";
        case 103:
            return "退订成功";
        case 104:
            return "已经购买过此商品";
        case 115:
            return "网络错误，请重试";
        case 117:
            return "请求生成失败";
        case 401:
            return "未订购该商品";
        case 403:
        case 404:
            return "计费失败，请重试";
        default:
            // Ranges can't be switch labels, so 460 to 469 are checked here; e.g. 465 gets the
            // unsubscribe-failed text, and 470 the unknown-error text.
            if (code >= 460 && code <= 469) {
                return "退订失败";
            }
            return "未知错误";
        }
    }
}
