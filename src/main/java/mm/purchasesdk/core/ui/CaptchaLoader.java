/*
 * Runnable that shows the captcha image fetched into the dialog's order info. On success it hides
 * the loading and failure views and shows the image; otherwise it hides loading and the image and
 * shows the failure view.
 */
package mm.purchasesdk.core.ui;

import android.view.View;

final class CaptchaLoader implements Runnable {
    CaptchaLoader(final CheckCodeDialog captchaDialog) {
        owner = captchaDialog;
    }

    final CheckCodeDialog     owner;

    public final void run() {
        // The dialog's bitmap field is overwritten on every run, including with null when no image
        // is available.
        owner.captchaBitmap = owner.orderInfo.getCaptchaImage();
        if(owner.orderInfo != null && owner.orderInfo.getCaptchaImage() != null) {
            owner.captchaImageView.setImageBitmap(owner.captchaBitmap);
            owner.loadingView.setVisibility(View.GONE);
            owner.loadFailedView.setVisibility(View.GONE);
            owner.captchaImageView.setVisibility(View.VISIBLE);
        } else {
            owner.loadingView.setVisibility(View.GONE);
            owner.loadFailedView.setVisibility(View.VISIBLE);
            owner.captchaImageView.setVisibility(View.GONE);
        }
    }

}
