/*
 * Long-press handler for the password keyboard. Holding the tag-1 key injects the clear key code
 * on a new thread.
 */
package mm.purchasesdk.core.ui;

import android.view.View;

final class LongClickClearListener implements View.OnLongClickListener {

    LongClickClearListener(final PasswordKeyboard keyboard) {
        owner = keyboard;
    }

    final PasswordKeyboard owner;

    public final boolean onLongClick(final View v) {
        final Integer tag = (Integer) v.getTag();
        if (tag.intValue() == 1) {
            final int keyValue = owner.getKeyCode("clear");
            new Thread(new ClearKeySender(this, keyValue)).start();
        }
        // True is returned for every tag, which consumes the long press so the button's click
        // handler does not also fire.
        return true;
    }

}
