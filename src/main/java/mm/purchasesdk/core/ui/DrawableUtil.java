package mm.purchasesdk.core.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class DrawableUtil {
    /**
     * The light, rounded box behind the result dialog's tip text.
     */
    public static Drawable createTipBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(-1);
        drawable.setStroke(1, -2828840);
        drawable.setCornerRadius(6);
        return drawable;
    }
}
