/*
 * Opens the check-code dialog of an order and, once its Submit is accepted, the progress dialog.
 */
package mm.purchasesdk.core.ui;

import android.content.Context;
import android.os.Handler;

import mm.purchasesdk.core.PurchaseListener;
import mm.purchasesdk.core.h.OrderInfo;
import mm.purchasesdk.core.h.RequestParams;

public final class DialogManager {
	/**
	 * Type 0 opens the input page (captcha and password); any other type opens the order page,
	 * whose Confirm button comes back here with type 0. requestData goes back to resultHandler as
	 * the obj of the submit message.
	 */
	public void showDialog(Context ctx, int type, Object requestData, Handler resultHandler,
			PurchaseListener listener, RequestParams purchaseRequest, OrderInfo orderInfo) {
		CheckCodeDialog dialog = new CheckCodeDialog(ctx, type, this, requestData, resultHandler,
				listener, purchaseRequest, orderInfo);
		dialog.show();
	}

	public void onSubmit(Context ctx) {
		new PurchaseDialog(ctx).show();
	}

}
