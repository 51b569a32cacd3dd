/*
 * Reads facts about the running app through the context supplied by CldBase. These are the version
 * name and code, the first signing certificate's details and digests, permission state, and
 * manifest meta-data values. Version and signature results are kept in static fields after the
 * first successful lookup, so later calls skip the package manager. getSafeCode and getSafeCodeMD5
 * build on the cached signature.
 */
package com.belbetra.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.belbetra.base.CldBase;
import com.belbetra.log.CldLog;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CldPackage {
	/**
	 * Every field starts as "", so a partly failed certificate read still leaves non-null strings.
	 */
	public static class CldSignature {
		public String pkgName; // 包名
		public String signName; // 签名算法
		public String pubKey; // 公钥
		public String signNumber; // 数字签名证书的序列号
		public String subjectDN; // 证书拥有者的可识别名
		public String issuerDN; // 证书发行者的可识别名
		public String SHA1; // SHA1 value
		public String MD5; // MD5 value
		
		public CldSignature() {
			pkgName = "";
			signName = "";
			pubKey = "";
			signNumber = "";
			subjectDN = "";
			issuerDN = "";
			SHA1 = "";
			MD5 = "";
		}
	}
	
	/**
	 * APP程序的版本
	 *
	 * @return 版本字符串
	 */
	public static String getAppVersion() {
		Context context = CldBase.getAppContext();
		// The lookup is retried on each call until a non-empty version name is cached. A null
		// context leaves the initial null in place and returns it.
		if (TextUtils.isEmpty(mAppVerion) && context != null) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				mAppVerion = packageInfo.versionName;
				mAppVerionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				mAppVerion = "";
			} catch (Exception e) {
				mAppVerion = "";
			}
		}
		return mAppVerion;
	}
	
	/**
	 * APP程序的版本号
	 * @return 版本号整形值
	 */
	public static int getAppVersionCode() {
		// Called to fill mAppVerionCode, which stays 0 until a lookup succeeds.
		getAppVersion();
		return mAppVerionCode;
	}
	
	/**
	 * 获取应用的包名
	 *
	 * @return
	 */
	public static String getPackageName() {
		return CldBase.getAppContext().getPackageName();
	}
	
	/**
	 * 安全认证码
	 *
	 * @return
	 */
	public static String getSafeCode() {
		CldSignature cldSignature = CldPackage.getSignature(CldBase.getAppContext());
		// The result has the form "<SHA1>;<package name>", taken from the cached signature.
		return cldSignature.SHA1 + ";" + cldSignature.pkgName;
	}
	
	/**
	 * MD5的安全认证码
	 *
	 * @return
	 */
	public static String getSafeCodeMD5() {
		return CldAlg.getDigest(getSafeCode().getBytes(), "MD5", false);
	}
	
	/**
	 * 获取安全认证签名信息
	 *
	 * @param context
	 * @return
	 */
	public static CldSignature getSignature(Context context) {
		// Once a signature is cached, the context argument is ignored.
		if (mSign != null)
			return mSign;
		
		CldSignature signature = new CldSignature();
		byte[] cert = null;
		try {
			signature.pkgName = context.getPackageName();
			Signature[] signs = context.getPackageManager().getPackageInfo(
					signature.pkgName, PackageManager.GET_SIGNATURES).signatures;
			// Only the package's first signature is used.
			Signature sign = signs[0];
			cert = sign.toByteArray();
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			// A null certificate returns before anything is cached, so a later call tries again.
			if (cert == null) {
				return null;
			}
			ByteArrayInputStream in = new ByteArrayInputStream(cert);
			X509Certificate x509 = (X509Certificate) certFactory.generateCertificate(in);
			signature.signName = x509.getSigAlgName();
			signature.pubKey = x509.getPublicKey().toString();
			// Keeps only the modulus text from the key's toString(). If both markers are missing,
			// the indexes come out as 7 and -1, the test fails, and the full string is kept.
			int indexOf = signature.pubKey.indexOf("modulus=") + 8;
			int indexOf2 = signature.pubKey.indexOf(",publicExponent=");
			if (indexOf2 > indexOf)
				signature.pubKey = signature.pubKey.substring(indexOf, indexOf2);
			signature.signNumber = x509.getSerialNumber().toString();
			signature.subjectDN = x509.getSubjectDN().toString();
			signature.issuerDN = x509.getIssuerDN().getName().toString();
		} catch (CertificateException e) {
			// Exceptions are only printed. Fields not yet filled stay "", and the partial result
			// is still cached below.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		signature.SHA1 = CldAlg.getDigest(cert, "SHA-1", true);
		signature.MD5 = CldAlg.getDigest(cert, "MD5", true);
		
		CldLog.d("pkgName: " + signature.pkgName);
		CldLog.d("signName: " + signature.signName);
		CldLog.d("pubKey: " + signature.pubKey);
		CldLog.d("signNumber: " + signature.signNumber);
		CldLog.d("subjectDN: " + signature.subjectDN);
		CldLog.d("issuerDN: " + signature.issuerDN);
		CldLog.d("SHA1: " + signature.SHA1);
		CldLog.d("MD5: " + signature.MD5);
		
		mSign = signature;
		return signature;
	}
	
	/**
	 * 判断指定的系统权限是否已获取
	 * 
	 * @param permission 待检查的权限名，以android.Manifest.permission.XXX形式传入。
	 * @return 返回true授权权限，否则没有有权限。
	 */
	public static boolean checkPermission(String permission) {
		boolean checkPermission = false;
		Context context = CldBase.getAppContext();
		if (context != null) {
			int version = Build.VERSION.SDK_INT;
			try {
				// From API 23 on, checkSelfPermission is reached by reflection; earlier levels ask
				// PackageManager about this package. Any exception, or a null context, gives
				// false.
				if (version >= 23) {
					Class<?> clazz = Class.forName("android.content.Context");
					Method method = clazz.getMethod("checkSelfPermission", String.class);
					int result = (Integer) method.invoke(context, permission);
					checkPermission = (result == PackageManager.PERMISSION_GRANTED);
				} else {
					String packageName = CldPackage.getPackageName();
					PackageManager pm = context.getPackageManager();
					int result = pm.checkPermission(permission, packageName);
					checkPermission = (result == PackageManager.PERMISSION_GRANTED);
				}
			} catch (Exception e) {}
		}
		return checkPermission;
	}
	
	public static String getKey() {
		return getKey(null);
	}
	
	/**
	 * 获取存放在AndroidManifest.xml中申请key秘钥
	 * @return
	 */
	public static String getKey(String name) {
		String apiKey = "";
		if (TextUtils.isEmpty(name)) {
			try {
				Context ctx = CldBase.getAppContext();
				ApplicationInfo a = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
						PackageManager.GET_META_DATA);
				// The inner catch lets the second key be tried when the first lookup throws. If
				// metaData is null, the second lookup throws as well, and the outer catch leaves
				// "" as the result.
				try {
					apiKey = a.metaData.getString("com.ep.lbsapi.API_KEY");
				} catch (Exception e) {
				}
				if (TextUtils.isEmpty(apiKey)) {
					apiKey = a.metaData.getString("com.belbetra.lbsapi.API_KEY");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Context ctx = CldBase.getAppContext();
				ApplicationInfo a = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
						PackageManager.GET_META_DATA);
				// A missing key gives null, not "", because Bundle.getString returns null for an
				// absent mapping.
				apiKey = a.metaData.getString(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return apiKey;
	}
	/**
	 * Cache for getSignature. It is set even when certificate parsing threw part way through.
	 */
	private static CldSignature mSign = null;
	/**
	 * Null until the first lookup; "" after a failed one.
	 */
	private static String mAppVerion = null;
	private static int mAppVerionCode = 0;
}
