/*
 * Each getLogger call makes a new instance bound to its tag; v and d pass messages to Android's
 * Log at verbose and debug level.
 */
package valledor.framework.util;

import android.util.Log;

/**
 * 带固定tag的日志输出
 */
public final class MyLogger {
	private final String tag;

	private MyLogger(String tag) {
		this.tag = tag;
	}
	public static MyLogger getLogger(String tag) {
		return new MyLogger(tag);
	}
	public void v(String msg) {
		Log.v(tag, msg);
	}
	public void d(String msg) {
		Log.d(tag, msg);
	}
}
