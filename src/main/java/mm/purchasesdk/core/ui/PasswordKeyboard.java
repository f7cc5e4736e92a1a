/*
 * The digit keypad of the password field. Touching the field opens it in a popup at the bottom of
 * the dialog, hides hiddenView to make room and scrolls the field into sight. Digit keys (tag 0)
 * and delete (tag 1) become key events sent to the focused field; a long press on delete clears
 * it; done (tag 2) closes the popup, shows hiddenView again and scrolls back to the top.
 */
package mm.purchasesdk.core.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

public final class PasswordKeyboard implements View.OnTouchListener, View.OnKeyListener {
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"删除", "0", "完成" };

	PopupWindow keyboardWindow;
	View hiddenView;
	ScrollView scrollView;
	private final EditText target;

	PasswordKeyboard(Context context, EditText target, View hiddenView, ScrollView scrollView) {
		this.target = target;
		this.hiddenView = hiddenView;
		this.scrollView = scrollView;
		// No soft keyboard: the field takes its keys from this keypad only.
		target.setInputType(InputType.TYPE_NULL);
		target.setTransformationMethod(PasswordTransformationMethod.getInstance());
		target.setOnTouchListener(this);
		target.setOnKeyListener(this);

		KeypadClickListener clickListener = new KeypadClickListener(this);
		LinearLayout keys = new LinearLayout(context);
		keys.setOrientation(LinearLayout.VERTICAL);
		keys.setBackgroundColor(-12434878);
		LinearLayout row = null;
		for (int i = 0; i < KEYS.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				row.setBaselineAligned(false);
				keys.addView(row);
			}
			Button key = new Button(context);
			key.setText(KEYS[i]);
			key.setTextSize(UiLayout.titleFontSize);
			key.setTag(Integer.valueOf(i == 9 ? 1 : i == 11 ? 2 : 0));
			key.setOnClickListener(clickListener);
			if (i == 9) {
				key.setOnLongClickListener(new LongClickClearListener(this));
			}
			row.addView(key, new LinearLayout.LayoutParams(0, UiLayout.buttonHeight, 1.0f));
		}
		keyboardWindow = new PopupWindow(keys, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The key event code of a key's text: a digit, "delete" or "clear".
	 */
	int getKeyCode(String key) {
		if ("delete".equals(key)) {
			return KeyEvent.KEYCODE_DEL;
		}
		if ("clear".equals(key)) {
			return KeyEvent.KEYCODE_CLEAR;
		}
		if (key.length() == 1 && Character.isDigit(key.charAt(0))) {
			return KeyEvent.KEYCODE_0 + (key.charAt(0) - '0');
		}
		return KeyEvent.KEYCODE_UNKNOWN;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && !keyboardWindow.isShowing()) {
			if (hiddenView != null) hiddenView.setVisibility(View.GONE);
			keyboardWindow.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
			Rect fieldRect = new Rect();
			target.getDrawingRect(fieldRect);
			scrollView.offsetDescendantRectToMyCoords(target, fieldRect);
			scrollView.scrollTo(0, fieldRect.top);
		}
		return false;
	}

	/**
	 * The field knows no clear key of its own: the long press on delete empties it here.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_CLEAR) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			target.setText("");
		}
		return true;
	}

}
