/*
 * Holds static layout metrics read by the dialogs and loads bitmaps from the APK assets. loadImage
 * caches each decoded bitmap in a static map keyed by asset path. When screen density is not 1,
 * paths listed by registerScaledImages are first resized by scaleFactor and the unscaled original
 * is recycled. Because the cached result is returned from then on, registerScaledImages and
 * scaleFactor must be set before an image is first loaded. getCachedImage only reads that cache.
 */
package mm.purchasesdk.core.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

public final class UiLayout {

	public static int layoutType;
	public static int smallMargin = 20;
	public static int buttonHeight = 80;
	public static int smallSpacing = 55;
	public static int referenceWidth = 480;
	public static int referenceHeight = 800;
	public static int topOffsetA = 0;
	public static int topOffsetB = 0;
	/**
	 * ResultDialog uses this as the full height of its content box and splits it between the title
	 * row and the message.
	 */
	public static int iconSize = 280;
	public static int iconMargin = 20;
	public static int innerPaddingSmall = 5;
	public static int innerPaddingMedium = 5;
	public static int innerPaddingLarge = 15;
	public static float smallTextWidth = 40.0f;
	public static float largeTextWidth = 80.0f;
	public static Boolean scaleEnabled = false;
	public static float scaleX = 1.0f;
	/**
	 * The ratio scaleBitmap applies at both high and low densities.
	 */
	public static float scaleFactor = 1.0f;
	public static float scaleY = 1.0f;
	public static int dialogMargin = 10;
	public static float densityScale = 1.0f;
	public static float smallTextSize = 16.0f;
	public static int rowPaddingA = 20;
	public static int rowPaddingB = 10;
	public static int rowPaddingC = 10;
	public static float mediumTextSize = 16.0f;
	public static float textSize = 18.0f;
	public static float largeTextSize = 20.0f;

	// Metrics that DeviceInfo.initDisplay computes from the screen and DeviceInfo.reset restores.
	public static int buttonWidthPercent = 10;
	public static int iconScalePercent = 10;
	public static int paddingPercent = 10;
	public static int inputHeightPercent = 20;
	public static float titleBarPercent = 1.0F;
	public static float fontScale = 1.0F;
	public static int titleFontSize = 16;
	public static float fontSize = 15;
	public static float smsFontSize = 16;
	public static float headerFontSize = 18;
	public static int paddingX;
	public static int paddingY;
	public static int contentWidth;
	public static int contentHeight;
	public static int titleBarHeight;
	public static int titleTextPercent;
	public static int titleTextSize;
	public static int scalePercent = 100;
	public static boolean landscape = false;

	/**
	 * Maps an asset path to its Bitmap; entries are never removed in this class.
	 */
	private static HashMap imageCache = new HashMap();
	private static ArrayList scaledImageNames = new ArrayList();

	public static void reset() {
	}

	public static void init() {
		registerScaledImages();
	}

	public static Bitmap getImage(Context context, String fileName) {
			return loadImage(context, fileName);

	}

	public static Bitmap loadImage(Context context, String fileName) {
		if (imageCache == null)
			imageCache = new HashMap();
		Bitmap bmp = (Bitmap) imageCache.get(fileName);
		if (bmp == null) {
			AssetManager am = context.getAssets();
			try {
				InputStream in = am.open(fileName);
				bmp = BitmapFactory.decodeStream(in);
				in.close();
				if (scaledImageNames.contains(fileName)) {
					Bitmap bmp_scaled = scaleBitmap(bmp);
					// scaleBitmap returns the same instance at density 1, so the original is
					// recycled only when a new bitmap has replaced it.
					if (bmp_scaled != bmp) {
						bmp.recycle();
					}
					imageCache.put(fileName, bmp_scaled);
					bmp = bmp_scaled;
				} else {
					imageCache.put(fileName, bmp);
				}
			} catch (IOException e) {
				Logger.logError("ReadImageFile", "read image fail.......");
				e.printStackTrace();
			}
		}
		return bmp;
	}

