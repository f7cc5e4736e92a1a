/*
 * Provides static helpers for an update flow: locating and cleaning update files, finding
 * installed packages and services through PackageManager, and reading versions from intent-filter
 * priorities. It also installs or uninstalls APKs, checks signature digests, builds upgrade query
 * URLs, and posts notifications. Many lookups resolve services for an action and treat the
 * intent-filter priority as a version number, usually taking the highest non-zero one.
 * parsePriority gets the same number from an APK on disk by copying its AndroidManifest.xml out of
 * the archive and walking the service, intent-filter and action elements. The only shared state is
 * static constants and the logger.
 */
package valledor.framework.sdk.pkg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.List;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import valledor.framework.SafFrameworkManager;
import valledor.framework.model.ServiceEntry;
import valledor.framework.sdk.pkg.xml.ManifestParser;
import valledor.framework.util.Constants;
import valledor.framework.util.MyLogger;

/**
 * 用于升级的应用包工具类
 */
public final class PackageUtil {
	/**
	 * tag, class name
	 */
	private static final String TAG = "PackageUtil";
	/**
	 * 应用包名称前缀
	 */
	private static final String PACKAGE_PREFIX = "package:";
	/**
	 * 升级地址模板
	 */
	private static final String UPGRADE_URL = "http://203.0.113.10/SAFUpgradeServer/find?action=%s";
	private static int versionCache;
	/**
	 * 本地升级目录名称
	 */
	private static String UPDATE_DIR_NAME = "/.SAF/update/";
	/**
	 * 获取应用包信息的标志
	 */
	private static final int PACKAGE_INFO_FLAGS = 4416;
	/**
	 * print log needed
	 */
	private static MyLogger LOG = MyLogger.getLogger(PackageUtil.class.getSimpleName());
	/**
	 * 根据文件名获取升级文件。如果外部存储上的升级目录不存在，会自动创建该目录。
	 *
	 * @param fileName 文件名（含扩展名）
	 * @return 文件
	 */
	public static File getUpdateFile(Context context, String fileName, boolean shouldSave){
		// Stays null when the name is empty or the context is null; otherwise the file is placed
		// in the directory chosen by getUpdateDir and need not exist yet.
		File file = null;
		if (!TextUtils.isEmpty(fileName) && context != null) {
			File dir = getUpdateDir(context, shouldSave);
			file = new File(dir, fileName);
		}
		return file;
	}
	/**
	 * 创建临时文件。
	 */
	public static File createTempFile(Context context, String fileName, boolean shouldSave) {
		// The name gets ".tmp" unless it already ends with it, so "a.apk" becomes "a.apk.tmp".
		fileName = addTmpExtension(fileName);

		File file = getUpdateFile(context, fileName, shouldSave);

		try {
			// A failed create is only printed, so the caller gets the File object whether or not
			// it exists on disk.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}
	/**
	 * 删除指定的临时文件。
	 */
	public static void deleteTempFile(Context context, String fileName, boolean shouldSave) {
		if (!TextUtils.isEmpty(fileName)) {
			fileName = addTmpExtension(fileName);
			deleteFile(context, fileName, shouldSave);
		}
	}
	/**
	 * 删除升级目录中的所有临时文件
	 */
	private static void deleteAllTempFiles(Context context, boolean shouldSave) {
		File dir = getUpdateDir(context, shouldSave);
		if (dir.exists()) {
			// Only names ending in ".tmp" are removed, so finished downloads in the same directory
			// are kept.
			for (File file : dir.listFiles()) {
				String name = file.getName();
				if (name.endsWith(".tmp")) {
					file.delete();
				}
			}
		}
	}
	private static File getUpdateDir(Context context, boolean shouldSave) {
		File dir = null;
		// External storage is used only when the caller asks to save and storage is available, and
		// the update subdirectory is created on demand; otherwise the app's private files
		// directory is used.
		if (shouldSave && SafFrameworkManager.Storage.isExternalStorageAvailable()) {
			dir = new File(Environment.getExternalStorageDirectory(), UPDATE_DIR_NAME);
			if (!dir.exists()){
				dir.mkdirs();
			}
		} else {
			// A null context is returned as null here, but only on the internal-storage branch.
			if (context == null) {
				return null;
			}
			dir = context.getFilesDir();
		}
		return dir;
	}
	/**
	 * Returns false for an empty name or a null context; otherwise the result of
	 * FileUtil.deleteFile on the resolved path.
	 */
	public static boolean deleteFile(Context context, String fileName, boolean shouldSave) {
		boolean deleted = false;
		if (!TextUtils.isEmpty(fileName) && context != null) {
			File file = getUpdateFile(context, fileName, shouldSave);
			deleted = FileUtil.deleteFile(file);
		}
		return deleted;
	}
	/**
	 * 获取framework组件的版本
	 */
	public static int getFrameworkVersionCode(Context context) {
		LOG.v("getMyFrameworkVersionCode....");
		int priorityValue = 0;
		Intent intent = new Intent(Constants.SAF_FRAMEWORK_SERVICE_ACTION);
		List<ResolveInfo> appsInfos = context.getPackageManager()
				.queryIntentServices(intent, 0);
		// Scans every service declaring the framework action and returns the first non-zero
		// priority that belongs to this app's own package. Returns 0 when none is found.
		for (int i = 0; i < appsInfos.size(); i++) {
			ResolveInfo app = appsInfos.get(i);

			String packageName = app.serviceInfo.applicationInfo.packageName;
			// Package names are compared case-insensitively.
			if (context.getPackageName().equalsIgnoreCase(packageName)) {
				if (app.priority != 0) {
					priorityValue = app.priority;
					LOG.v("MyFV:"+priorityValue);
					return priorityValue;
				}
			}
		}
		LOG.v("priorityValue:"+priorityValue);
		return priorityValue;
	}
	/**
	 * 查询SAF Frameworkd的Service.
	 */
	private static List<ServiceEntry> queryFrameworkServices(Context context) {
		return queryServices(context, Constants.SAF_FRAMEWORK_SERVICE_ACTION);
	}
	/**
	 * 查询指定Action的Service.
	 */
	public static List<ServiceEntry> queryServices(Context context, String action) {
		// One entry per resolved service, in the order PackageManager returns them; duplicates
		// from the same package are kept.
		List<ServiceEntry> serviceEntryList = new ArrayList<ServiceEntry>();
		Intent intent = new Intent(action);

		List<ResolveInfo> appInfos = context.getPackageManager().queryIntentServices(intent, 0);
		for (int i = 0; i < appInfos.size(); i++) {
			ResolveInfo app = appInfos.get(i);

			String packageName = app.serviceInfo.applicationInfo.packageName;

			ServiceEntry serviceEntry = new ServiceEntry();
			serviceEntry.setPackageName(packageName);
			// A zero priority is not copied, so such entries keep ServiceEntry's default priority.
			if (app.priority != 0) {
				serviceEntry.setPriority(app.priority);
			}

			serviceEntryList.add(serviceEntry);
		}

		return serviceEntryList;
	}
	/**
	 * 移除应用包名称前缀（package:）。
	 */
	private static String stripPackagePrefix(String packageName) {
		// Empty input or a name without the prefix comes back unchanged; "package:com.a" becomes
		// "com.a".
		if (TextUtils.isEmpty(packageName) || !packageName.startsWith(PACKAGE_PREFIX)) {
			return packageName;
		}
		packageName = packageName.substring(PACKAGE_PREFIX.length());
		return packageName;
	}
	/**
	 * 给应用包名称增加前缀（package:）。
	 */
	private static String addPackagePrefix(String packageName) {
		// Trims and then prefixes, so " com.a" becomes "package:com.a"; an already prefixed name
		// only gets trimmed.
		if (!TextUtils.isEmpty(packageName)) {
			packageName = packageName.trim();
			if (!packageName.startsWith(PACKAGE_PREFIX)) {
				packageName = PACKAGE_PREFIX + packageName;
			}
		}
		return packageName;
	}
	/**
	 * 检查服务包是否已安装。
	 */
	public static boolean isServiceInstalled(Context context, String serviceName) {
		boolean installed = false;

		// True when at least one service of any package resolves for this action.
		Intent intent = new Intent(serviceName);

		List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(intent, 0);
		if (resolveInfoList!=null && !resolveInfoList.isEmpty()){
			installed = true;
		}

		return installed;
	}
	/**
	 * 通过Service的ActionName检查设置定范围内的应用是否包含相同的Service，并对比版本一致
	 * 如果serviceName是指定范围的唯一，则可以获得其安装状态
	 */
	public static boolean isComponentInstalled(Context context, String serviceName, int versionCode){
		boolean installed = false;
		Intent intent = new Intent(serviceName);
		List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(intent, 0);
		// Zero priorities are skipped, so the maximum stays -1 when every match has priority 0.
		int maxPriorityValue = -1;
		if (resolveInfoList!=null ){
			for (int i = 0; i < resolveInfoList.size(); i++) {
				ResolveInfo app = resolveInfoList.get(i);
				if (app.priority!=0 && maxPriorityValue < app.priority) {
					maxPriorityValue = app.priority;
				}
				LOG.v("isComponentsInstalled().actionName:"+serviceName+",maxPriorityValue:"+maxPriorityValue+",version:"+versionCode);
				// Re-evaluated on each pass, so only the comparison after the last entry counts.
				// Example: priorities 3 then 5 with versionCode 5 give false, then true. An empty
				// list leaves false.
				installed = versionCode == maxPriorityValue;
			}
		}
		return installed;
	}
	/**
	 * 检查软件包（根据软件包名）是否已安装。
	 *
	 * @see #isPackageInstalledByVersionName
	 * @see #isPackageInstalledByVersionCode
	 */
	private static boolean isPackageInstalled(Context context, String packageName) {
		// Version 0 acts as a wildcard, so any installed version counts.
		return isPackageInstalledByVersionCode(context, packageName, 0);
	}
	/**
	 * 检查软件包（根据软件包名和版本名称）是否已安装。
	 */
	private static boolean isPackageInstalledByVersionName(Context context, String packageName,String versionName) {
		// The version name must be a plain integer such as "12"; anything else throws
		// NumberFormatException to the caller.
		int versionCode = Integer.parseInt(versionName);
		return isPackageInstalledByVersionCode(context, packageName, versionCode);
	}
	/**
	 * 检查软件包（根据软件包名和版本编号）是否已安装。
	 */
	private static boolean isPackageInstalledByVersionCode(Context context, String packageName, int versionCode) {
		boolean installed = false;

		packageName = stripPackagePrefix(packageName);

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			if (pi != null && pi.packageName.equals(packageName)) {
				// versionCode 0 accepts any installed version; otherwise it must equal the
				// installed versionCode. A missing package is logged and gives false.
				if (versionCode == 0 || pi.versionCode == versionCode) {
					installed = true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "SAF-A Exception:512001");
			e.printStackTrace();
		}

		return installed;
	}
	/**
	 * 获取Serice相应的中文名称
	 */
	public static String getComponentCnName2(Context context, String serviceName){
		String cnName = "unknown";
		// Picks the label of the service with the highest non-zero priority. The strict comparison
		// keeps the first of equal priorities, and "unknown" is returned when none qualifies.
		int maxPriorityValue = -1;
		Intent intent = new Intent(serviceName);
		List<ResolveInfo> appsInfos = context.getPackageManager().queryIntentServices(intent, 0);
		if (appsInfos!=null) {
			for (int i = 0; i < appsInfos.size(); i++) {
				ResolveInfo app = appsInfos.get(i);
				if (app.priority!=0 && maxPriorityValue < app.priority) {
					maxPriorityValue = app.priority;
					cnName = context.getPackageManager().getApplicationLabel(app.serviceInfo.applicationInfo).toString();
				}
				LOG.v("getComponentCnName().cnname:"+cnName+",maxPriorityValue:"+maxPriorityValue);
			}
		}
		return cnName;
	}
	/**
	 * 获取组件的包名
	 */
	public static String getComponentPackageName2(Context context, String actionName){
		// Same selection as getComponentCnName2 but returns the package name, with "unKnown" when
		// no service has a non-zero priority.
		String packageName = "unKnown";
		int maxPriorityValue = -1;
		Intent intent = new Intent(actionName);
		List<ResolveInfo> appsInfos = context.getPackageManager().queryIntentServices(intent, 0);
		if (appsInfos!=null ) {
			for (int i = 0; i < appsInfos.size(); i++) {
				ResolveInfo app = appsInfos.get(i);
				if (app.priority != 0 && maxPriorityValue < app.priority) {
					maxPriorityValue = app.priority;
					packageName = app.serviceInfo.applicationInfo.packageName;
				}
			}
			LOG.v("getComponentPackageName().actionName:"+actionName+",packageName:"+packageName+",priorityValue:"+maxPriorityValue);
		}
		return packageName;
	}
	/**
	 * Chooses the package whose service has the highest non-zero priority for the action, keeping
	 * the earliest on ties. buildUpgradeUrl uses this, and "unKnown" is the fallback.
	 */
	public static String getPackageNameByAction(Context context, String actionName) {
		LOG.d("in getPackageNameByAction actionName:" + actionName);
		String packageName = "unKnown";
		int maxPriorityValue = -1;
		Intent intent = new Intent(actionName);
		List<ResolveInfo> appsInfos = context.getPackageManager().queryIntentServices(intent, 0);
		if (appsInfos!=null ) {
			for (int i = 0; i < appsInfos.size(); i++) {
				ResolveInfo app = appsInfos.get(i);
				if (app.priority != 0 && maxPriorityValue < app.priority) {
					maxPriorityValue = app.priority;
					packageName = app.serviceInfo.applicationInfo.packageName;
				}
			}
		}
		return packageName;
	}

	/**
	 * 获取应用包显示名称。
	 */
	public static String getPackageLabel(Context context, String packageName) {
		String label = "";

		// An optional "package:" prefix is accepted; an unknown package is logged and gives "".
		packageName = stripPackagePrefix(packageName);
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			if (pi != null && pi.packageName.equals(packageName)) {
				label = pm.getApplicationLabel(pi.applicationInfo).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "SAF-A Exception:512002");
			e.printStackTrace();
		}

		return label;
	}
	/**
	 * 获取应用包版本编号。
	 */
	public static int getPackageVersionCode(Context context,String packageName) {
		// Returns 0 when the package is not installed.
		int versionCode = 0;
		packageName = stripPackagePrefix(packageName);
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			if (pi != null && pi.packageName.equals(packageName)) {
				versionCode = pi.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "SAF-A Exception:512003");
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * 获取应用包版本名称。
	 */
	public static String getPackageVersionName(Context context, String packageName) {
		packageName = stripPackagePrefix(packageName);
		PackageManager pm = context.getPackageManager();
		String versionName = "";
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			if (pi != null && pi.packageName.equals(packageName)) {
				versionName = pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "SAF-A Exception:512003");
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * 根据包名查询带SAFIAP组件category的Service的priority（即插件版本）。
	 */
	public static int getPluginVersion(Context context,String packageName) {
		// Returns 0 when no matching service with a non-zero priority exists.
		int versionCode = 0;
		LOG.v("in getPluginVersion: packageName:"+packageName);
		packageName = stripPackagePrefix(packageName);

		// Only services registered for ACTION_MAIN with this category are considered, not a custom
		// action.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory("android.intent.category.VALLEDOR.COMPONENT");

		List<ResolveInfo> appInfos = context.getPackageManager()
				.queryIntentServices(mainIntent, 0);

		if (appInfos != null) {
			for (int i = 0; i < appInfos.size(); i++) {
				ResolveInfo app = appInfos.get(i);
				LOG.v("appsInfos:" + app);

				String mPackageName = app.serviceInfo.applicationInfo.packageName;
				// Case-insensitive match, and the first non-zero priority for the package ends the
				// search.
				if (mPackageName.equalsIgnoreCase(packageName)) {

					if (app.priority != 0) {
						versionCode = app.priority;
						break;
					}
				}
			}
		}

		return versionCode;
	}
	public static int getComponentsVersion2(Context context, String action) {
		LOG.v("getComponentsVersion().actionName:"+action);
		// Starts at 0, so zero and negative priorities never raise the result, and an empty query
		// gives 0.
		int versionCode = 0;
		Intent intent = new Intent(action);
		List<ResolveInfo> appInfos = context.getPackageManager().queryIntentServices(intent, 0);
		if (appInfos!=null && appInfos.size()!=0) {
			for (int i = 0; i < appInfos.size(); i++) {
				ResolveInfo app = appInfos.get(i);
				if (versionCode < app.priority) {
					versionCode = app.priority;
				}
				LOG.v("getComponentsVersion and MaxPV:" + versionCode);
			}
		}
		return versionCode;
	}
	/**
	 * 检查当前环境是否支持当前软件包。
	 *
	 * @return 全部匹配返回true，否则返回false
	 */
	private static boolean isSupported() {
		return true;
	}
	/**
	 * 查询最大的Priority值
	 */
	public static int getMaxFrameworkPriority(Context context) {
		// Highest positive priority among framework services; 0 when none has a positive value.
		int maxPriorityValue = 0;
		Intent frameworkIntent = new Intent(Constants.SAF_FRAMEWORK_SERVICE_ACTION);
		List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentServices(frameworkIntent, 0);
		if (resolveinfoList!=null){
			for (int i = 0; i < resolveinfoList.size(); i++) {
				ResolveInfo app = resolveinfoList.get(i);
				if (app.priority!=0&&maxPriorityValue < app.priority) {
					maxPriorityValue = app.priority;
				}
			}
		}
		return maxPriorityValue;
	}
	/**
	 * 查询本apk包的framework版本，未找到时返回-1
	 */
	public static int getMyFrameworkPriority(Context context) {
		// Unlike getFrameworkVersionCode, this returns -1 rather than 0 when this package has no
		// non-zero framework priority.
		int versionCode = -1;
		Intent intent = new Intent(Constants.SAF_FRAMEWORK_SERVICE_ACTION);
		List<ResolveInfo> appInfos = context.getPackageManager()
				.queryIntentServices(intent, 0);
		if (appInfos != null) {
			for (int i = 0; i < appInfos.size(); i++) {
				ResolveInfo app = appInfos.get(i);
				String packageName = app.serviceInfo.applicationInfo.packageName;
				if (context.getPackageName().equalsIgnoreCase(packageName)) {

					if (app.priority != 0) {
						versionCode = app.priority;
						break;
					}
				}
			}
		}
		return versionCode;
	}
	/**
	 * 获取“{action:[priority:packagename]}”格式的字符串。
	 */
	public static String getFrameworkServiceTag(Context context) {
		// With a maximum framework priority of 7 this yields "{<framework
		// action>:[7:valledor.framework]}".
		StringBuilder tag = new StringBuilder("{");
		tag.append(Constants.SAF_FRAMEWORK_SERVICE_ACTION);
		tag.append(":[").append(getMaxFrameworkPriority(context));
		tag.append(":").append("valledor.framework")	.append("]");
		tag.append("}");
		return tag.toString();
	}
	/**
	 * 根据安装包的路径安装应用。
	 */
	private static void installApkByPath(Context context, String filePath) {
		if (context != null && !TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			installApk(context, file);
		}
	}
	/**
	 * 根据安装包文件安装应用。
	 */
	public static void installApk(Context context, File file) {
		if (context != null && file != null) {
			// Opens the system installer on a file Uri with the APK MIME type; null context or
			// file does nothing.
			Intent installAppIntent = new Intent(Intent.ACTION_VIEW);
			installAppIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Needed because startActivity is called on a plain Context, which may not be an
			// Activity.
			installAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(installAppIntent);
		}
	}
	/**
	 * 卸载软件包
	 */
	private static void uninstallPackage(Context context, String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			// ACTION_DELETE expects a "package:<name>" Uri, so the prefix is added before parsing.
			packageName = addPackagePrefix(packageName);

			Uri uri = Uri.parse(packageName);
			Intent intent = new Intent(Intent.ACTION_DELETE, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	/**
	 * 根据软件包名获取软件包信息。
	 */
	private static PackageInfo getPackageInfo(Context context, String packageName) {
		if (context != null && !TextUtils.isEmpty(packageName)) {
			PackageManager pm = context.getPackageManager();
			try {
				// The flags are passed as the raw constant PACKAGE_INFO_FLAGS; a missing package
				// is logged and null is returned.
				return pm.getPackageInfo(packageName, PACKAGE_INFO_FLAGS);
			} catch (PackageManager.NameNotFoundException ignored) {
				Log.e(TAG, "SAF-A Exception:512004");
			}
		}
		return null;
	}
	/*
	 * Util method to turn array of bytes to hex string
	 */
	private static String bytesToHex(final byte[] data) {
		if (data == null) {
			return "";
		}
		// Two hex digits per byte, so the buffer is sized to twice the input length.
		final StringBuffer sb = new StringBuffer(data.length*2);
		String hex;
		for (int i = 0; i < data.length; i++) {
			// Masking turns the signed byte into 0..255, so byte -1 becomes "ff" and byte 10
			// becomes "a", which is then padded to "0a".
			hex = Integer.toHexString(0xFF & data[i]);
			if (hex.length() == 1){ // pad with 0
				hex = '0' + hex;
			}
			sb.append(hex);
		}
		return sb.toString();
	}
	/**
	 * 判断证书信息是否一致。
	 */
	private static boolean checkSignature(PackageInfo pi, String certToCheck) {
		boolean matched = false;
		if (pi != null && pi.signatures != null && !TextUtils.isEmpty(certToCheck)) {
			String[] certDigests = null;

			try {
				int sigCount = pi.signatures.length;
				certDigests = new String[sigCount];

				// digest() resets the MessageDigest, so each signature is hashed on its own even
				// though one instance is reused.
				MessageDigest md5Digest = MessageDigest.getInstance("MD5");

				for (int i = 0; i < sigCount; i++) {
					// Each signature's bytes are hashed with MD5 and rendered as lowercase hex.
					md5Digest.update(pi.signatures[i].toByteArray());
					byte[] digest = md5Digest.digest();
					certDigests[i] = bytesToHex(digest);
				}
			} catch (NoSuchAlgorithmException e) {
				Log.e(TAG, "SAF-A Exception:512005");
				e.printStackTrace();
				certDigests = null;
			}

			if (certDigests != null) {
				for (String certDigest : certDigests) {
					LOG.d("Signature digest:" + certDigest
							+ ", genuine:" + certToCheck);
					// Case-insensitive, so an uppercase expected digest still matches; any one
					// matching signature is enough.
					if (certDigest.equalsIgnoreCase(certToCheck)) {
						matched = true;
						break;
					}
				}
			}
		}

		return matched;
	}
	/**
	 * 检查应用包的证书信息是否一致。
	 */
	private static boolean checkPackageSignature(Context context, String packageName, String certToCheck) {
		PackageInfo pi = getPackageInfo(context, packageName);
		return checkSignature(pi, certToCheck);
	}
	/**
	 * 根据安装包文件路径获取包信息
	 */
	private static PackageInfo getArchivePackageInfo(Context context, String filePath) {
		if (context != null && !TextUtils.isEmpty(filePath)) {
			PackageManager pm = context.getPackageManager();
			return pm.getPackageArchiveInfo(filePath, PACKAGE_INFO_FLAGS);
		}
		return null;
	}
	/**
	 * 判断安装包文件的签名信息。
	 */
	private static boolean checkArchiveSignature(Context context, String filePath, String certToCheck) {
		PackageInfo pi = getArchivePackageInfo(context, filePath);
		return checkSignature(pi, certToCheck);
	}

	/**
	 * 根据service action生成版本检查URL.
	 */
	private static String buildUpgradeUrl(Context context, String action) {
		if (!TextUtils.isEmpty(action)) {
			// The action fills the template's single %s, and the package from
			// getPackageNameByAction is appended as a "package" query parameter. An empty action
			// is returned as is.
			Formatter f = new Formatter().format(PackageUtil.UPGRADE_URL, action);
			String url = f.toString();
			f.close();

			action = url + "&package=" + getPackageNameByAction(context,action);
		}

		return action;
	}

	/**
	 * URL前添加http://前缀。
	 */
	private static String addHttpPrefix(String url) {
		if (!TextUtils.isEmpty(url)) {
			url = url.trim();

			final String httpPrefix = "http://";
			final String httpsPrefix = "https://";
			if (!url.startsWith(httpPrefix) && !url.startsWith(httpsPrefix)) {
				url = httpPrefix + url;
			}
		}

		return url;
	}
	/**
	 * 获取URL中的文件名称（含扩展名）。
	 */
	private static String getFileName(String url) {
		if (!TextUtils.isEmpty(url)) {
			// Keeps the text after the last slash, so "a/b/c.apk" gives "c.apk"; a string without
			// a slash is returned unchanged.
			int pos = url.lastIndexOf("/");
			if (pos >= 0) {
				url = url.substring(pos + 1);
			}
		}

		return url;
	}
	/**
	 * 给文件名添加扩展名。
	 *
	 * @param extName 扩展名（不含.）
	 */
	private static String addExtension(String name, String extName) {
		// The name is trimmed first, and a dot plus the extension is added only if the name does
		// not already end with it. "app" becomes "app.apk"; "app.apk" is unchanged. The check is
		// case-sensitive.
		if (!TextUtils.isEmpty(name)) {
			name = name.trim();

			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(extName)) {
				extName = "." + extName;
				if (!name.endsWith(extName)) {
					name += extName;
				}
			}
		}

		return name;
	}
	/**
	 * 为文件名添加.apk扩展名。
	 */
	public static String addApkExtension(String fileName) {
		return addExtension(fileName, "apk");
	}
	/**
	 * 为文件名添加.tmp扩展名。
	 */
	public static String addTmpExtension(String fileName) {
		return addExtension(fileName, "tmp");
	}

	/**
	 * 为文件名添加.patch扩展名。
	 */
	public static String addPatchExtension(String fileName) {
		return addExtension(fileName, "patch");
	}
	/**
	 * 检查文件是否为应用程序包文件。
	 */
	public static boolean isPackageFile(String fileName) {
		boolean result = false;
		if (!TextUtils.isEmpty(fileName)) {
			// Case-sensitive, so "X.APK" is not treated as a package file.
			result = (fileName.endsWith(".apk") || fileName.endsWith(".patch"));
		}
		return result;
	}
	/**
	 * 解析升级包中的priority值
	 */
	public static int parsePriority(Context context, String filePath, String action) {
		LOG.v("parsePriority...start, path: "+filePath+", action: "+action);

		File zipFile = new File(filePath);
		// The extracted manifest is written to a fixed path in the app's files directory and
		// deleted before each return.
		String path = context.getFilesDir()+File.separator+"AndroidManifest.xml";
		File manFile = new File(path);

		Stack<String> elements = new Stack<String>();

		if (zipFile.exists()) {
			try {
				ZipFile zip = new ZipFile(zipFile);
				Enumeration<? extends ZipEntry> zipList = zip.entries();
				while (zipList.hasMoreElements()) {
					ZipEntry zipEntry = zipList.nextElement();
					LOG.v("entry: "+zipEntry.getName()+", targetName: AndroidManifest.xml");
					// Only the top-level manifest entry is copied, in 1 KB chunks, and the search
					// stops at the first match.
					if (zipEntry.getName().equalsIgnoreCase("AndroidManifest.xml")) {
						InputStream ins = zip.getInputStream(zipEntry);
						manFile.createNewFile();
						OutputStream outs = new FileOutputStream(manFile);
						byte[] dataByte = new byte[1024];
						int len = 0;
						while ((len = ins.read(dataByte)) > 0) {
							outs.write(dataByte,0,len);
						}
						ins.close();
						outs.close();
						break;
					}
				}
				zip.close();
				// If the archive had no manifest entry, nothing was written here and the method
				// falls through to -1.
				if (manFile.exists()) {
					ManifestParser xmlPullParser = new ManifestParser();
					xmlPullParser.open(new FileInputStream(manFile));

					int eventType;
					int priority = -1;
					// The stack tracks how deep the walk has matched service, then intent-filter,
					// then action. Tags that do not fit the expected next level are ignored and
					// not pushed.
					while ((eventType = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
							case XmlPullParser.START_TAG:
								// 依次匹配 service > intent-filter > action
								if (elements.size() == 0) {
									String name = xmlPullParser.getName();
									if (!name.equalsIgnoreCase("service")) {
										break;
									}
									elements.push(xmlPullParser.getName());
								} else if (elements.size() == 1) {
									String name = xmlPullParser.getName();
									if (!name.equalsIgnoreCase("intent-filter")) {
										break;
									}
									elements.push(xmlPullParser.getName());
									// The priority is reset at each intent-filter so a value from
									// an earlier filter is never reported for a later one; a
									// missing attribute stays -1.
									priority = -1;
									for (int i = 0; i != xmlPullParser.getAttributeCount(); i++) {
										// The attribute prefix and local name are joined, so a
										// prefix "android" with name "priority" gives
										// "android:priority".
										String attrName = appendColon(xmlPullParser.getAttributePrefix(i))+xmlPullParser.getAttributeName(i);
										if (attrName.equalsIgnoreCase("android:priority")) {
											priority = xmlPullParser.getAttributeIntValue(i, -1);
											Log.v("LinkLog", "priority: "+priority);
											break;
										}
									}
								} else if (elements.size() == 2) {
									if (!xmlPullParser.getName().equalsIgnoreCase("action")) {
										break;
									}
									for (int i = 0; i != xmlPullParser.getAttributeCount(); i++) {
										String attrName = appendColon(xmlPullParser.getAttributePrefix(i))+xmlPullParser.getAttributeName(i);
										// Returns the priority of the enclosing intent-filter when
										// an action's android:name equals the requested action,
										// ignoring case. Example: a filter with priority 12
										// containing the action returns 12.
										if (attrName.equalsIgnoreCase("android:name") && xmlPullParser.getAttributeValue(i).equalsIgnoreCase(action)) {
											elements.clear();
											xmlPullParser.close();
											FileUtil.deleteFile(manFile);
											return priority;
										}
									}
								}
								break;
							case XmlPullParser.END_TAG:
							{
								// A tracked element is popped only when the closing tag has its
								// name; end tags of ignored children push it back, leaving the
								// depth unchanged.
								if (elements.size() > 0) {
									String elementName = elements.pop();
									if (!elementName.equals(xmlPullParser.getName())) {
										elements.push(elementName);
									}
								}
							}
							break;
							default:
								break;
						}
					}
					xmlPullParser.close();
				}
			} catch (FileNotFoundException e) {
				// Read, zip or parse errors are only printed and end in the -1 result below.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}
		FileUtil.deleteFile(manFile);
		return -1;
	}
	private static String appendColon(String prefix) {
		// A null or empty prefix gives "", so unprefixed attribute names are compared as they are.
		if (prefix != null && prefix.length() != 0) {
			return prefix+":";
		} else {
			return "";
		}
	}

	/**
	 * 要包含该category，则必须在<intent-filter>中增加<category android:name="XXX"/>.
	 *
	 * @see SdkConstants#VALLEDOR_CATEGORY
	 */
	private static List<ResolveInfo> queryServicesByCategory(Context context, String actionName, String categoryName) {
		// An empty action or a null context returns an empty list instead of querying; a category
		// is added only when one is given.
		if (TextUtils.isEmpty(actionName) || context == null) {
			return new ArrayList<ResolveInfo>();
		}
		Intent intent = new Intent(actionName);
		if (!TextUtils.isEmpty(categoryName))
			intent.addCategory(categoryName);

		return context.getPackageManager().queryIntentServices(intent, 0);
	}
	/**
	 * 检查指定action对应的IAP组件Service是否正在运行。
	 *
	 * @param categoryName 未使用，查询时不带category
	 */
	public static boolean isServiceRunning(Context context, String actionName, String categoryName) {
		// The category argument is ignored and null is passed, so only the action filters the
		// query.
		List<ResolveInfo> riList = queryServicesByCategory(context, actionName, null);

		boolean serviceRunning = false;
		if (riList != null) {
			for (ResolveInfo ri : riList) {
				String packageName = ri.serviceInfo.applicationInfo.packageName;
				String serviceName = ri.serviceInfo.name;
				/**
				 * 排除非IAP组件包下的Service
				 */
				if (Constants.IAP_COMPONENT_PACKAGE_NAME.equals(packageName) && serviceName != null) {
					/**
					 * 排除framework自身的Service
					 */
					if (!Constants.SAF_FRAMEWORK_SERVICE_NAME.equals(serviceName)) {
						// Running services are fetched again for each candidate, and a match is
						// made on the service class name alone.
						ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningServiceInfo> runningServiceList = am.getRunningServices(Integer.MAX_VALUE);
						for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceList) {
							if (serviceName.equals(runningServiceInfo.service.getClassName())) {
								serviceRunning = true;
								break;
							}
						}
					}
				}
			}
		}

		return serviceRunning;
	}
	/**
	 * 显示通知
	 *
	 * @param clearId 要清除通知的ID
	 * @param notifyId 要显示通知的ID
	 * @param intent 未使用
	 * @param intentFlags 未使用
	 * @param subject 通知的标题
	 * @param ticker 状态栏滚动显示的文字
	 * @param body 通知的正文
	 */
	public static void showNotification(Context context, int clearId, int notifyId, Intent intent, int intentFlags, String subject, String ticker, String body) {
		/**
		 * 清除指定ID的通知。
		 */
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Always cancels clearId first, even when no new notification follows.
		nm.cancel(clearId);

		// A notifyId of zero or less only clears and posts nothing.
		if (notifyId > 0) {
			/**
			 * 显示新的通知。
			 */
			long when = System.currentTimeMillis();
			Notification notification = new Notification(android.R.drawable.btn_star, ticker, when);

			// The PendingIntent wraps an empty Intent, so tapping does not open a specific screen;
			// FLAG_AUTO_CANCEL below removes the notification once it is tapped.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
			notification.setLatestEventInfo(context, subject, body, contentIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			nm.notify(notifyId, notification);
		}
	}

}
