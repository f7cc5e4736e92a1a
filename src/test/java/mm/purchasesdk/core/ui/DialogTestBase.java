/*
 * Shared Robolectric fixture for the dialog tests: each test gets a fresh activity, request params
 * with app and pay codes set, and a main-looper handler that copies each message it receives into
 * sent. Listener and callback interfaces are replaced by recorder proxies that append every call
 * to calls, so a test can compare a whole call sequence as one string. All this state is static
 * and reset in setUp, and results are read only after idle has drained the main looper.
 */
package mm.purchasesdk.core.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.util.DeviceInfo;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class DialogTestBase {
    /**
     * Log of recorder calls, each as the method name, then its arguments in brackets when there
     * are any, then a semicolon, e.g. "setStatusCode[102];".
     */
    static final StringBuilder calls = new StringBuilder();
    static final List<Message> sent = new ArrayList<>();
    static Activity activity;
    static RequestParams params;
    static Handler handler;

    /**
     * Each call on the proxy is logged and returns null, so it only suits interfaces whose methods
     * return void or an object type.
     */
    static <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, m, a) -> {
                    calls.append(m.getName()).append(a == null ? "" : Arrays.toString(a)).append(';');
                    return null;
                }));
    }

    static String texts(View v) {
        // Walks the tree depth-first and joins the text of shown TextViews, each followed by "|",
        // so a test can look for an exact label with contains("label|"); other leaves add nothing.
        if (!(v instanceof ViewGroup)) return v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "";
        String s = "";
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static View find(View v, String text) {
        return find(v, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
    }

    /**
     * Depth-first search that tests the root first and returns the first match, or null when
     * nothing matches.
     */
    static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Reads the counter kept for a statistics event in the mm_statistics preferences, giving 0
     * when the event was never recorded.
     */
    static int count(int event) {
        return activity.getSharedPreferences("mm_statistics", Context.MODE_PRIVATE).getInt("app_pay_" + event, 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        params = new RequestParams();
        params.setAppId("app");
        params.setPayCode("pay");
        calls.setLength(0);
        sent.clear();
        handler = new Handler(Looper.getMainLooper()) {
            // The message is copied because the looper recycles the original after dispatch, which
            // would clear the fields of a stored reference.
            public void handleMessage(Message m) {
                sent.add(Message.obtain(m));
            }
        };
        // Each test starts with an empty IMSI, and tests that need a phone set one themselves.
        DeviceInfo.setImsi("");
    }

    /**
     * Drains the looper first so posted messages reach the handler, then requires exactly one
     * message with the given what and arg1 whose obj is an instance of the given type.
     */
    void assertSent(int what, int arg1, Class<?> obj) {
        idle();
        assertEquals(1, sent.size());
        assertEquals(what, sent.get(0).what);
        assertEquals(arg1, sent.get(0).arg1);
        assertTrue(obj.isInstance(sent.get(0).obj));
    }
}
