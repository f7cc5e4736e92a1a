/*
 * Tests PackageUtil against Robolectric's package, activity and notification managers: update-file
 * placement, file name extensions, service lookups ranked by intent filter priority, plugin
 * versions, running-service checks, package labels and versions, reading a priority from a built
 * APK, the install intent and notifications. The helpers service and pkg register fake components
 * and packages through the shadow package manager, so each test installs what it needs before
 * querying. As the assertions show, a filter's priority also serves as the component's version.
 */
package valledor.framework.sdk.pkg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

import valledor.framework.model.ServiceEntry;
import valledor.framework.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {
	private static final String ACT = Constants.SAF_FRAMEWORK_SERVICE_ACTION;
	private static final String IAP = Constants.IAP_COMPONENT_PACKAGE_NAME;
	/**
	 * Gives the APK test a fresh directory for its manifest and APK, removed after each test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ShadowPackageManager spm = shadowOf(ctx.getPackageManager());

	private ComponentName service(String pkg, String cls, IntentFilter filter, int priority) {
		ComponentName cn = new ComponentName(pkg, cls);
		// A component registered twice keeps a single entry, while each call adds another filter.
		spm.addServiceIfNotPresent(cn);
		filter.setPriority(priority);
		spm.addIntentFilterForService(cn, filter);
		return cn;
	}

	private void pkg(String name, int versionCode) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = name;
		pi.versionCode = versionCode;
		pi.versionName = "v" + versionCode;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = name;
		// "B" is the label that getComponentCnName2 and getPackageLabel return for this package.
		pi.applicationInfo.name = name + ".PayApp";
		pi.applicationInfo.nonLocalizedLabel = "B";
		spm.installPackage(pi);
	}

	@Test
	public void updateFilesInFilesDirOrOnExternalStorage() {
		// External storage is marked mounted so files created with the external flag land under
		// .SAF/update.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File t = PackageUtil.createTempFile(ctx, "u", false);
		// A name without an extension gets ".tmp", while "e.tmp" keeps its single ".tmp".
		assertEquals(new File(ctx.getFilesDir(), "u.tmp"), t);
		assertTrue(t.exists());
		PackageUtil.deleteTempFile(ctx, "u", false);
		assertFalse(t.exists());
		File e = PackageUtil.createTempFile(ctx, "e.tmp", true);
		assertEquals(new File(Environment.getExternalStorageDirectory(), ".SAF/update/e.tmp"), e);
		assertTrue(PackageUtil.deleteFile(ctx, "e.tmp", true));
		assertFalse(e.exists());
		// A second delete returns false because the file is gone, and an empty name gives no
		// update file.
		assertFalse(PackageUtil.deleteFile(ctx, "e.tmp", true));
		assertNull(PackageUtil.getUpdateFile(ctx, "", true));
	}

	@Test
	public void fileNameExtensions() {
		// addApkExtension trims the spaces before appending, and addTmpExtension adds nothing to a
		// name already ending in ".tmp".
		assertEquals("a.apk", PackageUtil.addApkExtension(" a "));
		assertEquals("a.tmp", PackageUtil.addTmpExtension("a.tmp"));
		assertEquals("a.patch", PackageUtil.addPatchExtension("a"));
		// ".patch" counts as a package file and ".zip" does not.
		assertTrue(PackageUtil.isPackageFile("a.patch"));
		assertFalse(PackageUtil.isPackageFile("a.zip"));
	}

	@Test
	public void componentQueriesTakeHighestPriorityAndOwnPackage() {
		pkg("p.b", 1);
		// Two framework services exist: this app's at priority 5 and p.b's at priority 9.
		service(ctx.getPackageName(), "Fw", new IntentFilter(ACT), 5);
		service("p.b", "Fw", new IntentFilter(ACT), 9);
		List<ServiceEntry> found = PackageUtil.queryServices(ctx, ACT);
		assertEquals(2, found.size());
		// 5 + 9 = 14 checks both priorities without depending on the list order.
		assertEquals(14, found.get(0).getPriority() + found.get(1).getPriority());
		assertTrue(PackageUtil.isServiceInstalled(ctx, ACT));
		// True for 9, the highest priority present, and false for 7, which no service has.
		assertTrue(PackageUtil.isComponentInstalled(ctx, ACT, 9));
		assertFalse(PackageUtil.isComponentInstalled(ctx, ACT, 7));
		// Name, package and version lookups all take the highest-priority service, which belongs
		// to p.b.
		assertEquals("B", PackageUtil.getComponentCnName2(ctx, ACT));
		assertEquals("p.b", PackageUtil.getComponentPackageName2(ctx, ACT));
		assertEquals("p.b", PackageUtil.getPackageNameByAction(ctx, ACT));
		assertEquals(9, PackageUtil.getComponentsVersion2(ctx, ACT));
		assertEquals(9, PackageUtil.getMaxFrameworkPriority(ctx));
		// getFrameworkVersionCode and getMyFrameworkPriority read this app's own service at 5,
		// while getMaxFrameworkPriority gives 9 across all services.
		assertEquals(5, PackageUtil.getFrameworkVersionCode(ctx));
		assertEquals(5, PackageUtil.getMyFrameworkPriority(ctx));
		// The tag has the form {action:[priority:name]} for the highest-priority service.
		assertEquals("{" + ACT + ":[9:valledor.framework]}", PackageUtil.getFrameworkServiceTag(ctx));
	}

	@Test
	public void componentQueriesWithoutMatch() {
		// Only p.b's service exists, at priority 0, and p.b is not installed as a package, so the
		// name lookups return their defaults, spelled "unknown" and "unKnown".
		service("p.b", "Fw", new IntentFilter(ACT), 0);
		assertEquals(0, PackageUtil.queryServices(ctx, ACT).get(0).getPriority());
		assertFalse(PackageUtil.isServiceInstalled(ctx, "none"));
		assertEquals("unknown", PackageUtil.getComponentCnName2(ctx, ACT));
		assertEquals("unKnown", PackageUtil.getComponentPackageName2(ctx, ACT));
		assertEquals("unKnown", PackageUtil.getPackageNameByAction(ctx, ACT));
		assertEquals(0, PackageUtil.getMaxFrameworkPriority(ctx));
		assertEquals(0, PackageUtil.getFrameworkVersionCode(ctx));
		// This app has no framework service, so its own priority is -1 while the version code is
		// 0.
		assertEquals(-1, PackageUtil.getMyFrameworkPriority(ctx));
		assertEquals(0, PackageUtil.getPluginVersion(ctx, "p.b"));
	}

	@Test
	public void pluginVersionAndRunningComponentService() {
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		// The plugin version is read from this filter's priority, 4.
		f.addCategory("android.intent.category.VALLEDOR.COMPONENT");
		f.addAction("pay");
		ComponentName pay = service(IAP, IAP + ".Pay", f, 4);
		ComponentName fw = service(IAP, Constants.SAF_FRAMEWORK_SERVICE_NAME, new IntentFilter("pay"), 1);
		// The "package:" prefix in front of the package name is accepted here.
		assertEquals(4, PackageUtil.getPluginVersion(ctx, "package:" + IAP));
		ActivityManager.RunningServiceInfo run = new ActivityManager.RunningServiceInfo();
		run.service = fw;
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Arrays.asList(run));
		// Only the running plugin component counts; the framework service gives false even though
		// it is in the same package and also declares "pay".
		assertFalse(PackageUtil.isServiceRunning(ctx, "pay", null));
		run.service = pay;
		assertTrue(PackageUtil.isServiceRunning(ctx, "pay", null));
	}

	@Test
	public void packageFacts() {
		pkg("p.b", 7);
		// getPackageLabel also accepts the "package:" prefix; an unknown package gives an empty
		// label and version code 0.
		assertEquals("B", PackageUtil.getPackageLabel(ctx, "package:p.b"));
		assertEquals(7, PackageUtil.getPackageVersionCode(ctx, "p.b"));
		assertEquals("v7", PackageUtil.getPackageVersionName(ctx, "p.b"));
		assertEquals("", PackageUtil.getPackageLabel(ctx, "no.such"));
		assertEquals(0, PackageUtil.getPackageVersionCode(ctx, "no.such"));
	}

	@Test
	public void parsePriorityReadsMatchingIntentFilterFromApk() throws Exception {
		File man = tmp.newFile("AndroidManifest.xml");
		// The manifest declares .A with priority 3 for action x, .B with priority 8 for ACT next
		// to a category and meta-data, and .Sms with no priority.
		Files.writeString(man.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"p.c\"><application><service android:name=\".A\"><intent-filter android:priority=\"3\">"
				+ "<action android:name=\"x\"/></intent-filter></service><service android:name=\".B\">"
				+ "<meta-data android:name=\"m\" android:value=\"1\"/><intent-filter android:priority=\"8\">"
				+ "<category android:name=\"c\"/><action android:name=\"" + ACT + "\"/></intent-filter></service>"
				+ "<service android:name=\".Sms\"><intent-filter><action android:name=\"valledor.pay.SMS\"/></intent-filter></service>"
				+ "</application></manifest>");
		String apk = new File(tmp.getRoot(), "c.apk").getPath();
		// aapt packages the manifest into an APK against the framework resources at that path, so
		// the test needs aapt on the PATH.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", man.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		assertEquals(8, PackageUtil.parsePriority(ctx, apk, ACT));
		assertEquals(3, PackageUtil.parsePriority(ctx, apk, "x"));
		// A filter without a priority, an undeclared action and a missing APK all give -1.
		assertEquals(-1, PackageUtil.parsePriority(ctx, apk, "valledor.pay.SMS"));
		assertEquals(-1, PackageUtil.parsePriority(ctx, apk, "y"));
		assertEquals(-1, PackageUtil.parsePriority(ctx, apk + ".none", ACT));
		// parsePriority leaves no extracted manifest in the files directory.
		assertFalse(new File(ctx.getFilesDir(), "AndroidManifest.xml").exists());
	}

	@Test
	public void installApkStartsInstallIntent() {
		File f = new File("/sdcard/a.apk");
		PackageUtil.installApk(ctx, f);
		// installApk starts an ACTION_VIEW intent with the file URI, the package-archive MIME type
		// and NEW_TASK, which a non-activity context needs to start an activity.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.fromFile(f), i.getData());
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void showNotificationCancelsOneIdAndPostsAnother() {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager snm = shadowOf(nm);
		nm.notify(1, new Notification());
		// The first id is cancelled and the second is posted with ticker "T" and a content
		// PendingIntent.
		PackageUtil.showNotification(ctx, 1, 2, null, 0, "S", "T", "B");
		assertNull(snm.getNotification(1));
		assertEquals("T", snm.getNotification(2).tickerText);
		assertNotNull(shadowOf(snm.getNotification(2).contentIntent).getSavedIntent());
		// With 0 as the id to post, the call only cancels id 2, which leaves no notifications.
		PackageUtil.showNotification(ctx, 2, 0, null, 0, "S", "T", "B");
		assertEquals(0, snm.size());
	}
}
