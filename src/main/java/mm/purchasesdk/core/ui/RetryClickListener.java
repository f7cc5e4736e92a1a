/*
 * Handles the result dialog's action button. If the label is the retry text, it reports a retry
 * click, dismisses the dialog and sends what=0 with the order to the retry handler. Otherwise it
 * reports a confirm event chosen by mode and result code, stores the code and return object on the
 * order, dismisses the dialog and sends what=5 with the code in arg1 to the result handler. A
 * finishing Activity stops both paths before the dismiss.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.stats.Statistics;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

final class RetryClickListener implements View.OnClickListener {
	final ResultDialog dialog;

	RetryClickListener(ResultDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// This must equal the label set in the ResultDialog constructor exactly, spaces included.
		if (dialog.actionButton.getText().equals("重 新 购 买")) {
			if (((Activity) (this.dialog.mContext)).isFinishing()) {
				Logger.logError("ResultDialog", "Activity is finished!");
				return;
			}
			Statistics.report(dialog.mContext,
					dialog.purchaseInfo,
					Statistics.RETRY_CLICK);
			dialog.dismiss();
			Message retryMessage = dialog.retryHandler.obtainMessage();
			retryMessage.what = 0;
			retryMessage.obj = dialog.order;
			retryMessage.arg1 = 0;
			retryMessage.sendToTarget();
		} else {
			// Phone mode reports 104 as its own event; the other mode counts 104 as a failure
			// confirm.
			if (DeviceInfo.isPhone()) {
				if (dialog.mResultCode == 102
						|| (dialog.mResultCode == 101)) {
					Statistics.report(dialog.mContext,
							dialog.purchaseInfo,
							Statistics.SUCCESS_CONFIRM);
				} else if (dialog.mResultCode == 104) {
					Statistics.report(dialog.mContext,
							dialog.purchaseInfo,
							Statistics.PURCHASED_CONFIRM);
				} else {
					Statistics.report(dialog.mContext,
							dialog.purchaseInfo,
							Statistics.FAIL_CONFIRM);
				}
				// The statistic has already been sent when this check returns early.
				if (((Activity) (this.dialog.mContext)).isFinishing()) {
					Logger.logError("ResultDialog", "Activity is finished!");
					return;
				}
			} else {
				if (((dialog.mResultCode == 102) || (dialog.mResultCode == 101))) {
					Statistics.report(dialog.mContext,
							dialog.purchaseInfo,
							Statistics.SUCCESS_CONFIRM_ALT);
				} else {
					Statistics.report(dialog.mContext,
							dialog.purchaseInfo,
							Statistics.FAIL_CONFIRM_ALT);
				}
				if (((Activity) (this.dialog.mContext)).isFinishing()) {
					Logger.logError("ResultDialog", "Activity is finished!");
					return;
				}
			}
			dialog.dismiss();
			dialog.order.setStatusCode(dialog.mResultCode);
			dialog.order.setReturnObject(dialog.returnObject);
			Message resultMessage = dialog.resultHandler.obtainMessage();
			resultMessage.what = 5;
			resultMessage.obj = dialog.order;
			resultMessage.arg1 = dialog.mResultCode;
			resultMessage.sendToTarget();
		}
	}

}
