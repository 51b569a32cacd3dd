/*
 * Downloads one HTTP file to local storage, either on a CldTask worker or on the calling thread,
 * and reports through an ICldFileDownloadCallBack. A first Apache HttpClient GET reads only the
 * content length and is then aborted. A loop of HttpURLConnection range requests then writes the
 * body, resuming after dropped connections until the byte count reaches that length. The instance
 * fields isStop, retryNmu and mDlCb hold one download's state, so each instance runs one download
 * at a time. A static per-URL monitor, checked before each fresh download, limits how often the
 * same URL may be fetched from scratch.
 */
package com.belbetra.net;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldAlg;
import com.belbetra.utils.CldTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CldFileDownloader {
	/**
	 * Cleared when downloadFileSync starts, so a stop() call made before then has no effect; set
	 * by stop(), by the retry limit or by write and quota errors.
	 */
	private boolean isStop = false;
    /**
     * Counts connection attempts since the last successful read; each chunk read resets it to 0.
     */
    private long retryNmu = 0;
    private ICldFileDownloadCallBack mDlCb = null;
    
    private static HashMap<String, MonitorItem> mReqMonitor = new HashMap<String, MonitorItem>();

	/**
	 * 文件下载的异步操作
	 * 
	 * @param strUrl
	 *            下载文件的完整网络路径（http://）
	 * @param localPath
	 *            本地存储路径，可以是存储目录，也可以是文件路径
	 * @param isContinue
	 *            是否是续传
	 */
	public void downloadFile(final String strUrl, final String localPath,
			final boolean isContinue, final ICldFileDownloadCallBack downloadCallBack) {
		CldTask.execute(new Runnable() {
			public void run() {
				downloadFileSync(strUrl, localPath, isContinue, downloadCallBack);
			}
		});
	}
	
	/**
     * 文件下载的同步操作
     * 
     * @param strUrl
     *            下载文件的完整网络路径（http://）
     * @param localPath
     *            本地存储路径，可以是存储目录，也可以是文件路径
     * @param allowContinue
     *            是否是续传
     */
	public boolean downloadFileSync(final String strUrl, String localPath,
			final boolean allowContinue, final ICldFileDownloadCallBack downloadCallBack) {
		String strUrlTmp = strUrl;
		mDlCb = downloadCallBack;
		if (TextUtils.isEmpty(strUrlTmp) || TextUtils.isEmpty(localPath)) {
			if (mDlCb != null) {
				mDlCb.onFailure("download parameter error!");
			}
			return false;
		}
		// Only fresh downloads are counted; resumed downloads bypass the repeat limit.
		if (!allowContinue && !checkUrl(strUrl, 0, false)) {
			if (mDlCb != null) {
				mDlCb.onFailure("file download repeat too much!");
			}
			return false;
		}
		isStop = false;
		retryNmu = 0;
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "CldHttpV1.0");
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);

			if (mDlCb != null) {
				mDlCb.onConnecting(false, "connecting to server...");
			}
			if (strUrlTmp.startsWith("www") || !strUrlTmp.contains("://")) {
				strUrlTmp = "http://" + strUrlTmp;
				CldLog.i("strUrl: " + strUrlTmp);
			}
			long fSize = 0;
			int nSCode = 0;
			String tag = CldNetUtil.getUrlTag(strUrl);
			CldResponse.ICldNetworkFlow flowListener = CldHttpClient.getFlowListener();
			if (flowListener != null) {
				flowListener.onResponse(256L, 256L, 100L, strUrlTmp);
			}
			HttpGet get = new HttpGet(strUrlTmp);
			// This request only learns the file size: a status of 300 or more leaves fSize at 0,
			// and an unknown length (-1) also fails below.
			HttpResponse response = client.execute(get);
			nSCode = response.getStatusLine().getStatusCode();

			if (nSCode < 300) {
				fSize = response.getEntity().getContentLength();
				// Records the size for the monitor; its return value is ignored here.
				checkUrl(strUrl, fSize, true);
			}
			if (get != null) {
				get.abort();
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
			if (fSize <= 0) {
				CldLog.e("download error! code: " + nSCode + ", url: " + strUrlTmp);
				if (mDlCb != null) {
					mDlCb.onFailure("download file size error! size: " + fSize + ", statusCode: "
							+ nSCode);
				}
				return false;
			}

			byte[] bTemp = new byte[4096];
			File file = new File(localPath);
			if (!file.exists()) {
				File file2 = file.getParentFile();
				if (file2.exists() || file2.mkdirs()) {
					file.createNewFile();
				}
			} else if (file.isDirectory()) {
				String strName = strUrl.substring(strUrl.lastIndexOf("/") + 1); // 文件名
				if (localPath.endsWith("/")) {
					localPath += strName;
				} else {
					localPath += "/" + strName;
				}
				CldLog.i("save file: " + localPath);
				file = new File(localPath);
				file.createNewFile();
			}

			long totalRead = 0;
			InputStream inputStream = null;
			FileOutputStream fos = null;
			// When resuming, the existing file length is the start offset and bytes are appended;
			// otherwise the file is truncated.
			if (allowContinue) {
				totalRead = file.length();
				fos = new FileOutputStream(localPath, true);
			} else {
				fos = new FileOutputStream(localPath);
			}
			URL url = new URL(strUrlTmp);

			long connBytes = 0;
			long startTime = System.currentTimeMillis();
			long lastTime = startTime;
			long flowSize = 0;

			// Each pass opens a new ranged request from totalRead. Passes repeat until the size is
			// reached or isStop is set. When more than 200 consecutive attempts read no data,
			// isStop is set, one last attempt is made and the loop ends.
			while (totalRead < fSize && !isStop) {
				try {
					CldLog.d("try to get: " + strUrl);
					if (retryNmu > 200) {
						isStop = true;
					}
					retryNmu++;
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("User-Agent", "CldHttpV1.0");
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestProperty("RANGE", "bytes=" + totalRead + "-");
					// A server that ignores the range sends the whole body, so the file is
					// rewritten from the start.
					if (totalRead > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						fos.close();
						fos = new FileOutputStream(localPath);
						totalRead = 0;
					}
					inputStream = conn.getInputStream();
					while (true) {
						int len = inputStream.read(bTemp);
						// fos is closed only when the file is complete or stopped; a reply that
						// ends early keeps it open for the next ranged request to append to.
						if (len <= 0 || totalRead >= fSize || isStop) {
							inputStream.close();
							if (flowListener != null) {
								flowListener.onResponse(0, connBytes, System.currentTimeMillis()
										- startTime, tag);
							}
							try {
								fos.flush();
								if (totalRead >= fSize || isStop) fos.close();
							} catch (Exception e) {
								CldLog.e("download error! exception: " + e.getMessage());
								isStop = true;
							}
							break;
						}
						// When the network type is not 2, the download stops once CldNetUtil
						// reports mobile flow exhausted.
						int nNetType = CldPhoneNet.getNetworkType();
						if (2 != nNetType) {
							if (CldNetUtil.isMoblieFlowExhausted()) {
								CldLog.e("Moblie Flow Exhausted!");
								isStop = true;
							}
						}
						// 超过60MB且未连接WiFi时停止
						if (connBytes > 0x3C00000 && !CldPhoneNet.isWifiConnected()) {
							isStop = true;
						}
						retryNmu = 0;
						// 更新流量统计
						CldNetUtil.updateFlow(nNetType, 0, len);
						totalRead = totalRead + len;
						connBytes += len;
						try {
							CldLog.d("socket read: " + len + "," + connBytes);
							fos.write(bTemp, 0, len);
							flowSize += len;
							if (mDlCb != null) {
								long endTime = System.currentTimeMillis();
								// Progress is reported at most about once a second, with speed
								// measured since the last report. For example, 300000 bytes over
								// 1500 ms gives 200000 bytes/s.
								if ((endTime - lastTime) > 1000) {
									long linkSpeed = flowSize * 1000 / (endTime - lastTime);
									mDlCb.updateProgress(totalRead, fSize, linkSpeed);
									lastTime = endTime;
									flowSize = 0;
								}
							}
						} catch (Exception e) {
							CldLog.e("download error! exception: " + e.getMessage());
							isStop = true;
						}
					}
				} catch (FileNotFoundException e) {
					// HttpURLConnection raises this for 404 and 410 replies, and FileOutputStream
					// for an unopenable path; neither is retried.
					CldLog.e("download error! exception: " + e.getMessage());
					isStop = true;
				} catch (Exception e) {
					// Any other error waits 3 s, reports a reconnect, and the loop retries from
					// the current totalRead.
					CldTask.sleep(3000);
					if (mDlCb != null) {
						mDlCb.onConnecting(true, e.getMessage());
					}
				}
			}
			// If the loop ended with a different byte count and isStop is not set, neither
			// onSuccess nor onCancel is called.
			if (mDlCb != null) {
 				if (totalRead == fSize) {
 					mDlCb.onSuccess(connBytes, System.currentTimeMillis() - startTime);
				} else if (isStop) {
					mDlCb.onCancel();
				}
			}
			if(totalRead != fSize) {
				return false;
			}
		} catch (Exception e) {
			CldLog.e("download error! exception: " + e.getMessage());
			if (mDlCb != null) {
				mDlCb.onFailure("download error! exception: " + e.getMessage());
			}
			return false;
		}
		return true;
	}
	
	/**
     * 探测远程文件下载连接是否有效
     * 
     * @param urlStr
     *            下载文件的完整网络路径（http://）
     * @param ip
     *            请求头Host的值
     * @return true:有效; false:无效
     */
	public static boolean detectRemoteFile(String urlStr, String ip) {
		// Sends one GET, with the Host header overridden when ip is given. It returns true only
		// when the server declares a positive length and at least one body byte can be read; any
		// exception gives false.
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "CldHttpV1.0");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (!TextUtils.isEmpty(ip)) {
				conn.setRequestProperty("Host", ip);				
			}
			long fSize = conn.getContentLength();
			byte[] bTemp = new byte[8];
			long nLen = conn.getInputStream().read(bTemp);
			if ((fSize > 0) && (nLen > 0)) {
				return true;
			}
		} catch (Exception e) {
			CldLog.e("detect error! exception: " + e.getLocalizedMessage());
		}
		return false;
	}
	
    /**
     * 结束下载
     * 
     */
    public void stop() {
        // Takes effect at the next chunk read or loop check, not immediately.
        isStop = true;
    }
    
    public void setCB(ICldFileDownloadCallBack downloadCallBack)
    {
        // Replaced again by the callback passed to the next downloadFileSync call.
        mDlCb = downloadCallBack;
    } 
    
    /**
     * 检查同一URL的下载请求是否重复过多
     * 
     * @param strUrl
     * @param size
     * @param update
     *            true:更新文件大小; false:增加请求次数
     * @return true:允许请求; false:重复次数过多
     */
    private static synchronized boolean checkUrl(String strUrl, long size, boolean update) {
        // A new URL gets count 1 and is allowed. Later fresh requests raise count, and size
        // updates (update true) only record the length. Once a size is known, a fourth fresh
        // request is refused, since count has reached 3. Without a size, eleven fresh requests
        // pass and the twelfth is refused (count 11 > 10).
        String key = CldAlg.getMd5(strUrl.getBytes());
        MonitorItem req = mReqMonitor.get(key);
        if (req == null) {
            req = new MonitorItem();
            req.count = 1l;
            req.size = size;
            mReqMonitor.put(key, req);
            return true;
        } else {
            if ((req.count > 10)                            // 重复次数:10次
                    || ((req.size > 0) && (req.count >= 3))) // 已获取到文件大小，但重复次数:3次
            {
                CldLog.e("file download repeat too much! url: " + strUrl);
                return false;
            } else {
                if (update) {
                    req.size = size;
                } else {
                    req.count++;
                }
                mReqMonitor.put(key, req);
                return true;
            }
        }
    }
    
    public static void resetMonitor() {
        // Clears the repeat counts for every URL, so previously refused URLs may be downloaded
        // again.
        mReqMonitor.clear();
    }
    
    private static class MonitorItem {
        protected long count = 0;
        protected long size = 0;
    }
}
