/*
 * Downloads one HTTP file with resume support, checking each block against a `.chk` file kept next
 * to the target. The `.chk` file supplies the file size, the block size and one CRC per block.
 * `downloadFileSync` resolves the target path and loads the `.chk` data through `getChkFileInfo`.
 * It then resumes from the `.bk` breakpoint through `getBreakInfo` and requests ranges from the
 * first unverified byte. Each full block passes through `checkAndWrite` before it is written, and
 * `checkFile` verifies the whole file at the end. `stop`, `cancel` and the callback share instance
 * state with a download running on another thread.
 */
package com.belbetra.net;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.device.CldPhoneStorage;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldAlg;
import com.belbetra.utils.CldSerializer;
import com.belbetra.utils.CldTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 带断点续传功能的下载
 *
 */
public class CldFileBpDownloader {
	
	/**
	 * `mLastErrorCode` holds one of these codes. `downloadFileSync` never resets it, so
	 * `getLastError` reports the most recent code set, even one from an earlier call.
	 */
	public static final int ERR_NONE = 0;						//无错误
	public static final int ERR_PARAMETER = 1;					//参数错误
	public static final int ERR_DOWNLOADCHK = 2;				//下载校验文件失败
	public static final int ERR_CHKSELFCHECK = 3;				//校验文件自检错误
	public static final int ERR_LACKOFSPACE = 4;				//存储空间不够(不足100K)
	public static final int ERR_RETRYOVER = 5;					//超过最大重试次数(200次)
	public static final int ERR_FLOWEXHAUSTED = 6;				//流量耗尽
	public static final int ERR_FILENOTFOUND = 7;				//文件找不到
	public static final int ERR_CHECKSUMINDEX = 8;				//校验块索引出错
	public static final int ERR_WRITEFILE = 9;					//写文件失败
	public static final int ERR_CHECKSUM = 10;					//校验失败
	public static final int ERR_EXCEPTION = 11;					//发生异常
	
	/**
	 * This list is static, so the one-download-per-URL rule in `downloadFile` holds across every
	 * instance, not just within one.
	 */
	private static List<String> mUrlList = new ArrayList<String>();	//正在下载的url地址
	private boolean isStop = true;
	private boolean isCancel = false;
	private String downFile = null;
	private long retryNmu = 0;
	private int mLastErrorCode = ERR_NONE;
	/** 下载回调句柄 */
	private ICldFileDownloadCallBack mDlCb = null;
	
	public static class BreakInfo{
		//目标文件的大小，主要用来匹配下载的文件校验文件中标记的是否相同，防止替换网络中的文件之后任然造成错误
		public long fileSize;	
		/**
		 * Count of bytes already verified and written to the target. It is stored in the `.bk`
		 * file together with `fileSize`.
		 */
		public long downSize;
	}
	
	
	/**
	 * Parsed `.chk` contents. `crcVal[i]` is the CRC of block `i`, which covers bytes
	 * `i*blockSize` up to the next block.
	 */
	private class CheckInfo{
		protected long fileSize;
		protected long blockSize;
		protected long crcNum;
		protected long[] crcVal;
	}
	/**
	 * @功能描述：异步下载
	 */	
	public void downloadFile(final String strHttp, final String outFile, final ICldFileDownloadCallBack cb){
		// A request for a URL already in `mUrlList` is only logged and dropped, and no callback
		// fires for it. The URL is removed once the synchronous download returns, so a later
		// request can run.
		CldTask.execute(new Runnable() {
			
			@Override
			public void run() {
				//同一url只允许一个线程下载
				
				synchronized (mUrlList) {
					if(mUrlList.contains(strHttp)){//正在下载
						CldLog.e(strHttp + " is downloading!");
						return;
					}else {
						mUrlList.add(strHttp);
					}
				}
				downloadFileSync(strHttp, outFile, cb);

				synchronized (mUrlList) {
					mUrlList.remove(strHttp);
				}
			}
		});	
	}

