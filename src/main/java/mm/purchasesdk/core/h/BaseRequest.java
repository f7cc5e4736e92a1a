/*
 * Subclasses render the request XML that is posted; each instance also carries its own UserInfo.
 */
package mm.purchasesdk.core.h;

import android.content.Context;

public abstract class BaseRequest {
    private final UserInfo userInfo = new UserInfo();

    public abstract String createRequestXml(Context context, RequestParams params);

    public final UserInfo getUserInfo() {
        return userInfo;
    }
}
