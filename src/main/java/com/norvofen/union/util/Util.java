/*
 * Makes random alphanumeric strings and a device identifier built from hashes of the Android ID,
 * the telephony device id and the SIM serial.
 */
package com.norvofen.union.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Random;
import java.util.UUID;

public class Util {

	/**
	 * 获取随机字符串
	 * */
	public static String getRandomString(int length) {
		StringBuffer keySource = new StringBuffer();
		Random rand = new Random();
		String strAll = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from 62 letters and digits; a length of 0 gives an
			// empty string.
			keySource.append(strAll.charAt(rand.nextInt(strAll.length())));
		}
		return keySource.toString();

	}
	
	/**
	 * 获取设备唯一标识
	 * */
	public static String getUUID(Context cx) {  
		   final TelephonyManager tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
		   String tmDevice = "null", tmSerial = "null";
		   final String androidId;  
		   try {
			   tmDevice = "" + tm.getDeviceId();  
			   tmSerial = "" + tm.getSimSerialNumber();  
		   } catch (SecurityException e) {
			   // Without READ_PHONE_STATE, and for ordinary apps from Android 10 on, these reads
			   // throw; the ids then hash as "null" and the Android ID still tells devices apart.
		   }
		   androidId = "" + android.provider.Settings.Secure.getString(cx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		   // The low 64 bits join the device id hash shifted up 32 and the SIM serial hash masked
		   // to 32 bits, so a negative serial hash cannot overwrite the upper half.
		   UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));  
		   return deviceUuid.toString();
	}

}
