/*
 * Touch listener that shows the pressed drawable while a finger is down. Any other action, such as
 * move, up or cancel, restores the normal drawable.
 */
package mm.purchasesdk.core.ui;

import android.view.MotionEvent;
import android.view.View;

final class TouchBackgroundListener implements View.OnTouchListener {

    TouchBackgroundListener(final CheckCodeDialog checkCodeDialog) {
        owner = checkCodeDialog;
    }

    final CheckCodeDialog owner;

    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            view.setBackgroundDrawable(owner.pressedDrawable);
        else
            view.setBackgroundDrawable(owner.normalDrawable);
        // Returning false leaves the touch unconsumed, so the view's own handling and its click
        // listener still run.
        return false;
    }

}
