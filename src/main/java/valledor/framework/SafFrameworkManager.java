/*
 * Reports true only when the external storage state equals MEDIA_MOUNTED; a read-only mount
 * reports false.
 */
package valledor.framework;

import android.os.Environment;

/**
 * SAF Framework管理类
 */
public final class SafFrameworkManager {
	/**
	 * 存储相关
	 */
	public static final class Storage {
		/**
		 * 外部存储是否已挂载可用
		 */
		public static boolean isExternalStorageAvailable() {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		}
	}
}