	/**
	 * @功能描述：同步下载
	 */	
	public boolean downloadFileSync(String strHttp, String outFile, ICldFileDownloadCallBack cb){
		
		// The callback is stored in a field because `checkAndWrite` also reports through it.
		mDlCb = cb;
		if(TextUtils.isEmpty(strHttp) || TextUtils.isEmpty(outFile)){//参数错误
			if(mDlCb != null){
				mDlCb.onFailure("download parameter error!");
				mLastErrorCode = ERR_PARAMETER;
			}
			return false;
		}
		//当outFile输入目录时，要转化为文件名
		String storageDir = outFile;
		File file = new File(outFile);
		// If `outFile` is an existing directory or ends with "/", the last URL segment is
		// appended. For example, "host/a/map.zip" with "/sdcard/dl" gives "/sdcard/dl/map.zip",
		// and the free-space check then uses the directory itself.
		if(!file.isDirectory() && !outFile.endsWith("/")){
			storageDir = file.getParent();
		}else{
			String strName = strHttp.substring(strHttp.lastIndexOf("/") + 1);
			if(outFile.endsWith("/")){
				outFile += strName;
			}else{
				outFile += "/" + strName;
			}
		}
		
		//获取校验文件信息
		CheckInfo checkInfo = getChkFileInfo(outFile, strHttp, true);	
		if(checkInfo == null){
			if(mDlCb != null){
				mDlCb.onFailure("get check info fail!");
			}
			return false;
		}
		
		//当保留空间小于100K时退出
		if(CldPhoneStorage.getInstance().getFreeSize(storageDir) - 100*1024 < checkInfo.fileSize){
			if(mDlCb != null){
				mDlCb.onFailure("storage free size is too small!");
				mLastErrorCode = ERR_LACKOFSPACE;
			}
			return false;
		}
		
		//创建目标文件，如果文件已经存在，不删除
		isStop  = false;
		isCancel = false;
		retryNmu = 0;
		long totalLen = checkInfo.fileSize;
		// A `null` result means there is no usable breakpoint. The target and `.bk` files are then
		// created anew and the download starts from byte 0.
		BreakInfo breakInfo = getBreakInfo(outFile, checkInfo.fileSize);
		long nowLen = 0;
		if(breakInfo == null){
			//文件创建
			CldFile.create(outFile, true);
			CldFile.create(outFile + ".bk", true);
			breakInfo = new BreakInfo();
			breakInfo.fileSize = checkInfo.fileSize;
			//非wifi时，若流量不够应该增加流量
			if(2 != CldPhoneNet.getNetworkType()){
				long maxFlow = CldNetUtil.getMaxMoblieFlow();
				if(maxFlow < breakInfo.fileSize + 60*1024*1024){//留有60M的预留
					CldNetUtil.setMaxMoblieFlow(maxFlow + breakInfo.fileSize);
				}
			}			
			nowLen = 0;
		}else{
			nowLen = breakInfo.downSize;
		}
		downFile = outFile;
		
		
		String strUrl = strHttp;
		if(strHttp.startsWith("www") || !strHttp.contains("://")){
			strUrl = "http://" + strHttp;
			CldLog.i("strUrl: " + strUrl);
		}
			

		//计算下载大小
		String urlTag = CldNetUtil.getUrlTag(strHttp);
		CldResponse.ICldNetworkFlow networkFlow = CldHttpClient.getFlowListener();
		if (null != networkFlow) {
			networkFlow.onResponse(256, 0, 100, strUrl);
		}
		
		boolean bSuccess = false;
		try {
			URL url = new URL(strUrl);
			int downSize = 0;
			long reportFileSize = 0;
			long totalDownLoadSize = 0;
			// The buffer holds exactly one check block, shrunk to the file size for small files,
			// with a minimum of 1 byte.
			int block = (int)Math.min(checkInfo.blockSize, Math.max(totalLen, 1));
			byte[] buffer = new byte[block];
			long beginMs = System.currentTimeMillis();
			long lastMs = beginMs;
			// `nowLen` counts bytes verified and written, while `downSize` counts bytes of the
			// current block sitting in the buffer. Each pass opens a new connection.
			while (nowLen < totalLen && !isStop) {//断点下载
				try {
					//完成一个下载过程（可能的失败也作为一次尝试）
										
					CldLog.d("try to get: " + strHttp + ", bytes offset: " + (nowLen + downSize));
					// `retryNmu` is reset after every verified block, so the limit of 200 counts
					// attempts made without completing a block.
					if(retryNmu > 200){//超过200次就退出
						isStop = true;
						mLastErrorCode = ERR_RETRYOVER;
						CldLog.e("retry over 200 !!!");
						break;
					}
					retryNmu++;
					
					//获取连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("User-Agent", "CldHttpV1.0");
					//连接超时5s
					conn.setConnectTimeout(5*1000);
					//读取超时间3s
					conn.setReadTimeout(3*1000);
					// The range starts at `nowLen + downSize`, so a partial block survives a
					// reconnect. For example, nowLen 131072 with downSize 1000 requests
					// "bytes=132072-" and keeps filling the same buffer.
					conn.setRequestProperty("RANGE", "bytes=" + (nowLen + downSize) + "-");
					InputStream is = conn.getInputStream();	
					if(null != networkFlow){
						networkFlow.onResponse(256, 0, 100, urlTag);
					}
					
					while(true){
						// Reads only into the space left in the current block, so a read never
						// crosses a block boundary.
						int readBytes = is.read(buffer, downSize, block - downSize);
						if(readBytes <= 0 || nowLen >= totalLen)
							break;
						// Stop requests from the flow checks, from `stop` or from `cancel` take
						// effect on the next read.
						if(isStop)
							break;
						downSize += readBytes;
						
						int networkType = CldPhoneNet.getNetworkType();
						if(2 != networkType){ //非wifi，检测流量是否耗尽
							if(CldNetUtil.isMoblieFlowExhausted()){
								CldLog.e("Moblie Flow Exhausted!");
								isStop = true;
								mLastErrorCode = ERR_FLOWEXHAUSTED;
							}
						}
						if(totalDownLoadSize > 300*1024*1024){//大于300M时
							if(!CldPhoneNet.isWifiConnected()){//如果没有wifi
								isStop = true;
								mLastErrorCode = ERR_FLOWEXHAUSTED;
							}
						}
						
						//更新流量
						CldNetUtil.updateFlow(networkType, 0, readBytes);
						totalDownLoadSize += readBytes;
						CldLog.d("socket read: " + readBytes + "," + totalDownLoadSize);
						if(mDlCb != null){
							reportFileSize += readBytes;
							long nowMs = System.currentTimeMillis();
							long moveMs = nowMs - lastMs;
							// Progress is reported at most about once per second. Speed is bytes
							// since the last report × 1000 / elapsed ms, so 200000 bytes in 1250
							// ms gives 160000.
							if(moveMs > 1000){
								long downloadspeed = reportFileSize * 1000 / moveMs;
								//最后累积刷新，实时刷新
								mDlCb.updateProgress(nowLen, totalLen, downloadspeed);
								reportFileSize = 0;
								lastMs = nowMs;
							}
						}
						
						//buffer已经满了，进行校验存盘操作
						if(downSize >= block || (nowLen + downSize) == totalLen ){
							//进行校验加存盘操作,如果失败则重新连接并重新下载该校验块
							if(checkAndWrite(buffer, downSize, checkInfo, breakInfo, outFile)){							
								nowLen = nowLen + downSize;
								downSize = 0;
								retryNmu = 0;
								//每完成一个块的下载和校验，休眠20毫秒
								CldTask.sleep(20);
							}else{
								// A failed block is discarded and the inner loop ends. The outer
								// loop then reconnects from `nowLen` and fetches the whole block
								// again, unless `checkAndWrite` has set `isStop`.
								downSize = 0;
								break;
							}
						}
					}
					is.close();
				} catch (FileNotFoundException e) {
					CldLog.e("download error! exception: " + e.getMessage());
					// A missing resource is treated as final, and the loop ends without retrying.
					isStop = true;
					mLastErrorCode = ERR_FILENOTFOUND;
				}catch(Exception e){
					//下载出现异常
					CldTask.sleep(3000);//程序暂停3s钟
					//更新进度
					if(mDlCb != null){
						mDlCb.onConnecting(true, e.getMessage());
					}
				}
			}
			if(null != networkFlow){
				networkFlow.onResponse(0, totalDownLoadSize, System.currentTimeMillis() - beginMs, urlTag);
			}
			//下载完成后校验整个文件
			if(nowLen == totalLen){
				if(checkFile(outFile, checkInfo, buffer)){
					bSuccess = true;
				}else {//校验文件失败
					bSuccess = false;
					if(mDlCb != null){
						mDlCb.onFailure("download error! last check error!");
					}
				}
			}
			
			if(mDlCb != null){
				if(bSuccess){
					mDlCb.updateProgress(totalLen, totalLen, 0);	//下载完成，要修正一下进度.
					mDlCb.onSuccess(totalDownLoadSize, System.currentTimeMillis() - beginMs);
				}else if(isStop){
					mDlCb.onCancel();
				}
			}
		} catch (Exception e) {
			bSuccess = false;
			CldLog.e("download error! exception: " + e.getMessage());
			if(mDlCb != null){
				mDlCb.onFailure("download error! exception: " + e.getMessage());
				mLastErrorCode = ERR_EXCEPTION;
			}
		}
		
		isStop = true;
		// `cancel` already deleted these files. They are deleted again here because the loop may
		// have written to them after that.
		if(isCancel && !bSuccess){//取消成功，要删除文件
			CldFile.delete(outFile);
			CldFile.delete(outFile + ".bk");
			CldFile.delete(outFile + ".chk");
			downFile = null;
		}
		
		return bSuccess;
				
	}
	
