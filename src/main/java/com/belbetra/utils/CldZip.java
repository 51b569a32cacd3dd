/*
 * Extracts zip archives into a directory, can check the extracted files against extracted .chk
 * companions, and can report the total uncompressed size. Both unZipFile overloads walk every
 * entry and drop names that would land outside the target directory, using isInsideDir. They
 * create parent folders and copy data through a 128 KiB buffer. Success means the walk and the
 * close both finished without an exception, and only then can the archive and a sibling .chk file
 * be deleted.
 */
package com.belbetra.utils;

import com.belbetra.log.CldLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @brief 解压缩
 * <pre>
 * <strong>功能：</strong>
 * 1. 解压缩文件
 * 
 * <strong>用法：</strong>
 * unZipFile(destFile.getAbsolutePath(), unZipPath, true)
 * 
 * </pre>
 * @see com.belbetra.utils.CldFileCheck
 */
public class CldZip {

	/**
	 * 解压zip文件
	 * @param zipFilePath zip文件的绝对路径
	 * @param unZipDir 解压目标目录
	 * @param is_delete 是否删除zip文件
	 * @return 是否解压成功
	 */
	public static boolean unZipFile(String zipFilePath, String unZipDir, boolean is_delete) {
		boolean res = false;
		ZipFile zipFile = null;
		try {
			// Any failure from here on, including a missing archive or an entry path that cannot
			// be resolved, goes to the catch and leaves res false.
			zipFile = new ZipFile(zipFilePath);
			File destFile = new File(unZipDir);
			if (!destFile.exists()) {
				destFile.mkdirs();
			}
			byte[] bytes = new byte[128*1024];
			@SuppressWarnings("unchecked")
			Enumeration<ZipEntry> entryEnum = (Enumeration<ZipEntry>) zipFile.entries();
			while (entryEnum.hasMoreElements()) {
				ZipEntry entry = entryEnum.nextElement();
				String entryName = entry.getName();
				if(entryName.contains("../")){
					continue;
				}
				// The entry name is appended to the target with a slash, and any asterisk becomes
				// a slash. For example, dir /sdcard/x and entry a/b.txt give /sdcard/x/a/b.txt,
				// and its parent /sdcard/x/a is created next.
				String unZipName = (unZipDir + "/" + entryName).replaceAll("\\*", "/");
				if (!isInsideDir(unZipDir, unZipName)) {
					continue;
				}
				File dir = new File(unZipName.substring(0, unZipName.lastIndexOf('/')));
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// A directory entry such as a/ ends in a slash, so the parent step has already
				// created it and it is skipped here.
				if (new File(unZipName).isDirectory()) {
					continue;
				}
				InputStream is = zipFile.getInputStream(entry);
				OutputStream os = new FileOutputStream(unZipName);
				int byteCount = -1;
				while ((byteCount = is.read(bytes)) > 0) {
					os.write(bytes, 0, byteCount);
				}
				is.close();
				os.close();
			}
			// Reached only when every entry was handled; a skipped entry does not count as a
			// failure.
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != zipFile) {
					zipFile.close();
				}
			} catch (Exception e2) {
				// 关闭失败也视为解压失败
				res = false;
				e2.printStackTrace();
			}
		}
			
		// The archive is removed only after a fully successful extraction, along with a file at
		// the same path plus .chk.
		if(res && is_delete){
			File delFile = new File(zipFilePath);
			if (delFile.exists()) {
				delFile.delete();
			}
			delFile = new File(zipFilePath + ".chk");
			if (delFile.exists()) {
				delFile.delete();
			}
		}

		if (!res) {
			CldLog.w("unzip fail: " +zipFilePath);
		}
		return res;
	}


	/**
	 * 解压zip文件
	 * @param zipFilePath zip文件的绝对路径
	 * @param unZipDir 解压目标目录
	 * @param is_delete 是否删除zip文件
	 * @param check_file 是否用解压出的.chk文件校验对应文件
	 * @return 是否解压成功
	 */
	public static boolean unZipFile(String zipFilePath, String unZipDir, boolean is_delete,boolean check_file) {
		boolean res = false;
		ZipFile zipFile = null;
		List<String> listPath = new ArrayList<String>();
		try {
			zipFile = new ZipFile(zipFilePath);

			File destFile = new File(unZipDir);
			if (!destFile.exists()) {
				destFile.mkdirs();
			}
			byte[] bytes = new byte[128*1024];
			@SuppressWarnings("unchecked")
			Enumeration<ZipEntry> entryEnum = (Enumeration<ZipEntry>) zipFile.entries();
			while (entryEnum.hasMoreElements()) {
				ZipEntry entry = entryEnum.nextElement();
				String entryName = entry.getName();
				if(entryName.contains("../")){
					continue;
				}
				String unZipName = (unZipDir + "/" + entryName).replaceAll("\\*", "/");
				if (!isInsideDir(unZipDir, unZipName)) {
					continue;
				}
				File dir = new File(unZipName.substring(0, unZipName.lastIndexOf('/')));
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (new File(unZipName).isDirectory()) {
					continue;
				}
				// Only the .chk path is recorded here; the file itself is still extracted below so
				// it can be checked afterwards.
				if (entryName.endsWith(".chk")) {
					listPath.add(unZipName);
				}
				InputStream is = zipFile.getInputStream(entry);
				OutputStream os = new FileOutputStream(unZipName);
				int byteCount = -1;
				while ((byteCount = is.read(bytes)) > 0) {
					os.write(bytes, 0, byteCount);
					os.flush();
				}
				is.close();
				os.close();
			}
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != zipFile) {
					zipFile.close();
				}
			} catch (Exception e2) {
				// 关闭失败也视为解压失败
				res = false;
				e2.printStackTrace();
			}
		}
		
		if (res&&check_file) {
			if (listPath.size()>0) {
				for (int i = 0; i < listPath.size(); i++) {
					String zipCheckFile = listPath.get(i);
					// The target is the same path with .chk removed; for example,
					// /sdcard/x/map.bin.chk checks /sdcard/x/map.bin. The first mismatch stops the
					// loop and keeps the archive.
					String destFileName = listPath.get(i).replace(".chk", "");
					res = CldFileCheck.checkFile(zipCheckFile, destFileName);
					if (!res) {
						CldLog.e("unzip check fail : " + zipFilePath);
						break;
					}
				}
			}
		}
		
		if(res && is_delete){
			File delFile = new File(zipFilePath);
			if (delFile.exists()) {
				delFile.delete();
			}
			delFile = new File(zipFilePath + ".chk");
			if (delFile.exists()) {
				delFile.delete();
			}
		}

		if (!res) {
			CldLog.w("unzip fail: " +zipFilePath);
		}
		
		return res;
	}


	private static boolean isInsideDir(String unZipDir, String path) throws IOException {
		// Canonical paths resolve .. and symbolic links. Requiring the separator after the base
		// stops a sibling such as /sdcard/xy from matching /sdcard/x. An IOException here
		// propagates and fails the whole extraction.
		String base = new File(unZipDir + "/").getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * Sums each entry's declared uncompressed size. It returns 0, with a warning, when the archive
	 * cannot be opened or holds no data.
	 */
	public static long getUnZipSize(String zipFilePath) {
		long fileSize = 0;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipFilePath);
			@SuppressWarnings("unchecked")
			Enumeration<ZipEntry> entryEnum = (Enumeration<ZipEntry>) zipFile.entries();
			while (entryEnum.hasMoreElements()) {
				ZipEntry entry = entryEnum.nextElement();
				fileSize += entry.getSize();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (0 == fileSize) {
			CldLog.w("getUnZipSize fail: " +zipFilePath);
		}

		return fileSize;
	}

}
