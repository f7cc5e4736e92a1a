/*
 * Click handler for the password keyboard's buttons, dispatching on each button's Integer tag.
 * Character and delete keys become key codes that are injected on a fresh thread, and the close
 * key hides the keyboard popup.
 */
package mm.purchasesdk.core.ui;

import android.view.View;
import android.widget.Button;

final class KeypadClickListener implements View.OnClickListener {

    KeypadClickListener(final PasswordKeyboard keyboard) {
        owner = keyboard;
    }

    final PasswordKeyboard     owner;

    public final void onClick(final View v) {
        final Integer tag = (Integer) v.getTag();
        // Tag 0 sends the key named by the button's label and tag 1 sends delete. Tag 2 closes the
        // popup, and any other tag does nothing.
        if (tag.intValue() == 0 || tag.intValue() == 1) {
            String keyCode;
            if (tag.intValue() == 0) keyCode = String.valueOf(((Button) v).getText());
            else keyCode = "delete";
            final int keyValue = owner.getKeyCode(keyCode);
            new Thread(new KeySender(this, keyValue)).start();
        } else if (tag.intValue() == 2) {
            owner.keyboardWindow.dismiss();
            if (owner.hiddenView != null) owner.hiddenView.setVisibility(View.VISIBLE);
            owner.scrollView.scrollTo(0, 0);
        }

    }
}