	/**
	 * 只是获取文件当前保存的断点信息
	 * @param outFile
	 * @param strHttp
	 * @return 返回空则表示没有该文件，没有断点
	 */	
	public BreakInfo getDownloadInfo(String strHttp, String outFile){
		if(TextUtils.isEmpty(strHttp) || TextUtils.isEmpty(outFile)){//参数错误
			return null;
		}
		//当outFile输入目录时，要转化为文件名
		File file = new File(outFile);
		// Uses the same path resolution as `downloadFileSync` so that it finds the same `.chk` and
		// `.bk` files.
		if(file.isDirectory() || outFile.endsWith("/")){
			String strName = strHttp.substring(strHttp.lastIndexOf("/") + 1);
			if(outFile.endsWith("/")){
				outFile += strName;
			}else{
				outFile += "/" + strName;
			}
		}
		
		// Passes `false` so that a query never downloads anything, and returns `null` when no
		// `.chk` file exists locally.
		CheckInfo checkInfo = getChkFileInfo(outFile, strHttp, false);
		if(checkInfo == null)
			return null;
		return getBreakInfo(outFile, checkInfo.fileSize);
	}
	
	/**
	 * @功能描述：读取块并校验
	 * @param buffer
	 * @return  校验成功返回true，网络估计异常返回false
	 */
	private boolean checkAndWrite(byte[] buffer, int size, CheckInfo checkInfo, 
								  BreakInfo breakInfo, String outFile){
		
		//计算Buffer的校验码
		long crc = CldAlg.getCrcValue(buffer, size);
		// The block index comes from the bytes already written. For example, downSize 131072 with
		// blockSize 65536 gives index 2.
		int crcIndx = (int)(breakInfo.downSize / checkInfo.blockSize);
		if(crcIndx >= checkInfo.crcNum){
			CldLog.e(String.format("checksum index error! %d/%d", crcIndx, checkInfo.crcNum));
			isStop = true;
			mLastErrorCode = ERR_CHECKSUMINDEX;
			return false;
		}
		if(crc == checkInfo.crcVal[crcIndx]){//校验成功则存盘
			//存盘
			CldLog.d("try to wirte bytes: " + size);
			if(CldFile.write(outFile, buffer, size)){
				//更新断点
				breakInfo.downSize += size;
				//更新断点信息
				byte []b = new byte[8];
				// Both values are stored as 4-byte unsigned fields. The `.bk` file is rewritten
				// after every verified block so it stays in step with the bytes written to the
				// target.
				CldSerializer.uintToBytes(breakInfo.fileSize, b, 0);
				CldSerializer.uintToBytes(breakInfo.downSize, b, 4);
				CldFile.write(outFile + ".bk", b, 8, false);
			}else{
				isStop = true;
				mLastErrorCode = ERR_WRITEFILE;
				CldLog.e("write file fail: " + outFile);
				if(mDlCb != null){
					mDlCb.onFailure("write file fail!");
				}
				return false;
			}
			
		}else{//校验失败，提醒用该块未正常下载的
			String str = "checksum error!!! at " + breakInfo.downSize + "/" + breakInfo.fileSize;
			CldLog.e(str);
			CldTask.sleep(1000);//休息1s
			if(mDlCb != null){
				// A CRC mismatch does not set `isStop`, so the caller retries the block after a 1
				// s pause.
				mDlCb.onConnecting(true, str);	//模拟异常处理，重新处理
			}
			return false;
		}
		return true;
	}
	
