/*
 * Builds the full-screen result dialog shown after a purchase attempt. The constructor turns the
 * result code, the request's message and the return object into a title, message, icon, title
 * color, button label and tip flag. show() then assembles the logo bar, top bar, content box,
 * button bar, optional tip and footer inside a scroll view. The two click listeners keep a
 * reference to this dialog and read its package-visible fields to report statistics, dismiss it
 * and post a message to one of the two handlers.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

import mm.purchasesdk.core.PurchaseListener;
import mm.purchasesdk.core.StatusCode;
import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

public final class ResultDialog extends BaseDialog {
	/**
	 * Receives a what=0 message carrying the order when the retry label is clicked.
	 */
	Handler retryHandler;
	/**
	 * Receives a what=5 message with the order in obj and the result code in arg1 when either
	 * listener ends the dialog.
	 */
	Handler resultHandler;
	PurchaseListener order;
	/**
	 * Handed back to the order when the dialog closes; whether it is null also picks the failure
	 * icon.
	 */
	HashMap returnObject;
	int mResultCode;
	/**
	 * onDismiss runs on every dismiss, and onClose runs only from the close listener; it must not
	 * be null.
	 */
	ResultDialogCallback callback;
	Context mContext;
	private final String TAG = "ResultDialog";
	private ImageView iconView;
	private ScrollView scrollView;
	private Bitmap iconBitmap;
	private TextView messageView;
	/**
	 * Package-visible because RetryClickListener branches on its text.
	 */
	Button actionButton;
	private String title = "";
	private String mMessage = "";
	private int titleColor;
	private String buttonText = "";
	private Boolean showTip = true;

	private Drawable dialogBackground;
	private Drawable scrollBackground;
	private RequestParams resultInfo;
	private View.OnClickListener retryListener;
	private View.OnClickListener closeListener;

	public ResultDialog(Context context, PurchaseListener order,
						Handler retryHandler, Handler resultHandler, int resultCode,
						HashMap retObject, RequestParams requestParams,
						ResultDialogCallback callback) {
		super(context, android.R.style.Theme_Translucent, requestParams);
		this.retryListener = new RetryClickListener(this);
		this.closeListener = new CloseClickListener(this);
		// The context must be an Activity, or this cast throws ClassCastException, and the
		// listeners cast it again to check isFinishing. Android requires window features to be
		// requested before any content is set, so the title request below must stay ahead of
		// show().
		setOwnerActivity((Activity) context);

		// 隐藏窗口标题
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.mContext = context;
		this.mResultCode = resultCode;
		this.retryHandler = retryHandler;
		this.resultHandler = resultHandler;
		this.order = order;
		this.returnObject = retObject;
		this.callback = callback;
		this.resultInfo = requestParams;
		this.actionButton = new Button(context);
		// Codes 101, 102 and 104 take the success branch and show the tip; every other code is a
		// failure. Only 104 gets the already-purchased title and its own reason text, while 101
		// and 102 both show the reason for 102.
		if ((mResultCode == 102) || (mResultCode == 104) || (mResultCode == 101)) {
			if (mResultCode == 104) {
				title = "你已经购买了此商品，请继续使用";
			} else {
				title = "支 付 成 功";
			}
			buttonText = "确 定";
			iconBitmap = UiLayout.getImage(mContext,
					UiLayout.image_icon_success);
			titleColor = -11037110;
			if (mResultCode == 104) {
				mMessage = StatusCode.getReason(mResultCode);
			} else {
				mMessage = StatusCode.getReason(102);
			}
			showTip = true;
		} else {
			title = "支 付 失 败";
			showTip = false;
			titleColor = -4703429;
			// A null return object shows the info icon and any other value shows the failure icon;
			// the title and color are the same either way.
			if (this.returnObject == null) {
				Logger.logError(TAG, "mReturnObject null order fail =" + resultCode);
				iconBitmap = UiLayout.getImage(mContext, UiLayout.image_icon_info);
			} else {
				Logger.logError(TAG, "mReturnObject order fail =" + resultCode);
				iconBitmap = UiLayout.getImage(mContext, UiLayout.image_icon_false);
			}
			// A non-empty request message gets the code appended with no separator, so "Error"
			// with code 403 gives "Error403". Otherwise the stock reason for the code is used.
			if (this.resultInfo.getMessage() != null && !"".equals(this.resultInfo.getMessage())) {
				mMessage = this.resultInfo.getMessage() + mResultCode;
			} else {
				mMessage = StatusCode.getReason(mResultCode);
			}
			// Only 403, 404 and 115 get the retry label. RetryClickListener compares this exact
			// string, spaces included, so the two must change together.
			if ((mResultCode == 403)
					|| (mResultCode == 404)) {
				buttonText = "重 新 购 买";
			} else if ((mResultCode == 115)) {
				buttonText = "重 新 购 买";
			} else {
				buttonText = "确 定";
			}
		}
		// This is always null in a fresh instance, and the bitmap itself is served from UiLayout's
		// cache. If the asset is missing, the background stays null and the content box is drawn
		// without one.
		if (dialogBackground == null) {
			Bitmap bitmap = UiLayout.getImage(mContext, UiLayout.image_infobg);
			if (bitmap != null) {
				byte[] array = bitmap.getNinePatchChunk();
				NinePatch.isNinePatchChunk(array);
				dialogBackground = new NinePatchDrawable(bitmap, array,
						new Rect(), null);
			}
		}
		scrollBackground = createRoundedBackground(cornerRadius, cornerRadius, cornerRadius, cornerRadius, -2828840);
	}

	@Override
	public final void dismiss() {
		// The callback runs before the window is removed, on every dismiss path, including both
		// listeners.
		this.callback.onDismiss();
		super.dismiss();
	}

	@Override
	public final void show() {
		prepareLayout();
		LinearLayout rootLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(layoutParams);

		rootLayout.addView(createLogoBar(mContext));

		rootLayout.addView(createTopBar(mContext, this.closeListener));

		LinearLayout contentLayout = new LinearLayout(mContext);
		int dialogWidth = DeviceInfo.screenWidth;
		// The content box is iconSize tall and is split into the title row, a 2px line and the
		// message. For example, iconSize 280 on density 1 or more gives a 210px title row and a
		// 68px message; below density 1 the split is 182 and 96.
		int dialogHeight = UiLayout.iconSize;
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dialogHeight);
		contentParams.gravity = Gravity.CENTER_HORIZONTAL;
		contentParams.topMargin = UiLayout.dialogMargin;
		contentParams.leftMargin = 5;
		contentParams.rightMargin = 5;
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setBackgroundDrawable(dialogBackground);
		int titleRowHeight;
		if (DeviceInfo.density < 1.0f) {
			titleRowHeight = (int) (UiLayout.iconSize * 0.65);
		} else {
			titleRowHeight = (int) (UiLayout.iconSize * 0.75);
		}

		LinearLayout titleLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, titleRowHeight);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setLayoutParams(titleParams);
		titleLayout.setGravity(Gravity.CENTER);

		ImageView iconImage = new ImageView(mContext);
		iconImage.setImageBitmap(iconBitmap);
		titleLayout.addView(iconImage);

		TextView titleText = new TextView(mContext);
		titleText.setTextSize(25.0f);
		titleText.setTextColor(titleColor);
		titleText.setGravity(Gravity.CENTER);
		titleText.setText(title);
		final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = 10;
		textParams.gravity = Gravity.CENTER_VERTICAL;
		titleText.setLayoutParams(textParams);
		titleLayout.addView(titleText);
		contentLayout.addView(titleLayout);

		TextView lineText = new TextView(mContext);
		final LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 2);
		lineText.setLayoutParams(lineParams);
		lineText.setBackgroundDrawable(new BitmapDrawable(UiLayout
				.getImage(mContext, UiLayout.image_bottonline)));
		contentLayout.addView(lineText);

		messageView = new TextView(mContext);
		int messageHeight = UiLayout.iconSize - titleRowHeight - 2;
		final LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, messageHeight);
		messageParams.gravity = Gravity.CENTER;
		messageView.setGravity(Gravity.CENTER);
		messageView.setLayoutParams(messageParams);
		messageView.setTextColor(-8289919);
		messageView.setText(mMessage);
		// Messages under 25 characters get 15sp text and longer ones get 12sp, so they fit the
		// fixed message height.
		if (mMessage.length() < 25) {
			messageView.setTextSize(15.0f);
		} else {
			messageView.setTextSize(12.0f);
		}
		contentLayout.addView(messageView);
		rootLayout.addView(contentLayout);

		// The single action button always uses the retry listener, which decides from the label
		// whether to retry or confirm.
		rootLayout.addView(createButtonBar(actionButton, this.retryListener,
				buttonText));
		// The tip is shown only for success codes. Its text comes from DeviceInfo, with a built-in
		// sentence used when that returns null.
		if (showTip) {
			LinearLayout tipLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			tipParams.leftMargin = 10;
			tipParams.rightMargin = 10;
			tipParams.topMargin = 10;
			tipParams.bottomMargin = 10;
			tipLayout.setLayoutParams(tipParams);
			tipLayout.setBackgroundDrawable(DrawableUtil.createTipBackground());
			tipLayout.setPadding(6, 6, 6, 6);

			TextView tipText = new TextView(mContext);
			tipText.setTextColor(-8289919);
			String hint = DeviceInfo.getResultTip();
			tipText.setText(hint == null ? "欢迎您使用中国移动手机话费支付功能，您可" +
					"登陆a.10086.cn或拨打10086查询购买记录." : hint);
			tipText.setTextSize(UiLayout.textSize);
			tipText.setLineSpacing(1.0f, 1.3f);
			tipLayout.addView(tipText);
			rootLayout.addView(tipLayout);
		}

		rootLayout.addView(createFooter(mContext));
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		scrollView = new ScrollView(mContext);
		scrollView.setLayoutParams(scrollParams);
		// fillViewport stretches short content to the screen height, and taller content scrolls on
		// small screens.
		scrollView.setFillViewport(true);
		scrollView.setBackgroundDrawable(scrollBackground);
		scrollView.addView(rootLayout);
		setContentView(scrollView);
		// The back key cannot close the dialog; the ways out shown here are the close and action
		// buttons, and both send the result message.
		setCancelable(false);
		super.show();
	}

}
