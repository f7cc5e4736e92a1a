/*
 * Drives CheckCodeDialog through DialogManager under Robolectric, where type 0 opens the input
 * page and type 1 the order page. The tests fill the captcha answer, password and extra field,
 * press buttons found by their text, and check the toasts, the progress dialog and the bundle of
 * the message sent on submit. The last test opens the password keypad with a tap and types into
 * the field with key events.
 */
package mm.purchasesdk.core.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import mm.purchasesdk.core.PurchaseListener;
import mm.purchasesdk.core.h.OrderInfo;
import mm.purchasesdk.core.stats.Statistics;
import mm.purchasesdk.core.util.DeviceInfo;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckCodeDialogTest extends DialogTestBase {
    /**
     * A test fills this before open(), and its content decides what the page shows.
     */
    final OrderInfo order = new OrderInfo();

    CheckCodeDialog open(int type) {
        // idle() runs the queued main-looper work so the dialog is already showing when it is
        // returned.
        new DialogManager().showDialog(activity, type, "data", handler, recorder(PurchaseListener.class), params, order);
        idle();
        return (CheckCodeDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void inputPageSubmitsAnswers() {
        Bitmap captcha = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        order.setCaptchaImage(captcha);
        order.setNeedInput(true);
        order.setNeedPassword(true);
        order.setCheckId("c1");
        order.setSessionId("s1");
        order.setOrderCount(2);
        CheckCodeDialog d = open(0);
        // The captcha bitmap from the order is shown as is, and the loading view is hidden.
        assertSame(captcha, ((BitmapDrawable) d.captchaImageView.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, d.captchaImageView.getVisibility());
        assertEquals(View.GONE, d.loadingView.getVisibility());
        // The padded answer reaches the bundle trimmed to ab12.
        d.checkCodeEdit.setText(" ab12 ");
        d.passwordEdit.setText("1234");
        d.extraEdit.setText("99");
        find(d.getWindow().getDecorView(), "提 交").performClick();
        // Submitting opens a progress dialog with a visible ProgressBar on top of the input page.
        PurchaseDialog progress = (PurchaseDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(progress.getWindow().getDecorView(), v -> v instanceof ProgressBar && v.isShown()));
        progress.dismiss();
        assertFalse(progress.isShowing());
        assertEquals("3", DeviceInfo.getProtocolVersion());
        assertSent(2, 1, String.class);
        Bundle b = sent.get(0).getData();
        // All bundle fields are joined with | so one assertion compares them; the empty dyMark
        // shows as nothing between two bars.
        assertEquals("ab12|c1|s1|1234|99||2|true|true|false", b.getString("CheckAnswer") + "|" + b.getString("CheckId") + "|"
                + b.getString("SessionId") + "|" + b.getString("Password") + "|" + b.getString("RandomPwd") + "|"
                + b.getString("dyMark") + "|" + b.getInt("OrderCount") + "|" + b.getBoolean("NeedInput") + "|"
                + b.getBoolean("NeedPasswd") + "|" + b.getBoolean("multiSubs"));
    }

    @Test
    public void submitNeedsAnswerAndPassword() {
        order.setNeedInput(true);
        order.setNeedPassword(true);
        CheckCodeDialog d = open(0);
        // No captcha was set, so the load-failed view shows in place of the image.
        assertEquals(View.VISIBLE, d.loadFailedView.getVisibility());
        assertEquals(View.GONE, d.captchaImageView.getVisibility());
        d.checkCodeEdit.setText("  ");
        View submit = find(d.getWindow().getDecorView(), "提 交");
        submit.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A blank answer is rejected with a toast and the field is cleared.
        assertEquals("", d.checkCodeEdit.getText().toString());
        d.checkCodeEdit.setText("ab");
        submit.performClick();
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        idle();
        // Neither rejected submit sent a message or opened another dialog.
        assertTrue(sent.isEmpty());
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void orderPageConfirmOpensInputPage() {
        CheckCodeDialog d = open(1);
        find(d.getWindow().getDecorView(), "确 认").performClick();
        idle();
        // Confirm records one CONFIRM_CLICK statistic, closes the order page and opens the input
        // page with its submit button.
        assertEquals(1, count(Statistics.CONFIRM_CLICK));
        assertFalse(d.isShowing());
        CheckCodeDialog input = (CheckCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        assertNotNull(find(input.getWindow().getDecorView(), "提 交"));
    }

    @Test
    public void keypadTypesIntoPasswordAndCloses() {
        order.setNeedPassword(true);
        CheckCodeDialog d = open(0);
        long t = SystemClock.uptimeMillis();
        // The keypad opens only on ACTION_UP, so both halves of the tap are sent.
        d.passwordEdit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        d.passwordEdit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // The keypad itself is reached through the click listener of its 5 key.
        PasswordKeyboard keypad = ((KeypadClickListener) shadowOf(find(window.getContentView(), "5")).getOnClickListener()).owner;
        assertEquals(View.GONE, keypad.hiddenView.getVisibility());
        d.passwordEdit.requestFocus();
        assertSame(d.focusedBackground, d.passwordEdit.getBackground());
        // 1, 9 and 0 are typed, delete removes the 0, then 5 follows, giving 195.
        for (String key : new String[] {"1", "9", "0", "delete", "5"}) {
            d.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keypad.getKeyCode(key)));
            d.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keypad.getKeyCode(key)));
        }
        assertEquals("195", d.passwordEdit.getText().toString());
        // Only ACTION_DOWN of the clear key is sent, and that alone empties the field in the
        // keypad's onKey.
        d.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keypad.getKeyCode("clear")));
        assertEquals("", d.passwordEdit.getText().toString());
        // Done hides the popup and shows the hidden view again.
        find(window.getContentView(), "完成").performClick();
        assertFalse(window.isShowing());
        assertEquals(View.VISIBLE, keypad.hiddenView.getVisibility());
    }
}
