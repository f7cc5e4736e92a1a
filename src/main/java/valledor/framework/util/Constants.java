package valledor.framework.util;

/**
 * framework常量
 */
public final class Constants {
	/**
	 * SAF Framework Service的action，即其AIDL接口名
	 */
	public static final String SAF_FRAMEWORK_SERVICE_ACTION = "valledor.framework.sdk.ISAFFramework";
	/**
	 * IAP组件所在的包名
	 */
	public static final String IAP_COMPONENT_PACKAGE_NAME = "valledor.framework";
	/**
	 * SAF Framework自身Service的类名
	 */
	public static final String SAF_FRAMEWORK_SERVICE_NAME = "valledor.framework.SafFrameworkService";
}
