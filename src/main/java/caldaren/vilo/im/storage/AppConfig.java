/*
 * Keeps build and app settings in mutable static fields and derives app identity, store channel
 * and locale codes from them. isZenlabex, isCatch and isStoreChannel read appName and channel at
 * call time, so reassigning those fields changes their answers. getLanguageCode turns the default
 * locale into a short language code.
 */
package caldaren.vilo.im.storage;

import java.util.Locale;

public class AppConfig {


	public static String appPackage = "zenlabex.vilo.im";
	public static String buildType = "debug";
	public static String channel = "baidu";
	public static int versionCode = 1;
    public static String versionName = "1.0";
    public static boolean enabled = true;
	public static boolean isTest = false;
	public static boolean isOnline = true;
	public static boolean isPreview = false;
	public static String buildDate = "2016/v10";
	public static boolean isDev = false;
	public static String noneText = "null";
	public static String appName = "Zenlabex";
	// Client name sent first in the device info string, and the channel given to third-party SDKs.
	public static String clientName = appName;
	/**
	 * Like clientName, this is copied once when the class initializes, so a later assignment to
	 * channel leaves it unchanged.
	 */
	public static String thirdLibChannel = channel;

    public static  boolean isRelease	= true;
    /**
     * Parses a fixed literal, so this is always true.
     */
    public static  boolean debugFlag 	= Boolean.parseBoolean("true");

    public static boolean isZenlabex() {
		return appName.equals("Zenlabex");
	}

	public static boolean isCatch() {
		return appName.equals("Catch");
	}

	/**
	 * True only for the Zenlabex app on one of the three listed channels; any other app name or
	 * channel counts as not a store channel.
	 */
	public static boolean isStoreChannel() {

		return (isZenlabex() && (channel.equals("googleplay")
				|| channel.equals("seller.samsungapps.com")
				|| channel.equals("tietie_debug")
		));
	}

	public static boolean isNotStoreChannel() {
		return !isStoreChannel();
	}

	/**
	 * Returns the default locale's country code, which Locale gives as an empty string when no
	 * country is set.
	 */
	public static String getCountry(){
		String country;
		Locale myLocale = Locale.getDefault();
		country = myLocale.getCountry();
		String lag = myLocale.getLanguage();
		return country;
	}

	/**
	 * 获取语言环境
	 */
	public static String getLanguageCode()
	{
		String language;
		String country;
		Locale myLocale = Locale.getDefault();
		country = myLocale.getCountry();
		language = myLocale.getLanguage();
		// Rewrites the legacy codes that java.util.Locale can report for Hebrew, Yiddish and
		// Indonesian to their current ISO 639 codes.
		if(language != null)
		{
			if(language.equalsIgnoreCase("iw"))
			{
				language = "he";
			}
			else if(language.equalsIgnoreCase("ji"))
			{
				language = "yi";
			}
			else if(language.equalsIgnoreCase("in"))
			{
				language = "id";
			}
		}
		// Chinese is split by region: TW gives zh_tw, HK gives zh_hk, and CN or any other country
		// keeps plain zh. Example: a zh-HK device returns zh_hk, and en-US returns en.
		if(language.equalsIgnoreCase("zh"))
		{
			language = "zh";

			if(country.equalsIgnoreCase("cn"))
			{
				language = "zh";
			}
			else if(country.equalsIgnoreCase("tw"))
			{
				language = "zh_tw";
			}
			else if(country.equalsIgnoreCase("hk"))
			{
				language = "zh_hk";
			}

		}
		return language;
	}



	
}
