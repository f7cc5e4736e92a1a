/*
 * The full-screen dialog of an order before it is paid. Type 0 is the input page: the captcha
 * image with its answer field when the order needs input, and the password and random-password
 * fields when it needs a password; its Submit button hands the answers to the result handler.
 * Any other type is the order page, whose Confirm button opens the input page. The listeners read
 * the package-visible fields below.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mm.purchasesdk.core.PurchaseListener;
import mm.purchasesdk.core.h.OrderInfo;
import mm.purchasesdk.core.h.RequestParams;

public final class CheckCodeDialog extends BaseDialog {
	Context mContext;
	OrderInfo orderInfo;
	/**
	 * The same object as BaseDialog's purchaseInfo, since the constructor also passes it to super.
	 */
	RequestParams purchaseRequest;
	/**
	 * Handed back untouched as the obj of the submit message.
	 */
	Object requestData;
	Handler resultHandler;
	PurchaseListener listener;
	DialogManager dialogManager;
	/**
	 * Final and read only in show, so one dialog always renders the same page.
	 */
	private final int type;

	Bitmap captchaBitmap;
	ImageView captchaImageView;
	/**
	 * These three views exist only when the input page needs a captcha; otherwise they stay null.
	 */
	View loadingView;
	View loadFailedView;
	EditText checkCodeEdit;
	EditText passwordEdit;
	/**
	 * The random-password field, shown with the password field.
	 */
	EditText extraEdit;
	/**
	 * Field backgrounds: FocusBackgroundListener gives the focused field the second one.
	 */
	Drawable normalBackground;
	Drawable focusedBackground;
	/**
	 * Button backgrounds while touched and otherwise, set by TouchBackgroundListener.
	 */
	Drawable pressedDrawable;
	Drawable normalDrawable;

	public CheckCodeDialog(Context context, int type, DialogManager dialogManager,
			Object requestData, Handler resultHandler, PurchaseListener listener,
			RequestParams purchaseRequest, OrderInfo orderInfo) {
		// Theme_Translucent gives the window a see-through background, so the rounded content
		// boxes stand over the activity.
		super(context, android.R.style.Theme_Translucent, purchaseRequest);
		// The context must be an Activity: the listeners cast it to check isFinishing.
		setOwnerActivity((Activity) context);
		// requestFeature must run before any content is set, which is why it sits here, ahead of
		// show's setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.mContext = context;
		this.type = type;
		this.dialogManager = dialogManager;
		this.requestData = requestData;
		this.resultHandler = resultHandler;
		this.listener = listener;
		this.purchaseRequest = purchaseRequest;
		this.orderInfo = orderInfo;
		// Both field backgrounds share the corner radius and fill; they differ only in the border,
		// 1 pixel for the normal one and 2 pixels in another color for the focused one.
		GradientDrawable normal = createRoundedBackground(cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, -1);
		normal.setStroke(1, -2828840);
		GradientDrawable focused = createRoundedBackground(cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, -1);
		focused.setStroke(2, -14782503);
		normalBackground = normal;
		focusedBackground = focused;
		// Built once here and swapped by TouchBackgroundListener; the pressed drawable reuses the
		// close button's pressed image.
		normalDrawable = new BitmapDrawable(UiLayout.getImage(context, UiLayout.image_btn_finsh));
		pressedDrawable = new BitmapDrawable(UiLayout.getImage(context,
				UiLayout.image_btn_back_press));
	}

	/**
	 * Each getter returns "" when its field was never built, e.g. getPassword on an order that
	 * needs no password, so the submit path never meets null.
	 */
	String getCheckAnswer() {
		return checkCodeEdit == null ? "" : checkCodeEdit.getText().toString();
	}

	String getPassword() {
		return passwordEdit == null ? "" : passwordEdit.getText().toString();
	}

	String getRandomPwd() {
		return extraEdit == null ? "" : extraEdit.getText().toString();
	}

	@Override
	public final void show() {
		// Every size used below is read from UiLayout after this call, so views built before it
		// would use stale metrics.
		prepareLayout();
		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		rootLayout.addView(createLogoBar(mContext));

		LinearLayout contentLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.leftMargin = UiLayout.paddingX;
		contentParams.rightMargin = UiLayout.paddingX;
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(UiLayout.rowPaddingA, UiLayout.rowPaddingB,
				UiLayout.rowPaddingA, UiLayout.rowPaddingB);
		contentLayout.setBackgroundDrawable(createRoundedBackground(cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, -1));
		// The heading asks for verification details on the input page and for order confirmation
		// otherwise.
		contentLayout.addView(createText(type == 0 ? "请输入验证信息" : "请确认您的订购",
				UiLayout.headerFontSize));

		// One Button serves both pages; only its text and click listener differ by type.
		Button button = new Button(mContext);
		View.OnClickListener buttonListener;
		String buttonText;
		// A flag that is false leaves its fields out and their references null; with both flags
		// false, only the heading and Submit remain.
		if (type == 0) {
			if (orderInfo.needInput()) {
				LinearLayout captchaRow = new LinearLayout(mContext);
				captchaRow.setGravity(Gravity.CENTER_VERTICAL);
				captchaImageView = new ImageView(mContext);
				// The image and the failure text both start hidden, leaving the loading text as
				// the only visible part of the row.
				captchaImageView.setVisibility(View.GONE);
				captchaRow.addView(captchaImageView);
				loadingView = createText("验证码加载中…", UiLayout.fontSize);
				captchaRow.addView(loadingView);
				loadFailedView = createText("验证码加载失败", UiLayout.fontSize);
				loadFailedView.setVisibility(View.GONE);
				captchaRow.addView(loadFailedView);
				contentLayout.addView(captchaRow);
				checkCodeEdit = createEdit(0, "请输入验证码");
				contentLayout.addView(checkCodeEdit);
				// Posting to the main looper queues the loader behind the current work, so on the
				// UI thread it runs after show has built these views.
				new Handler(Looper.getMainLooper()).post(new CaptchaLoader(this));
			}
			if (orderInfo.needPassword()) {
				passwordEdit = createEdit(1, "请输入支付密码");
				contentLayout.addView(passwordEdit);
				extraEdit = createEdit(2, "请输入随机密码");
				// The random-password field takes digits only; the password field keeps the
				// default text input.
				extraEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				contentLayout.addView(extraEdit);
			}
			buttonListener = new SubmitClickListener(this);
			buttonText = "提 交";
		} else {
			buttonListener = new ConfirmClickListener(this);
			buttonText = "确 认";
		}
		rootLayout.addView(contentLayout);
		// createButtonBar sets the text and click listener; the touch listener added next swaps
		// the button's background while it is pressed.
		rootLayout.addView(createButtonBar(button, buttonListener, buttonText));
		button.setOnTouchListener(new TouchBackgroundListener(this));
		View footer = createFooter(mContext);
		rootLayout.addView(footer);

		ScrollView scrollView = new ScrollView(mContext);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		scrollView.setFillViewport(true);
		scrollView.setBackgroundDrawable(createRoundedBackground(cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, -2828840));
		scrollView.addView(rootLayout);
		// True only on the input page when the order needs a password.
		if (passwordEdit != null) {
			// The footer makes room for the keypad while it is open.
			new PasswordKeyboard(mContext, passwordEdit, footer, scrollView);
		}
		// With fillViewport on, the content stretches to the screen's height yet still scrolls
		// when the keypad or a small screen leaves too little room.
		setContentView(scrollView);
		// The content is set before super.show, so the dialog opens fully built; calling show
		// again would rebuild every view and post another loader.
		super.show();
	}

	private TextView createText(String text, float size) {
		TextView textView = new TextView(mContext);
		textView.setText(text);
		textView.setTextColor(-8289919);
		textView.setTextSize(size);
		textView.setPadding(0, UiLayout.innerPaddingSmall, 0, UiLayout.innerPaddingSmall);
		return textView;
	}

	/**
	 * The ids 0, 1 and 2 tell the captcha, password and random-password fields apart; every field
	 * shares the dialog's two background drawables rather than owning copies.
	 */
	private EditText createEdit(int id, String hint) {
		EditText edit = new EditText(mContext);
		edit.setId(id);
		edit.setHint(hint);
		edit.setSingleLine(true);
		edit.setTextSize(UiLayout.fontSize);
		edit.setPadding(UiLayout.innerPaddingLarge, UiLayout.innerPaddingMedium,
				UiLayout.innerPaddingLarge, UiLayout.innerPaddingMedium);
		edit.setBackgroundDrawable(normalBackground);
		edit.setOnFocusChangeListener(new FocusBackgroundListener(this));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = UiLayout.rowPaddingC;
		edit.setLayoutParams(params);
		return edit;
	}

}
