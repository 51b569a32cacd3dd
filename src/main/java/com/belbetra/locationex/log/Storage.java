package com.belbetra.locationex.log;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;

import com.belbetra.locationex.Const;
import com.belbetra.locationex.util.Utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Storage {
	private static Storage instance;
	private static ServiceConnection servConn;
	private static Intent intentUp;
	static {
		servConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				Utils.writeCat("up serv connected");
			}
			public void onServiceDisconnected(ComponentName name) {
				Utils.writeCat("up serv disconnected");
			}
		};
	}
	
	private Storage() {}
	
	public static synchronized Storage getInstance() {
		if(instance == null) 
			instance = new Storage();
		return instance;
	}
	/**需要 {@link android.Manifest.permission#WRITE_EXTERNAL_STORAGE} 权限
	 * @param context Context
	 * @return .../openlocapi/
	 * **/
	public static String getLogDir(Context context) {
		File dir = externalMemoryAvailable() ? Environment.getExternalStorageDirectory() : context.getCacheDir();
		return dir.getAbsolutePath() + "/openlocapi/";
	}
	
	public static boolean zipAFile(File dstFile, File srcFile) {
		if(dstFile == null || !srcFile.isFile()) return false;
		boolean success = false;
		try {
			FileOutputStream fos = new FileOutputStream(dstFile, true);
			ZipEntry ze = new ZipEntry(srcFile.getName());
			ZipOutputStream zos = new ZipOutputStream(fos);
			zos.putNextEntry(ze);
			FileInputStream fis = new FileInputStream(srcFile);
			byte[] buf = new byte[2048];
			int n;
			while((n=fis.read(buf))!=-1) {
				zos.write(buf, 0, n);
			}
			zos.closeEntry();
			fis.close();
			zos.close();
			fos.close();
			
			success = true;
			Utils.writeCat("zip file success");
		} catch (Exception e) {
			Utils.printE(e);
			Utils.writeCat("zip file fail");
		}
		
		return success;
	}
	
	private static boolean logNeedZip(File srcFile) {
		long size = srcFile.length() / 1024;
		Utils.writeCat("current log file size:", size, "kb");
		return size > 10L;
	}
	
	public static boolean externalMemoryAvailable() {
		String sdStatus = "";
		try {
			sdStatus = Environment.getExternalStorageState();
		} catch (Exception e) {
		}
		return sdStatus.equals(Environment.MEDIA_MOUNTED);
	}
	
	public static void upZip(Context ctx) {
		if(!Const.bUp) {
			Utils.writeCat("up zip disabled");
			return;
		}
		Utils.writeCat("up zip");
		ctx = ctx.getApplicationContext();
		if(intentUp == null) {
			intentUp = new Intent();
			intentUp.setClass(ctx, UploadService.class);
		}
		ComponentName cn = ctx.startService(intentUp);
		if(cn == null){
			Utils.writeCat("up serv start fail");
			return;
		}
		boolean success = ctx.bindService(intentUp, servConn, Context.BIND_AUTO_CREATE);
		if(success) Utils.writeCat("up serv bind success");
		else Utils.writeCat("up serv bind fail");
	}
	
	public static void stopUpZip(Context ctx) {
		if(intentUp == null) return;
		try {
			ctx.unbindService(servConn);
			Utils.writeCat("up un bind success");
		} catch (Exception e) {
			Utils.writeCat("up un bind fail");
		}
		boolean success = ctx.stopService(intentUp);
		if(success) Utils.writeCat("up stop success");
		else Utils.writeCat("up stop fail");
	}
	
	public byte[] getLogBa(Log log) {
		StringBuilder sb = new StringBuilder();
		sb.append(log.getCellTypeBaStr());
		sb.append(log.getImeiImsiMacBaStr());
		sb.append(log.getTimeBaStr());
		sb.append(log.getGpsBaStr());
		sb.append(log.getGsmBaStr());
		sb.append(log.getCdmaBaStr());
		sb.append(log.getWifiBaStr());
		sb.append(Log.ba2Str(Log.get1BFromInt(9)));
		String[] sa = sb.toString().replaceAll(" + ", " ").split(" ");
		Utils.writeCat("log ba length is ", sa.length);
		byte[] ba = new byte[sa.length];
		for(int i=0; i<sa.length; i++) {
			try {
				ba[i] = Byte.parseByte(sa[i]);
			} catch (Exception e) {
				Utils.writeCat("parse error in ba index ", i+1);
				Utils.printE(e);
				ba = null; //名存实亡，ba数组有值但无效
				break;
			}
		}
		sb.delete(0, sb.length());
		if(!logBaFine(ba)) ba = null;
		return ba;
	}
	
	private boolean logBaFine(byte[] ba) {
		boolean fine = ba != null && ba[ba.length-1] == 9;
		fine = fine && (ba[0] <= 1 || ba[0] == 9);
		return fine;
	}
	
	public synchronized void writeLog(String msg) {
		if(!externalMemoryAvailable()) return;
		StringBuilder sb = new StringBuilder(200);//  /mnt($roms...)/sdcard/openlocapi/debug.txt
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		sb.append("/");
		sb.append("openlocapi");
		sb.append("/");
		sb.append("debug.txt");
		String logPath = sb.toString();
		File fileLog = new File(logPath);
		File fileParent = fileLog.getParentFile();
		if(!fileParent.exists()) fileParent.mkdirs();
		try {
			if(!fileLog.exists()) fileLog.createNewFile();
			sb.delete(0, sb.length());
			sb.append(Log.formatUTC(Utils.getTime(), "yyyy-MM-dd HH:mm:ss")).append("#").append(msg).append("\r\n");
			String dataStr = sb.toString();
			FileOutputStream fios = new FileOutputStream(logPath, true);
			DataOutputStream dios = new DataOutputStream(fios);
			byte[] ba = dataStr.getBytes("UTF-8");
			dios.write(ba);
			dios.flush();
			dios.close();
			fios.flush();
			fios.close();
		} catch(FileNotFoundException e) {
			Utils.writeCat("permission WRITE_EXTERNAL_STORAGE denied", false);
		} catch (Exception e) {
		}
		sb.delete(0, sb.length());
	}
	
	public synchronized void writeLog(Log log, Context ctx) {
		if(!Const.bSaveLog) {
			Utils.writeCat("write log disabled");
			return ;
		}
		if(!Utils.coordInCN(log.gpsLon, log.gpsLat))
			Utils.writeCat("coord out of CN");
		byte[] ba = getLogBa(log);
		if(ba == null) {
			Utils.writeCat("not write log, ba is null");
			return;
		}
		String logTmpPath = getLogDir(ctx);
		logTmpPath = String.format("%s%s", logTmpPath, "tmp.dat");
		File fileLog = new File(logTmpPath);
		boolean toWrite = false;
		File fileParent = fileLog.getParentFile();
		if(!fileParent.exists()) fileParent.mkdirs();
		if(logNeedZip(fileLog)) {
			File fZip = getNewZipFileIfAvailable(ctx);
			if(zipAFile(fZip, fileLog)) {//能将tmp.dat压缩到new?
				fileLog.delete();
				toWrite = true;
			}
		} else {
			toWrite = true;
		}
		
		try {
			if(!fileLog.exists()) fileLog.createNewFile();
			if(toWrite) {
				//write
				FileOutputStream fios = new FileOutputStream(logTmpPath, true);
				DataOutputStream dios = new DataOutputStream(fios);
				dios.write(ba);
				dios.write("\r\n".getBytes());
				dios.flush();
				dios.close();
				fios.flush();
				fios.close();
			}
		} catch (Exception e) {
			Utils.printE(e);
		}
	}
	
	private File getNewZipFileIfAvailable(Context ctx) {
		int max = 50;
		int i = 1;
		File fileZip = new File(getZipLogName(ctx, i));
		while(fileZip.exists()) {
			++i;
			fileZip = new File(getZipLogName(ctx, i));
			if(i > max) {
				fileZip = null;
				Utils.writeCat("reach max zip log file num");
				break;
			}
		}
		return fileZip;
	}
	
	private String getZipLogName(Context ctx, int i) {
		return String.format("%s%s%s", getLogDir(ctx), "new", i);
	}
	
}
