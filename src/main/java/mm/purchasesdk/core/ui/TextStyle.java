/*
 * Plain holder for hint, title and value text plus two color ints.
 */
package mm.purchasesdk.core.ui;

import android.graphics.Color;

public final class TextStyle {
	public String hint;
	public String title;
	public String mValue;
	public int textColor = -8289919;   //灰色
	public int backgroundColor = Color.BLACK; //黑色
}
