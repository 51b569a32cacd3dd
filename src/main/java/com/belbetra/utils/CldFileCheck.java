/*
 * Checks a target file against a separate checksum description. The description's own trailing CRC
 * is verified first. Its header then gives the expected length, a block size and one CRC per
 * block. The target is read block by block, and each block's CRC is compared with the next entry
 * in the list. A missing input, any mismatch or an exception gives false.
 */
package com.belbetra.utils;

import android.text.TextUtils;

import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;

import java.io.File;
import java.io.FileInputStream;

public class CldFileCheck {
	private static class CheckInfo {
		protected long fileSize; // 文件长度
		protected long blockSize; // check block size
		protected long crcNum; // checksum number
		protected long[] crcVal; // checksum value
	}

	public static boolean checkFile(String originalFileName,
			String destFileName) {
		File file = null;

		if (TextUtils.isEmpty(originalFileName)
				|| TextUtils.isEmpty(destFileName)) {
			return false;
		}
		file = new File(originalFileName);
		if (file.isDirectory() || destFileName.endsWith("/")) {
			return false;
		}

		// The first argument names the checksum description. A null here means the description was
		// absent, under 4 bytes long, or failed its own CRC.
		CheckInfo info = getChkFileInfo(originalFileName);
		if (null == info)
			return false;

		try {
			byte[] buffer = new byte[(int) info.blockSize];
			if (checkFile(destFileName, info, buffer)) {
				return true;
			}
		} catch (Exception e) {
			CldLog.e("check file fail");
		}
		return false;
	}

	private static CheckInfo getChkFileInfo(String chkFileName) {
		int dataLen = 0;
		byte[] databuffer = null;

		if (CldFile.isExist(chkFileName)) {
			dataLen = (int) CldFile.getSize(chkFileName);
			if (dataLen < 4)
				return null;
			databuffer = new byte[dataLen];

			CldFile.read(chkFileName, databuffer, dataLen);
		}
		if (null == databuffer)
			return null;
		// the last 4 bytes hold the CRC of the preceding data
		dataLen -= 4;

		// Example: a 100-byte description is checked over bytes 0 to 95 against the little-endian
		// value stored in bytes 96 to 99.
		long crcVal = CldAlg.getCrcValue(databuffer, 0, dataLen);
		if (crcVal != CldSerializer.bytesToUint(databuffer, dataLen)) {
			return null;
		}

		CheckInfo info = new CheckInfo();
		// Fields are little-endian 32-bit values at offsets 64, 68 and 72, and the CRC list starts
		// at 76.
		info.fileSize = CldSerializer.bytesToUint(databuffer, 64);
		info.blockSize = CldSerializer.bytesToUint(databuffer, 68);
		info.crcNum = CldSerializer.bytesToUint(databuffer, 72);
		info.crcVal = new long[(int) info.crcNum];
		for (int i = 0; i < info.crcNum; ++i) {
			info.crcVal[i] = CldSerializer.bytesToUint(databuffer, 76 + 4 * i);
		}
		return info;
	}

	private static boolean checkFile(String fileName, CheckInfo info,
			byte[] buffer) {
		FileInputStream fis;
		boolean result = true;
		int len, index = 0;
		int blockSize = (int) info.blockSize;

		try {
			File file = new File(fileName);
			// Checking the length first rejects a target with extra or missing bytes, even if its
			// leading blocks match.
			if (info.fileSize != file.length()) {
				CldLog.e("file size error: " + file.length() + "/" + info.fileSize);
				return false;
			}

			fis = new FileInputStream(file);
			while ((len = fis.read(buffer, 0, blockSize)) > 0) {
				if (index >= info.crcNum) {
					CldLog.e(String.format("checksum index error! %d/%d", index, info.crcNum));
					result = false;
					break;
				}
				long crcVal = CldAlg.getCrcValue(buffer, len);
				if (crcVal != info.crcVal[index]) {
					// Reports the failing block's byte offset; for example, index 3 with 4096-byte
					// blocks gives 12288.
					CldLog.e("file check error: " + index * blockSize + "/" + info.fileSize);
					result = false;
					break;
				}
				index++;
			}
			fis.close();
		} catch (Exception e) {
			CldLog.e("file check error: " + e.getMessage());
			result = false;
		}

		return result;
	}
}
