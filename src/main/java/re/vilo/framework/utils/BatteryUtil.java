package re.vilo.framework.utils;

/**
 * Single shared instance created lazily through BatteryUtilHolder.
 */
public class BatteryUtil { 
	
 
	public static final BatteryUtil getInstance() {
		return BatteryUtilHolder.INSTANCE; 
	} 
	
 
	BatteryReceiver receiver = new BatteryReceiver(this); 
	float level  ;
	int scale;
	int status;

	protected final String tag = "BatteryUtil"; 

	
	
	  BatteryUtil(){
		  // The battery broadcast is sticky, so the current level arrives at once.
		  ReceiverUtils.registerReceiver(receiver, new android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
	} 
	
	/**
	 * Returns 0 until something assigns level.
	 */
	public float getLevel(){
		return level ;
	}
}
