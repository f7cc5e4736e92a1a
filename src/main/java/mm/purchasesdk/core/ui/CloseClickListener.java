/*
 * Handles the top bar's close button. It returns at once if the Activity is finishing. Otherwise
 * it reports a close event chosen by result code and mode, dismisses the dialog, calls onClose,
 * stores the code and return object on the order and sends what=5 with the order to the result
 * handler, the same message the confirm path sends.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.stats.Statistics;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

final class CloseClickListener implements View.OnClickListener {
	final ResultDialog dialog;

	CloseClickListener(ResultDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (((Activity) (this.dialog.mContext)).isFinishing()) {
			Logger.logError("ResultDialog", "Activity is finished!");
			return;
		}
		// Only 102 and 104 count as success here; every other code, 101 included, is reported as a
		// failure close.
		if ((dialog.mResultCode == 102)
				|| (dialog.mResultCode == 104)) {
			if (DeviceInfo.isPhone()) {
				if (dialog.mResultCode == 104) {
					Statistics.report(this.dialog.mContext,
							dialog.purchaseInfo,
							Statistics.PURCHASED_CLOSE);
				} else {
					Statistics.report(this.dialog.mContext,
							dialog.purchaseInfo,
							Statistics.SUCCESS_CLOSE);
				}
			} else {
				if (dialog.mResultCode == 104) {
					Statistics.report(this.dialog.mContext,
							dialog.purchaseInfo,
							Statistics.PURCHASED_CLOSE);
				} else {
					Statistics.report(this.dialog.mContext,
							dialog.purchaseInfo,
							Statistics.SUCCESS_CLOSE_ALT);
				}
			}
		} else {
			if (DeviceInfo.isPhone()) {
				Statistics.report(this.dialog.mContext,
						dialog.purchaseInfo,
						Statistics.FAIL_CLOSE);
			} else {
				Statistics.report(this.dialog.mContext,
						dialog.purchaseInfo,
						Statistics.FAIL_CLOSE_ALT);
			}
		}
		// dismiss fires the callback's onDismiss first, so onClose always comes after it.
		dialog.dismiss();
		dialog.callback.onClose();
		dialog.order.setStatusCode(dialog.mResultCode);
		dialog.order.setReturnObject(dialog.returnObject);
		Message message = dialog.resultHandler.obtainMessage();
		message.what = 5;
		message.arg1 = dialog.mResultCode;
		message.obj = dialog.order;
		message.sendToTarget();
	}

}
