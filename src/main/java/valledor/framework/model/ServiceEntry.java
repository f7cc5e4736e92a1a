/*
 * Mutable bean with no checks: the package name starts null and the priority 0 until the setters
 * are called.
 */
package valledor.framework.model;

/**
 * 按action查询到的Service：所在包名及其intent-filter的priority
 */
public class ServiceEntry {
	private String packageName;
	private int priority;

	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
}
