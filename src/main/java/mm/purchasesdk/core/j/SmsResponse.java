/*
 * Reports no error text: getErrMsg is overridden to always return null.
 */
package mm.purchasesdk.core.j;

import mm.purchasesdk.core.h.BaseResponse;

public final class SmsResponse extends BaseResponse {
	
	@Override
	public final String getErrMsg() {
		return null;
	}
}