	private boolean checkFile(String outFile, CheckInfo checkInfo, byte[] buffer){
		// Reuses the download buffer and reads the finished file back block by block. Each read
		// must match the next CRC in order.
		int block = (int)Math.min(checkInfo.blockSize, buffer.length);
		try {
			File file = new File(outFile);
			if(checkInfo.fileSize != file.length()){
				CldLog.e("file size error: " + file.length() + "/" + checkInfo.fileSize);
				return false;
			}
			FileInputStream fis = new FileInputStream(file);			
			
			int count = 0;
			while (true) {
				int size  = fis.read(buffer, 0, block);
				if(size <= 0){
					break;
				}
				long crc = CldAlg.getCrcValue(buffer, size);
				if(count >= checkInfo.crcNum){
					CldLog.e(String.format("checksum index error! %d/%d", count, checkInfo.crcNum));
					isStop = true;
					mLastErrorCode = ERR_CHECKSUMINDEX;
					fis.close();
					return false;
				}				
				if(crc != checkInfo.crcVal[count]){
					CldLog.e("file check error: " + count * block+ "/" + checkInfo.fileSize);
					fis.close();
					mLastErrorCode = ERR_CHECKSUM;
					return false;
				}
				count++;
			}
			fis.close();
		} catch (Exception e) {
			CldLog.e("file check error: " + e.getMessage());
			return false;
		}

		//删除断点文件
		CldFile.delete(outFile + ".bk");
		//删除校验文件
		CldFile.delete(outFile + ".chk");
		return true;
	}
	