	/**
	 * On a cache miss every branch ends in null without loading anything, so this returns only
	 * bitmaps that loadImage has already cached.
	 */
	public static  Bitmap getCachedImage(String fileName) {
		Bitmap bmp = (Bitmap) imageCache.get(fileName);
		if (bmp == null) {
			if (fileName.equals("mmiap/image/vertical/logo2.png")) {
				if (bmp == null) {
					return null;
				}
				if (scaledImageNames.contains(fileName)) {
					Bitmap bmp2 = scaleBitmap(bmp);
					if (bmp2 != bmp) {
						bmp.recycle();
					}
					imageCache.put(fileName, bmp2);
					bmp = bmp2;
				} else {
					imageCache.put(fileName, bmp);
				}
			} else if (bmp == null) {
				return null;
			} else {
				if (scaledImageNames.contains(fileName)) {
					Bitmap bmp2 = scaleBitmap(bmp);
					if (bmp2 != bmp) {
						bmp.recycle();
					}
					imageCache.put(fileName, bmp2);
					bmp = bmp2;
				} else {
					imageCache.put(fileName, bmp);
				}
			}
		}
		return bmp;
	}

	// 屏幕密度不为1时按scaleFactor缩放，宽或高只有1像素的图片只在另一方向缩放
	private static Bitmap scaleBitmap(Bitmap bitmap) {
		float natio;
		if (DeviceInfo.density > 1.0F) {
			natio = scaleFactor;
		} else {
			// At a density of exactly 1 the input itself is returned, which the callers detect by
			// identity.
			if (!(DeviceInfo.density < 1.0F)) {
				return bitmap;
			}
			natio = scaleFactor;
		}
		Matrix matrix = new Matrix();
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		// With scaleFactor 1.5, a 40x40 icon becomes 60x60, a 300x1 line becomes 450x1 and a 1x300
		// strip becomes 1x450. A 1x1 image takes the height branch and is stretched only
		// horizontally.
		if ((height > 1) && (width > 1)) {
			matrix.postScale(natio, natio);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		} else if (height <= 1) {
			matrix.postScale(natio, 1.0F);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		} else if (width <= 1) {
			matrix.postScale(1.0F, natio);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		return bitmap;
	}

	/**
	 * The list is cleared before adding, so repeated calls leave exactly these eleven names. The
	 * splash images, infobg and line.png are not in it and always load at native size.
	 */
	public static void registerScaledImages() {
		if (scaledImageNames.size() != 0) {
			scaledImageNames.clear();
		}
		scaledImageNames.add(image_logo1);
		scaledImageNames.add(image_btn_title_bg);
		scaledImageNames.add(image_icon_success);
		scaledImageNames.add(image_icon_false);
		scaledImageNames.add(image_icon_info);
		scaledImageNames.add(image_infoline);
		scaledImageNames.add(image_logo2);
		scaledImageNames.add(image_icon_chifubao);
		scaledImageNames.add(image_btn_back_press);
		scaledImageNames.add(image_btn_finsh);
		scaledImageNames.add(image_top_btn_back);
	}

	/**
	 * Asset paths, used both to open the files and as cache keys.
	 */
	public static final String image_splash_v = "mmiap/image/vertical/splash_v.jpg";
	public static final String image_logo1 = "mmiap/image/vertical/logo1.png";

	public static final String image_btn_back_press = "mmiap/image/vertical/button_back_Press.png";
	public static final String image_top_btn_back = "mmiap/image/vertical/top_button_back.png";
	public static final String image_btn_finsh = "mmiap/image/vertical/button_finishbilling.png";

	public static final String image_bottonline = "mmiap/image/vertical/line.png";
	public static final String image_btn_title_bg = "mmiap/image/vertical/title2_bg.png";

	public static final String image_icon_success = "mmiap/image/vertical/icon_success.gif";
	public static final String image_icon_false = "mmiap/image/vertical/icon_false.gif";
	public static final String image_icon_info = "mmiap/image/vertical/icon_info.gif";

	public static final String image_infobg = "mmiap/image/vertical/infobg.9.png";
	public static final String image_infoline = "mmiap/image/vertical/infoline.png";
	public static final String image_splash_h = "mmiap/image/vertical/splash_h.jpg";
	public static final String image_logo2 = "mmiap/image/vertical/logo2.png";
	public static final String image_icon_chifubao = "mmiap/image/vertical/icon_chifubao.png";
}
