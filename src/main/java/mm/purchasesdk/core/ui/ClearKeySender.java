/*
 * Runnable that injects one key press and release into the app's own window.
 */
package mm.purchasesdk.core.ui;

import android.app.Instrumentation;

final class ClearKeySender implements Runnable {

    ClearKeySender(final LongClickClearListener clickListener, final int keyValue) {
        owner = clickListener;
        keyCode = keyValue;
    }

    final LongClickClearListener owner;
    final int                    keyCode;

    public final void run() {
        // sendKeyDownUpSync blocks and may not run on the main thread, so callers start this on a
        // new thread.
        new Instrumentation().sendKeyDownUpSync(keyCode);
    }

}