	private CheckInfo getChkFileInfo(String outFile, String strHttp, boolean bDownloadChkFile){
		//查看是否存在该文件，存在跳过
		String chkFileName = outFile + ".chk";		
		if(!CldFile.isExist(chkFileName)){
			if(!bDownloadChkFile){
				return null;
			}
			//网络获取断点信息
			strHttp += ".chk";
			CldFileDownloader downloader = new CldFileDownloader();
			// The check file is fetched from the same URL with ".chk" appended.
			if(!downloader.downloadFileSync(strHttp, chkFileName, false, null)){//下载校验文件失败
				CldLog.e("download chk file fail! : " + strHttp);
				mLastErrorCode = ERR_DOWNLOADCHK;
				return null;
			}
		}
		int fileLen = (int)CldFile.getSize(chkFileName);
		// 80 bytes is the smallest valid size: 76 header bytes plus a trailing 4-byte CRC.
		if(fileLen < 80){
			// A corrupt or short `.chk` file is deleted so the next attempt downloads it again.
			CldFile.delete(chkFileName);
			return null;
		}
		byte []buffer = new byte[fileLen];
		CldFile.read(chkFileName, buffer, fileLen);
		//读取文件进行校验
		long crcSrc = CldSerializer.bytesToUint(buffer, fileLen - 4);
		long crcDest = CldAlg.getCrcValue(buffer, 0, fileLen - 4);
		if(crcSrc != crcDest){//对校验文件的校验有问题，重新开始
			CldFile.delete(chkFileName);
			mLastErrorCode = ERR_CHKSELFCHECK;
			return null;
		}
		CheckInfo cInfo = new CheckInfo();
		// Header fields are read at offsets 64, 68 and 72, and the block CRCs start at 76.
		cInfo.fileSize = CldSerializer.bytesToUint(buffer, 64);
		cInfo.blockSize = CldSerializer.bytesToUint(buffer, 68);
		cInfo.crcNum = CldSerializer.bytesToUint(buffer, 72);
		if(cInfo.blockSize <= 0 || cInfo.blockSize > Integer.MAX_VALUE
				|| cInfo.crcNum < 0 || cInfo.crcNum > (fileLen - 80) / 4){
			mLastErrorCode = ERR_CHKSELFCHECK;
			return null;
		}
		cInfo.crcVal = new long[(int)cInfo.crcNum];
		for(int i = 0; i < cInfo.crcNum; i++){
			cInfo.crcVal[i] = CldSerializer.bytesToUint(buffer, 76 + 4 * i);
		}
		return cInfo;
	}
	
