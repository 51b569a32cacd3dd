/*
 * Java front end for a native utility library. Almost every public method forwards its arguments
 * to a private native counterpart, and results typed as Object are cast to HPDefine wrapper types.
 * It covers message callbacks, file and pack access, memory blocks, read/write locks, image
 * scaling and colour conversion, coordinate conversion and screen setup. setExecutePath is the
 * main method with its own logic: it turns on logging and picks system font files by SDK level
 * before the path reaches native code. setMsgApi also keeps both callbacks in fields.
 */
package hmi.packages;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;

public class HPOSEXAPI {
	/**
	 * Callback handed to native code: it receives an object, a message number and two int
	 * parameters, and returns an int.
	 */
	public interface HPOSEXMessageInterface{
		public int onTransferMessage(Object obj, int nMsg, int wParam, int lParam);
	}

	/**
	 * The callbacks are stored on this instance before native registration, so they stay reachable
	 * from it. The native result is returned unchanged.
	 */
	public int setMsgApi(HPOSEXMessageInterface onPostMessage, HPOSEXMessageInterface onSendMessage) {
		mOnPostMessage	= onPostMessage;
		mOnSendMessage	= onSendMessage;
		return hpSetMsgApi(onPostMessage, onSendMessage);
	}
	
	public long getTickCount() {
		// Milliseconds since boot, not counting time in deep sleep.
		return SystemClock.uptimeMillis();
	}
	
	public void sleep(long millien) {
		// SystemClock.sleep does not throw InterruptedException; an interrupt during the wait is
		// not lost.
		SystemClock.sleep(millien);
	}
	
	/**
	 * eAccessMode takes one of the HPFileAccessMode constants.
	 */
	public int setFileApi(int eAccessMode) {
		return hpSetFileApi(eAccessMode);
	}
	
	public int initUtil(){
		return hpInitUtil();
	}
	
	public int cleanUpUtil(){
		return hpCleanUpUtil();
	}
	
	public int addPack(String dataPath){
		return hpAddPack(dataPath);
	}
	
	public int addPackFast(String resPath, String dataPath) {
		return hpAddPackFast(resPath, dataPath);
	}
	
	public int setMagicCode(long code){
		return hpSetMagicCode(code); 
	}
	
	public void setMapVersionFile(String path){
		hpSetMapVersionFile(path);
	}
	
	/**
	 * A log file in the directory sets HPLog.isLog to true; its absence never clears the flag. A
	 * font is then chosen by SDK level, and ret records only whether that choice succeeded. The
	 * returned value is always the native result for the path, whether or not any font was set.
	 */
	public int setExecutePath(String path) {
		int ret = 0;
		boolean bLog = new File(path + "/hplog.txt").exists();
		if (bLog == true)
			HPLog.isLog = true;
		// Up to SDK 19, only the single fallback file is tried, with no second font.
		if (android.os.Build.VERSION.SDK_INT <= 19) {
			File TestFont = new File("/system/fonts/DroidSansFallback.ttf");
			if(TestFont.exists()) {
				setFontPath("/system/fonts/DroidSansFallback.ttf",null); 
				ret = 1;
			}
		} else if ((android.os.Build.VERSION.SDK_INT > 19) && (android.os.Build.VERSION.SDK_INT <= 22)) {
			File TestFont = new File("/system/fonts/NotoSansHans-Regular.otf");
			File EnglishFont = new File("/system/fonts/Roboto-Regular.ttf");
			File DroidFallBackFont = new File("/system/fonts/DroidSansFallback.ttf");
			if(DroidFallBackFont.exists()) {
				setFontPath("/system/fonts/DroidSansFallback.ttf",null); 
				ret = 1;
			} else if(TestFont.exists() && EnglishFont.exists()) {
				setFontPath("/system/fonts/NotoSansHans-Regular.otf", "/system/fonts/Roboto-Regular.ttf");
				ret = 1;
			}
		} else if ((android.os.Build.VERSION.SDK_INT > 22) && (android.os.Build.VERSION.SDK_INT < 24)) {
			File TestFont = new File("/system/fonts/NotoSansSC-Regular.otf");
			File EnglishFont = new File("/system/fonts/Roboto-Regular.ttf");
			if(TestFont.exists() && EnglishFont.exists()) {
				setFontPath("/system/fonts/NotoSansSC-Regular.otf", "/system/fonts/Roboto-Regular.ttf");
				ret = 1;
			}
		} else if (android.os.Build.VERSION.SDK_INT >= 24) {
			File TestDroidFont = new File("/system/fonts/DroidSansFallback.ttf");
			if(TestDroidFont.exists()) {
				setFontPath("/system/fonts/DroidSansFallback.ttf",null);
				ret = 1;
			} else {
				File TestFont = new File("/system/fonts/NotoSansCJK-Regular.ttc");
				if(TestFont.exists()) {
					setFontPath("/system/fonts/NotoSansCJK-Regular.ttc", null);
					ret = 1;
				}
			}
		} else {
			ret = 0;
		}
		
		// no font for this SDK level found: fall back to any known font set
		if(ret == 0) {
			File DroidFallBackFont = new File("/system/fonts/DroidSansFallback.ttf");
			File TestFont = new File("/system/fonts/NotoSansHans-Regular.otf");
			File EnglishFont = new File("/system/fonts/Roboto-Regular.ttf");
			File TestFont1 = new File("/system/fonts/NotoSansSC-Regular.otf");
			if(DroidFallBackFont.exists()) {
				setFontPath("/system/fonts/DroidSansFallback.ttf",null); 
			} else if(TestFont.exists() && EnglishFont.exists()) {
				setFontPath("/system/fonts/NotoSansHans-Regular.otf", "/system/fonts/Roboto-Regular.ttf");
			} else if(EnglishFont.exists() && TestFont1.exists()) {
				setFontPath("/system/fonts/NotoSansSC-Regular.otf", "/system/fonts/Roboto-Regular.ttf");
			}
		}

		return hpSetExecutePath(path);
	}
	
