/*
 * Static ad settings: a flag that decides whether Lock_Activity builds a banner, and the banner
 * and interstitial unit IDs.
 */
package com.talrivio.applocknew;

public class ConnectingConstData {

	public static boolean isActive_adMob = true;
	public static String BANNER_AD_ID = "ca-app-pub-0000000000000000/0000000000";
	public static String INTERSTITIAL_AD_ID = "ca-app-pub-0000000000000000/1111111111";

}