	private BreakInfo getBreakInfo(String outFile, long fileSize){
		//获取断点信息
		String breakFile = outFile + ".bk";
		// Any size other than 8 bytes means there is no breakpoint.
		if(8 != CldFile.getSize(breakFile)){
			return null;
		}
		byte []buffer = new byte[8];
		CldFile.read(breakFile, buffer, 8);
		//设置断点信息
		BreakInfo info = new BreakInfo();
		info.fileSize = CldSerializer.bytesToUint(buffer, 0);
		info.downSize = CldSerializer.bytesToUint(buffer, 4);
		if(info.fileSize != fileSize){//当前校验文件与之前的校验不同，说明校验文件更新过，断点续传失败
			CldLog.e("bk file size and chk file size mismatch!");
			return null;
		}
		//保存目标文件的大小和备份文件中的大小
		if(CldFile.getSize(outFile) != info.downSize){//文件大小不一致，断点无效
			CldLog.e("target file size and chk downloaded size mismatch!");
			return null;
		}
		return info;
	}
	
	/**
	 * 设置回调
	 */	
	public void setCB(ICldFileDownloadCallBack cb){
		mDlCb = cb;		
	}
	
	/**
	 * 停止下载，保留文件
	 */	
	public void stop(){
		// Files are kept, and a later `downloadFileSync` resumes from the `.bk` breakpoint.
		isStop = true;
	}
	
	
	/**
	 * 取消下载，删除文件
	 */	
	public void cancel(){
		isStop = true;
		// Files are deleted immediately. `downloadFileSync` also deletes them when it returns
		// unless the download already succeeded.
		isCancel = true;
		CldFile.delete(downFile);
		CldFile.delete(downFile + ".bk");
		CldFile.delete(downFile + ".chk");
	}
	
	/**
	 * 获取最后的错误代码
	 */	
	public int getLastError(){
		return mLastErrorCode;
	}
	
	/**
	 * 是否正在下载数据
	 */
	public boolean isDownloading(){
		// `isStop` starts out `true` and becomes `false` only between the start and end of a
		// `downloadFileSync` that got past its checks.
		return !isStop;
	}
	
}
