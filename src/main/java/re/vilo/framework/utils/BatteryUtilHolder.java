/*
 * Holds the one BatteryUtil, created when this holder class is first initialized.
 */
package re.vilo.framework.utils;

final class BatteryUtilHolder {
	static final BatteryUtil INSTANCE = new BatteryUtil();
}
