/*
 * The parts the full-screen dialogs share: the order's request values, rounded backgrounds and
 * the logo bar, top bar, button bar and footer built from the images UiLayout loads. Sizes come
 * from the metrics DeviceInfo.initDisplay writes into UiLayout, so prepareLayout runs first.
 */
package mm.purchasesdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mm.purchasesdk.core.h.RequestParams;
import mm.purchasesdk.core.util.DeviceInfo;

public class BaseDialog extends Dialog {
	/**
	 * The request the dialog belongs to; the listeners report their statistics with it.
	 */
	RequestParams purchaseInfo;
	int cornerRadius = UiLayout.innerPaddingMedium;

	public BaseDialog(Context context, int theme, RequestParams params) {
		super(context, theme);
		this.purchaseInfo = params;
	}

	/**
	 * A solid box of the color with the four corner radii, top left first, clockwise.
	 */
	GradientDrawable createRoundedBackground(float topLeft, float topRight,
			float bottomRight, float bottomLeft, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadii(new float[] { topLeft, topLeft, topRight, topRight,
				bottomRight, bottomRight, bottomLeft, bottomLeft });
		return drawable;
	}

	/**
	 * Reads the screen into the UiLayout metrics; call before building the content.
	 */
	void prepareLayout() {
		DeviceInfo.initDisplay(getContext());
	}

	private static ImageView createImage(Context ctx, String fileName) {
		ImageView image = new ImageView(ctx);
		image.setImageBitmap(UiLayout.getImage(ctx, fileName));
		return image;
	}

	View createLogoBar(Context ctx) {
		LinearLayout logoBar = new LinearLayout(ctx);
		logoBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		logoBar.setPadding(UiLayout.paddingX, UiLayout.paddingY, UiLayout.paddingX, UiLayout.paddingY);
		logoBar.addView(createImage(ctx, UiLayout.image_logo1));
		return logoBar;
	}

	/**
	 * The title bar with the close button at its right end.
	 */
	View createTopBar(Context ctx, View.OnClickListener closeListener) {
		LinearLayout topBar = new LinearLayout(ctx);
		topBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		topBar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		topBar.setPadding(UiLayout.paddingX, UiLayout.innerPaddingSmall, UiLayout.paddingX,
				UiLayout.innerPaddingSmall);
		topBar.setBackgroundDrawable(new BitmapDrawable(UiLayout.getImage(ctx,
				UiLayout.image_btn_title_bg)));

		StateListDrawable closeBackground = new StateListDrawable();
		closeBackground.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(
				UiLayout.getImage(ctx, UiLayout.image_btn_back_press)));
		closeBackground.addState(new int[0], new BitmapDrawable(UiLayout.getImage(ctx,
				UiLayout.image_top_btn_back)));
		Button closeButton = new Button(ctx);
		closeButton.setBackgroundDrawable(closeBackground);
		closeButton.setText("关 闭");
		closeButton.setTextColor(-1);
		closeButton.setTextSize(UiLayout.titleFontSize);
		closeButton.setPadding(UiLayout.innerPaddingLarge, 0, UiLayout.innerPaddingLarge, 0);
		closeButton.setOnClickListener(closeListener);
		topBar.addView(closeButton);
		return topBar;
	}

	/**
	 * Puts the button, with its text and listener, centred in a bar of its own.
	 */
	View createButtonBar(Button button, View.OnClickListener listener, String text) {
		LinearLayout buttonBar = new LinearLayout(button.getContext());
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		barParams.topMargin = UiLayout.dialogMargin;
		buttonBar.setLayoutParams(barParams);
		buttonBar.setGravity(Gravity.CENTER_HORIZONTAL);

		button.setLayoutParams(new LinearLayout.LayoutParams(
				UiLayout.contentWidth - 2 * UiLayout.smallMargin, UiLayout.buttonHeight));
		button.setBackgroundDrawable(new BitmapDrawable(UiLayout.getImage(button.getContext(),
				UiLayout.image_btn_finsh)));
		button.setPadding(0, 0, 0, 0);
		button.setText(text);
		button.setTextColor(-1);
		button.setTextSize(UiLayout.headerFontSize);
		button.setOnClickListener(listener);
		buttonBar.addView(button);
		return buttonBar;
	}

	/**
	 * A line across the screen and the second logo under it.
	 */
	View createFooter(Context ctx) {
		LinearLayout footer = new LinearLayout(ctx);
		footer.setOrientation(LinearLayout.VERTICAL);
		footer.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		footerParams.topMargin = UiLayout.dialogMargin;
		footer.setLayoutParams(footerParams);
		footer.setPadding(0, 0, 0, UiLayout.paddingY);

		ImageView line = createImage(ctx, UiLayout.image_infoline);
		line.setScaleType(ImageView.ScaleType.FIT_XY);
		line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		footer.addView(line);
		ImageView logo = createImage(ctx, UiLayout.image_logo2);
		logo.setPadding(0, UiLayout.paddingY, 0, 0);
		footer.addView(logo);
		return footer;
	}

}
