/*
 * Decides whether the running app's signing certificate is accepted, and whether another package's
 * certificate turns logging on. ProcessSign takes the app's certificate digest from getSignature,
 * getSign and MD5, then checks a salted hash of it against an embedded list. If there is no match
 * and a SignUrl is configured, ProcessSignOnServer asks a server on a cached thread. A rejecting
 * reply runs a CheckCallBack that finishes the activity and kills the process.
 */
package com.norvofen.union.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.norvofen.union.Norvofen;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class SignTool {
	private static void CheckLog(Context context)
	{
		// The certificate checked here belongs to a separate package, not this app; getSign yields
		// an empty string when that package is missing.
		String signature = getSign(context, "com.norvofen.tool.showtext").toUpperCase();
		signature = signature + "_";
		signature = MD5(signature);
		if (signature.equals("9ec39e7fb91817759ff2b7c51f880e9f"))
		{
			Norvofen.ShowLog = true;
		}
		else
		{
			Norvofen.ShowLog = false;
		}
	}
	
	public static String MD5(String s) {
		String rst = null;
		try
		{
			rst = MD5(s.getBytes());
		}
		catch (Exception e)
		{
		}
		return rst;
	}

	public static String MD5(byte[] b) {
		String rst = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(b);
			b = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				// Masking gives 0–255 and small values get a leading zero, so 0x0a becomes "0a"
				// and the 16-byte digest becomes 32 hex characters.
				int r = 0xff & b[i];
				if (r < 0x10) {
					sb.append(0);
				}
				sb.append(Integer.toHexString(r));
			}
			return sb.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return rst;
	}

	
	public static void ProcessSign(Activity context)
	{
		// Appending "_" and hashing again means the list holds hashes of that salted form rather
		// than raw certificate digests.
		String signature = SignTool.getSignature(context).toUpperCase();
		String signatureMd5 = signature + "_";
		signatureMd5 = MD5(signatureMd5);
		List<String> EmbedServerSign = new ArrayList<String>();
		EmbedServerSign.add("9ec39e7fb91817759ff2b7c51f880e9f");
		EmbedServerSign.add("b933050343162abd3fcff7af87aaa852");
		EmbedServerSign.add("0ae0d8ca28f07ad2d7637a2b517c7764");
		// Runs before the server check so ShowLog is already set when the background thread
		// decides whether to log.
		CheckLog(context);
		// Signatures not embedded locally are verified by the server, if one is configured
		if (!EmbedServerSign.contains(signatureMd5))
		{
			String Channelid = PropertyUtil.getConfig(context.getApplicationContext(), "lt_channelid", "");
			String SignUrl = PropertyUtil.getConfig(context.getApplicationContext(), "SignUrl", "");
			// finish alone would leave the process alive; killProcess ends it as well.
			CheckCallBack callback = new CheckCallBack() {				
				@Override
				public void F() {
					context.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			};
			if (!SignUrl.equals(""))
			{
				ProcessSignOnServer(SignUrl, Channelid, signature, callback);
			}				
		}
	}
	
	public static abstract class CheckCallBack
	{
		public abstract void F();
	}
	
	private static void ProcessSignOnServer(final String SignUrl, final String channelId, final String signature_md5, final CheckCallBack call) {
        // Without a channel id or signature no request is sent and the callback can never run.
        if (channelId == null || channelId.equals("") || signature_md5 == null || signature_md5.equals("")) return;
        final String SignUrl_Full = SignUrl + "?" + "channelId=" + channelId + "&" + "sign=" + signature_md5;
        
        ThreadTool.RunInCachedThread(new ThreadTool.ThreadPram() {
            @Override
            public void Function() {
                // With channel "c1" and signature S, the replies "c1()", "c1(true)", "true", an
                // empty reply, or any text containing "c1(S)" all pass; a thrown exception is
                // swallowed and the app keeps running.
                try {
                	if (Norvofen.ShowLog) Log.i("Norvofen", "签名信息服务器端校验 -> " + SignUrl_Full);
                    String rst = WebTool.GetString(SignUrl_Full);
                    rst = rst.trim();
                    if (Norvofen.ShowLog) Log.i("Norvofen", "服务器端返回 -> " + (rst == null ? "" : rst));
                    // Any reply other than the accepted forms triggers the callback
                    if (rst != null && 
                            !rst.equals("") && 
                            !rst.equals(channelId + "()") && 
                            !rst.equals(channelId + "(true)") && 
                            !rst.equals("true") &&
                            !rst.contains(channelId + "(" + signature_md5 + ")") &&
                            call != null) {
                        call.F();
                    }
                } catch (Exception ignored) {					
                }
            }
        });
    }
	
	public static String getPackageName(Context context) {
		String packageName = context.getApplicationInfo().packageName;
		return packageName;
	}

	public static String getSign(Context context, String pkgName) {
		String rst = "";
		try {
			PackageInfo pis = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			byte[] signature = null;
			// Takes the first certificate with non-null bytes; any failure leaves the result
			// empty.
			for (int i = 0; i < pis.signatures.length; i++) {
				signature = pis.signatures[i].toByteArray();
				if(signature != null) break;
			}
			rst = MD5(signature);
		}
		catch (Exception e)
		{
		}
		return rst;
	}

	public static String getSignature(Context context) {
		String rst = "";
		String pkgName = getPackageName(context);
		rst = getSign(context, pkgName);
		return rst;
	}
}