	/**
	 * A null second path prints as "null" in the log and is passed as null to native code, which
	 * the callers above do when one font file covers both roles.
	 */
	public int setFontPath(String ChineseFontPath,String EnglishFontPath) {
		Log.d("CLDLOGTAG", "FontPath:"+ChineseFontPath+",WestFontPath:"+EnglishFontPath);
		return hpSetFontPath(ChineseFontPath,EnglishFontPath);
	}
	
	/**
	 * The byte arrays and HPIntResult holders are passed as Object; nOpacity becomes the native
	 * iAlpha argument.
	 */
	public int scaleJPEGJV(byte[] lpImgFileData, int iImgFileStart, byte[] lpDstPixels, int iRowOffset, int iDataSize, HPDefine.HPIntResult imgWidth, HPDefine.HPIntResult imgHeight, 
						   int iWidth, int iHeight, int iTargetWidth, int iTargetHeight, int iJPEGQuant, int nOpacity, int isFullImgDraw, int dwProtect) {
		return hpScaleJPEGJv(lpImgFileData, iImgFileStart, lpDstPixels, iRowOffset, iDataSize, imgWidth, 
										imgHeight, iWidth, iHeight, iTargetWidth, iTargetHeight, iJPEGQuant, 
										nOpacity, isFullImgDraw, dwProtect);
	}
	
	/**
	 * Works on lpDsPixels in place, with the three impact values given in B, G, R order.
	 */
	public int day2NightJV(byte[] lpDsPixels, int iRowOffset, int width, int height, int impactB, int impactG, int impactR, int iJPEGQuant,int dwProtect){
		return hpDay2NightJV(lpDsPixels, iRowOffset, width, height,impactB,impactG,impactR,iJPEGQuant,dwProtect);
	}
	
	public int scaleRGB565JV(byte[] src, int imgFileStart, int dataSize, byte[] dst, int rowOffset, int targetWidth, int targetHeight) {
		return hpScaleRGB565JV(src, imgFileStart, dataSize, dst, rowOffset, targetWidth, targetHeight);
	}
	
	public int setScreenLayout(boolean bPortrait) {
		return hpSetScreenLayout(bPortrait);
	}
	
	public int resetScreenSize(int dwWidth, int dwHeight) {
		return hpResetScreenSize(dwWidth, dwHeight);
	}
	
	/**
	 * Converts the point in place; nothing is returned.
	 */
	public void client2Window(HPDefine.HPPoint lpPoint) {
		hpClient2Window(lpPoint);
	}
	
	public void window2Client(HPDefine.HPPoint lpPoint) {
		hpWindow2Client(lpPoint);		
	}
	
