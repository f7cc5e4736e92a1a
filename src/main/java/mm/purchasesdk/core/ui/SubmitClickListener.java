/*
 * Submit handler for the check-code dialog. It checks the inputs the order requires and stops with
 * a short toast when a required captcha, or a visible required password, is empty. If the activity
 * is still alive, it notifies the dialog manager and posts a message to the result handler that
 * carries the request data and a Bundle of the answers and order details.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

final class SubmitClickListener implements View.OnClickListener {

    SubmitClickListener(final CheckCodeDialog checkCodeDialog) {
        owner = checkCodeDialog;
    }
    final CheckCodeDialog owner;

    public final void onClick(final View v) {
        // The captcha is trimmed in place, so the user sees the trimmed text and input made only
        // of whitespace counts as empty; for example, "  ab " becomes "ab".
        if(owner.orderInfo.needInput() ){
            String origin = owner.checkCodeEdit.getText().toString();
            String trimValue = origin.trim();
            owner.checkCodeEdit.setText(trimValue);
            if (owner.checkCodeEdit != null && owner.checkCodeEdit.getText().toString().length() == 0) {
                 Toast.makeText(owner.mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;   
            }
        }
        if(owner.orderInfo.needPassword() ){
            // The password is checked only when its field exists and is shown. A hidden field
            // skips the check even when the order needs a password.
            if (owner.passwordEdit != null && owner.passwordEdit.isShown()) {
                final String pwd = owner.passwordEdit.getText().toString();
                if (pwd.length() == 0) {
                    Toast.makeText(owner.mContext, "请输入支付密码", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        String dyMark = owner.purchaseRequest.getDyMark();
        // A missing dyMark is sent as an empty string, so the Bundle never holds null under that
        // key.
        if(dyMark ==null)
            dyMark ="";
       // Once the hosting activity is finishing, nothing is sent and the dialog is left open; only
       // an error is logged.
       if (((Activity) owner.mContext).isFinishing()) {
            Logger.logError("PurchaseDialog", "Activity is finished!");
        } else {
            // The protocol version is set to 3 before the manager and the handler are notified.
            DeviceInfo.setProtocolVersion("3");
            owner.dialogManager.onSubmit(owner.mContext);
            Bundle sendMessagedata = new Bundle(); 
            sendMessagedata.putString("dyMark", dyMark);              
            sendMessagedata.putString("CheckAnswer",owner.getCheckAnswer()); 
            sendMessagedata.putString("CheckId", owner.orderInfo.getCheckId());
            sendMessagedata.putString("Password", owner.getPassword());
            sendMessagedata.putString("SessionId", owner.orderInfo.getSessionId());
            sendMessagedata.putInt("OrderCount", owner.orderInfo.getOrderCount());
            sendMessagedata.putBoolean("multiSubs", owner.orderInfo.isMultiSubs());
            sendMessagedata.putBoolean("NeedPasswd",owner.orderInfo.needPassword());
            sendMessagedata.putBoolean("NeedInput",owner.orderInfo.needInput());
            sendMessagedata.putString("RandomPwd", owner.getRandomPwd());
            // obtainMessage binds the message to resultHandler, so sendToTarget delivers it there
            // with what=2, arg1=1, the request data as obj and the Bundle as its data.
            Message msg = owner.resultHandler.obtainMessage();
            msg.what = 2;
            msg.obj = owner.requestData;
            msg.arg1 = 1;
            msg.setData(sendMessagedata);
            msg.sendToTarget();
           
        }
    }

}
