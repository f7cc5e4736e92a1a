/*
 * Turns accelerometer events into orientation updates for the splash dialog; the sensor values
 * themselves are not used.
 */
package mm.purchasesdk.core.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class OrientationListener implements SensorEventListener {
	final SplashDialog splash;

	OrientationListener(SplashDialog splash) {
		this.splash = splash;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			float[] values = event.values;
			// A width below the height means portrait, and a square display counts as landscape.
			if (this.splash.display.getWidth()
					- this.splash.display.getHeight() < 0) {
				splash.applyOrientation(false);// 竖屏
			} else {
				splash.applyOrientation(true);// 横屏
			}
			break;
		default:
			break;
		}
	}

}