	public void setFreetypeMapTable(int[] puiMapTable) {
		hpSetFreetypeMapTable(puiMapTable);
	}
	
	public int getManifestGetInfo(HPOSALDefine.HPManifestInfo info) {
		return hpGetManifestGetInfo(info);
	}
	
	/**
	 * The native result is cast to HPFile, so a native return of any other type throws
	 * ClassCastException.
	 */
	public HPDefine.HPFile openFile(String szFullName, String szMode) {
		return (HPDefine.HPFile)hpOpenFile(szFullName, szMode);
	}
	
	/**
	 * Transfers up to nSize bytes starting at offset in the buffer; the native result is returned
	 * unchanged.
	 */
	public int readFile(byte[] cpBuffer, int offset, int nSize, HPDefine.HPFile lpFile) {
		return hpReadFile(cpBuffer, offset, nSize, lpFile);
	}
	
	public int writeFile(byte[] pBuffer, int offset, int nSize, HPDefine.HPFile lpFile) {
		return hpWriteFile(pBuffer, offset, nSize, lpFile);
	}
	
	/**
	 * nMode takes one of the HPFileOrigin constants.
	 */
	public int seekFile(HPDefine.HPFile lpFile, int lOffset, int nMode) {
		return hpSeekFile(lpFile, lOffset, nMode);
	}
	
	public int tellFile(HPDefine.HPFile lpFile) {
		return hpTellFile(lpFile);
	}
	
	public int closeFile(HPDefine.HPFile lpFile) {
		return hpCloseFile(lpFile);
	}
	
	public int delayWriteFile() {
		return hpDelayWriteFile();
	}
	
	public int deleteFile(String szFullName) {
		return hpDeleteFile(szFullName);
	}
	
	/**
	 * Blocks obtained here are released with free(); memcopy moves bytes between two such
	 * pointers.
	 */
	public HPDefine.HPPointer malloc(int dwSize) {
		return (HPDefine.HPPointer)hpMalloc(dwSize);
	}
	
	public int free(HPDefine.HPPointer lpAddr) {
		return hpFree(lpAddr);
	}
	
	/**
	 * The String travels through a native parameter declared as Object.
	 */
	public int setCfgMainifestPath(String szPath) {
		return hpSetCfgMainifestPath(szPath);
	}
	
	public long getCurrentThreadID() {
		return hpGetCurrentThreadID();
	}
	
	/**
	 * Static, unlike the other members, so it can be called before any instance exists.
	 */
	public static void setNdzLegacyMode(int isLegacyMode) {
		hpSetNdzLegacyMode(isLegacyMode);
	}
	
	public void setOpenFileFilterID(int nID) {
		hpSetOpenFileFilterID(nID);
	}
	
	public int memcopy(HPDefine.HPPointer src, HPDefine.HPPointer tar, int size) {
		return hpMemcopy(src, tar, size);
	}
	
	/**
	 * A lock's lifecycle is create, then read or write locking (blocking, try or timed),
	 * readWriteUnLock, and finally destroyReadWriteLock.
	 */
	public HPDefine.HPPointer createReadWriteLock() {
		return (HPDefine.HPPointer)hpCreateReadWriteLock();
	}
	
	public int destroyReadWriteLock(HPDefine.HPPointer pLock) {
		return hpDestroyReadWriteLock(pLock);
	}
	
	public int readLock(HPDefine.HPPointer pLock) {
		return hpReadLock(pLock);
	}
	
	public int tryReadLock(HPDefine.HPPointer pLock) {
		return hpTryReadLock(pLock);
	}
	
	/**
	 * The timed variant adds a wait limit, dwMillionSecond, to the plain read lock.
	 */
	public int timeReadLock(HPDefine.HPPointer pLock, int dwMillionSecond) {
		return hpTimeReadLock(pLock, dwMillionSecond);
	}
	
	public int writeLock(HPDefine.HPPointer pLock) {
		return hpWriteLock(pLock);
	}
	
	public int tryWriteLock(HPDefine.HPPointer pLock) {
		return hpTryWriteLock(pLock);
	}
	
	public int timeWriteLock(HPDefine.HPPointer pLock, int dwMillionSecond) {
		return hpTimeWriteLock(pLock, dwMillionSecond);
	}
	
	public int readWriteUnLock(HPDefine.HPPointer pLock) {
		return hpReadWriteUnLock(pLock);
	}
	
