/*
 * Deletes only an existing file; a null argument returns false without touching the file system.
 */
package valledor.framework.sdk.pkg;

import java.io.File;

/**
 * 文件工具类
 */
public final class FileUtil {
	/**
	 * 删除文件，文件不存在或删除失败时返回false
	 */
	public static boolean deleteFile(File file) {
		return file != null && file.exists() && file.delete();
	}
}
