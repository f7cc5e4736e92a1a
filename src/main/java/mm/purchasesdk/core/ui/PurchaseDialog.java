/*
 * Full-screen, titleless, partly transparent dialog that shows only a centred progress spinner.
 * Each show builds a new container and ProgressView as the content, and the dialog cannot be
 * cancelled with the back key.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public final class PurchaseDialog extends Dialog {

    private Context         mContext;
    private LinearLayout    container;
	private ProgressView    progressView;
    private int             windowType = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

    public PurchaseDialog(Context context) {
        super(context, android.R.style.Theme);
        this.mContext = context;
        // The context must be an Activity or this cast throws. dismiss later compares the owner
        // against this same object.
        setOwnerActivity((Activity) this.mContext);
        // requestFeature has to come before any content is set, and setContentView happens only in
        // show, so this order must be kept.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        // An alpha of 0.8 makes the whole window 80% opaque over the activity behind it.
        wmLayoutParams.alpha = 0.8F;
        getWindow().setAttributes(wmLayoutParams);
    }

    public final void dismiss() {
        // The dialog is dismissed only while its owner activity is still the constructor's
        // context; otherwise the call does nothing.
        if (getOwnerActivity() == this.mContext) {
            super.dismiss();
        }
    }
    

    public final void show() {
    	container = new LinearLayout(mContext);
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(linearParams);
    			
		progressView = new ProgressView(mContext);
		container.addView(progressView.getView());
    	
        setContentView(container);
        setCancelable(false);
        super.show();
    }

}