	/**
	 * Values accepted by setFileApi.
	 */
	public static final class HPFileAccessMode
	{
		public static final int	eFileAccessMode_Default		= 0x00000000;
		public static final int	eFileAccessMode_ZipFile		= 0x00000001;		// use ZipFile API function
	};
	
	/**
	 * Values accepted as nMode by seekFile.
	 */
	public static class HPFileOrigin {
		public final static int	SEEK_SET	= 0;
		public final static int SEEK_CUR	= 1;
		public final static int SEEK_END	= 2;
	}
	
	/**
	 * Native entry points take Object parameters; the public wrappers above add the concrete Java
	 * types.
	 */
	private native int hpSetMsgApi(Object onPostMessage, Object onSendMessage);
	
	private native int hpSetFileApi(int eAccessMode);
	
	private native int hpInitUtil();
	
	private native int hpCleanUpUtil();
	
	private native int hpAddPack(String dataPath);
	
	private native int hpAddPackFast(String resPath, String dataPath);
	
	private native int hpSetMagicCode(long code);
	
	private native void hpSetMapVersionFile(String path);
	
	private native int hpSetExecutePath(String strPath);
	
	private native int hpSetFontPath(String ChinesePath,String WestPath);
	
	private native int hpScaleJPEGJv(Object lpImgFileData, 		// in
						   int iImgFileStart, 		// in
						   Object lpDstPixels, 		// in, out
						   int iRowOffset, 			// in
						   int iDataSize, 			// in
						   Object imgWidth, 		// in, out
						   Object imgHeight, 		// in, out
						   int iWidth, 				// in
						   int iHeight, 			// in
						   int iTargetWidth, 		// in
						   int iTargetHeight, 		// in
						   int iJPEGQuant, 			// in
						   int iAlpha, 				// in
						   int isFullImgDraw, 		// in
						   int dwProtect);			// in
	
	private native int hpDay2NightJV(Object lpDsPixels, int iRowOffset, int width, int height, int impactB, int impactG, int impactR,int iJPEGQuant,int dwProtect);
	
	private native int hpScaleRGB565JV(Object src, int imgFileStart, int dataSize, Object dst, int rowOffset, int targetWidth, int targetHeight);
	
	private native int hpSetScreenLayout(boolean bPortrait);
	
	private native int hpResetScreenSize(int dwWidth, int dwHeight);
	
	private native void hpClient2Window(Object lpPoint);
	
	private native void hpWindow2Client(Object lpPoint);
	
	private native void hpSetFreetypeMapTable(int[] puiMapTable);
	
	private native int hpGetManifestGetInfo(Object info);
	
	private native Object hpOpenFile(String szFullName, String szMode);
	
	private native int hpReadFile(Object cpBuffer, int offset, int nSize, Object lpFile);
	
	private native int hpWriteFile(Object pBuffer, int offset, int nSize, Object lpFile);
	
	private native int hpSeekFile(Object lpFile, int lOffset, int nMode);
	
	private native int hpTellFile(Object lpFile);
	
	private native int hpCloseFile(Object lpFile);
	
	private native int hpDelayWriteFile();
	
	private native int hpDeleteFile(String szFullName);
	
	private native Object hpMalloc(int dwSize);
	
	private native int hpFree(Object lpAddr);
	
	private native int hpSetCfgMainifestPath(Object szPath);
	
	private native static void hpSetNdzLegacyMode(int isLegacyMode);
	
	private native long hpGetCurrentThreadID();
	
	private native void hpSetOpenFileFilterID(int nID);
	
	private native int hpMemcopy(Object src, Object tar, int size);
	
	private native Object hpCreateReadWriteLock();
	
	private native int hpDestroyReadWriteLock(Object pLock);
	
	private native int hpReadLock(Object pLock);
	
	private native int hpTryReadLock(Object pLock);
	
	private native int hpTimeReadLock(Object pLock, int dwMillionSecond);
	
	private native int hpWriteLock(Object pLock);
	
	private native int hpTryWriteLock(Object pLock);
	
	private native int hpTimeWriteLock(Object pLock, int dwMillionSecond);

	private native int hpReadWriteUnLock(Object pLock);
	
	/**
	 * Assigned only in setMsgApi, holding the same objects that were passed to native code.
	 */
	private HPOSEXMessageInterface mOnPostMessage;
	private HPOSEXMessageInterface mOnSendMessage;
}
