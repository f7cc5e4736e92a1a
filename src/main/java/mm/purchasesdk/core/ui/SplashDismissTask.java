/*
 * Dismisses the splash dialog when SplashDialog.show()'s delay ends.
 */
package mm.purchasesdk.core.ui;

final class SplashDismissTask implements Runnable {
	final SplashDialog splash;

	SplashDismissTask(SplashDialog splash) {
		this.splash = splash;
	}

	@Override
	public final void run() {
		this.splash.dismiss();
	}

}
