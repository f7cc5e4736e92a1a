/*
 * Shows a full-screen splash image for about three seconds. The constructor registers an
 * accelerometer listener at game rate, and each reading makes applyOrientation rebuild the content
 * with the portrait or landscape image; dismiss unregisters the listener. show() loads both
 * images, disables cancel and posts SplashDismissTask, so the dialog closes through that delayed
 * dismiss.
 */
package mm.purchasesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public final class SplashDialog extends BaseDialog {
	private Context mContext;
	boolean landscape;// 是否已经是横屏状态
	private Drawable portraitBackground = null;
	private Drawable landscapeBackground = null;
	int contentHeight;
	int contentWidth;
	/**
	 * Read by OrientationListener to compare the display's width with its height.
	 */
	Display display;
	SensorManager sensorManager;
	private SensorEventListener orientationListener;

	/**
	 * 弹窗
	 */
	public SplashDialog(Context context) {
		super(context, android.R.style.Theme, null);
		mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		setOwnerActivity((Activity) mContext);

		contentWidth = 0;

		contentHeight = 0;
		// 隐藏窗口标题
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// 取得 SensorManager 对象以注册传感器的监听器
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		orientationListener = new OrientationListener(this);
		// 以 SensorManager.SENSOR_DELAY_GAME 的速率监听加速度传感器的变化
		sensorManager.registerListener(orientationListener, orientationSensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * 加载背景图并显示，3秒后自动关闭
	 */
	@Override
	public final void show() {
		// Each image is loaded once per instance. A missing asset leaves its drawable null, and
		// that layout then has no background.
		if (portraitBackground == null) {
			Bitmap bitmap = UiLayout.getImage(mContext, UiLayout.image_splash_v);
			if (bitmap != null) {
				portraitBackground = new BitmapDrawable(bitmap);
			}
		}
		if (landscapeBackground == null) {
			Bitmap bitmap = UiLayout.getImage(mContext, UiLayout.image_splash_h);
			if (bitmap != null) {
				landscapeBackground = new BitmapDrawable(bitmap);
			}
		}
		setContentView(buildContentView());
		setCancelable(false);
		// 执行3秒后关闭启动窗口
		Handler handler = new Handler();
		// new Handler() binds to the calling thread's Looper, so show() must run on a thread that
		// has one, normally the main thread.
		handler.postDelayed(new SplashDismissTask(this), 3000);
		super.show();
	}

	/**
	 * 构造窗口显示内容
	 */
	private View buildContentView() {
		// 竖屏
		if (!landscape) {
			LinearLayout contentLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setLayoutParams(contentParams);
			contentLayout.setBackgroundDrawable(portraitBackground);
			return contentLayout;
		} else {
			LinearLayout contentLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setLayoutParams(contentParams);
			contentLayout.setBackgroundDrawable(landscapeBackground);

			return contentLayout;
		}
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// The listener is unregistered after the window goes, so sensor readings stop rebuilding
		// the view. Until this runs, the listener stays registered.
		sensorManager.unregisterListener(orientationListener);
	}

	/**
	 * This is called on every accelerometer reading and each time replaces the content view with a
	 * freshly built layout, even when the orientation has not changed.
	 */
	final void applyOrientation(boolean landscape) {
		this.landscape = landscape;
		setContentView(buildContentView());
		contentWidth = 0;
	}

}
