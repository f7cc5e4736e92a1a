/*
 * Click handler for the dialog's confirm button. It reports a confirm statistic, asks the dialog
 * manager to show another dialog, passing 0 and the owner's request data, handler, listener,
 * request and order info, then dismisses this dialog.
 */
package mm.purchasesdk.core.ui;

import android.view.View;

import mm.purchasesdk.core.stats.Statistics;

final class ConfirmClickListener implements View.OnClickListener {

    ConfirmClickListener(final CheckCodeDialog checkCodeDialog) {
        owner = checkCodeDialog;
    }

    final CheckCodeDialog owner;

    public final void onClick(final View v) {
        Statistics.report(owner.mContext, owner.purchaseRequest, Statistics.CONFIRM_CLICK);
        owner.dialogManager.showDialog(owner.mContext, 0, owner.requestData, owner.resultHandler, owner.listener, owner.purchaseRequest,owner.orderInfo);
        owner.dismiss();
    }

}
