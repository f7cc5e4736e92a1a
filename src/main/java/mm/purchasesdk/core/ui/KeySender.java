/*
 * Runnable that injects one keypad key press and release. Callers run it on a new thread because
 * sendKeyDownUpSync blocks and is barred on the main thread.
 */
package mm.purchasesdk.core.ui;

import android.app.Instrumentation;

final class KeySender implements Runnable {

    KeySender(final KeypadClickListener clickListener, final int keyValue) {
        owner = clickListener;
        keyCode = keyValue;
    }

    final KeypadClickListener owner;
    final int                 keyCode;

    public final void run() {
        new Instrumentation().sendKeyDownUpSync(keyCode);
    }

}
