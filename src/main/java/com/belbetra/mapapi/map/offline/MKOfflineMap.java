/*
 * Offline map data management built on the map manager and downloader singletons: listing and
 * searching districts, starting, pausing, updating and removing download tasks, and reporting
 * progress. init must run first, since it registers both listeners and queues the first pending
 * file through addDLTask. Downloader callbacks post to handler, which polls progress every 2 s,
 * records failures and queues the next file after 1 s. Map manager status callbacks go to
 * mapMgrHandler, which maps each stage to a map status and notifies the listener; for status 16
 * the archives are first unzipped into data_temp and moved into a data directory. currentDistNo
 * and currentFileIdx are set by addDLTask and read by both callbacks.
 */
package com.belbetra.mapapi.map.offline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belbetra.file.CldFile;
import com.belbetra.kclan.download.CldDownloader;
import com.belbetra.kclan.download.CnvDownFileInfo;
import com.belbetra.kclan.download.CnvDownloadTaskInfo;
import com.belbetra.kclan.download.OnCldDownloadTaskStatusListener;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapDLTaskInfo;
import com.belbetra.mapmgr.CnvMapInfo;
import com.belbetra.mapmgr.CnvMapListInfo;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.mapmgr.CnvMapMgrListener;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.utils.CldGBK2Alpha;
import com.belbetra.utils.CldZip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MKOfflineMap {

	private final static String TAG = "offlinemap";

	/**
	 * Static, so it is shared across instances; it holds the district being unzipped in the
	 * status-16 branch and is reset to "" on both the failure return and normal completion.
	 */
	private static String curUnZipingDistNo;
	/**
	 * Set true for the duration of an unzip and false on both exits; nothing in this class reads
	 * it.
	 */
	private static boolean isUnziping;
	private List<MKOLSearchRecord> offlineCityList;
	/**
	 * Codes 0 to 4 are what values for handler only; mapMgrHandler uses the map manager's status
	 * numbers as its what values instead.
	 */
	private final int MSG_ADD_DL_TASK = 0;
	private final int MSG_UPDATE_FILE_PRECESS = 1;
	private final int MSG_DOWNLOAD_FIAL = 2;
	private final int NO_SPACE_FREE = 3;
	private final int UN_ZIP_FAIL = 4;
	private MKOfflineMapListener offlineMapListener;
	private CnvMapMgr mapMgr;

	/**
	 * Starts at -1 and is passed to getCurDownFile and to each updateDLFileInfo call for the
	 * current file; this class never reassigns it.
	 */
	private Integer currentFileIdx = new Integer(-1);
	/**
	 * District of the file the downloader is fetching, as returned by getCurDownFile; while it is
	 * empty the downloader callbacks drop their events.
	 */
	private String currentDistNo;

	/**
	 * Besides wiring the listeners, init caches the full district tree that searchCity scans;
	 * before init, searchCity returns null.
	 */
	public void init(MKOfflineMapListener mKOfflineMapListener) {
		offlineMapListener = mKOfflineMapListener;
		mapMgr = CnvMapMgr.getInstance();
		mapMgr.setMapMgrListener(mapMgrListener);
		CldDownloader.getInstance().setDownloadTaskStatusListener(downloadTaskStatusListener);
		addDLTask();
		// The list is fetched before the cached field is touched, so clear plus addAll replaces
		// the cache contents with the fresh result.
		List<MKOLSearchRecord> offlineCityList = getOfflineCityList();
		if (this.offlineCityList == null) {
			this.offlineCityList = new ArrayList<MKOLSearchRecord>();
		}
		this.offlineCityList.clear();
		this.offlineCityList.addAll(offlineCityList);
	}

	/**
	 * Builds a two-level list: a record for district "0" first, only when its lookup returns 0,
	 * then one record per province with its cities as childCities. For example, two provinces with
	 * 3 and 0 cities give three top-level records, and the second province's childCities is left
	 * unset. A missing list info or province array gives an empty or partial list, never null.
	 */
	public List<MKOLSearchRecord> getOfflineCityList() {
		List<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		CnvMapListInfo mapListInfo = CnvMapMgr.getInstance().getMapListInfo();
		if (mapListInfo == null) {
			return list;
		}
		CnvMapInfo mapInfo = new CnvMapInfo();
		int result = CnvMapMgr.getInstance().getMapInfo("0", mapInfo);
		if (result == 0) {
			MKOLSearchRecord record = new MKOLSearchRecord();
			record.cityID = mapInfo.DistNo;
			record.cityName = mapInfo.DistName;
			record.size = mapInfo.NPakSize;
			record.zipSize = mapInfo.DistSize;
			list.add(record);
		}
		if (mapListInfo.prov != null) {
			int count = mapListInfo.prov.length;
			for (int i = 0; i < count; i++) {
				CnvMapInfo cnvMapInfo = mapListInfo.prov[i].self;
				MKOLSearchRecord record = new MKOLSearchRecord();
				record.cityID = cnvMapInfo.DistNo;
				record.cityName = cnvMapInfo.DistName;
				record.size = cnvMapInfo.NPakSize;
				record.zipSize = cnvMapInfo.DistSize;
				if (mapListInfo.prov[i].city != null) {
					int cityCount = mapListInfo.prov[i].city.length;
					if (cityCount > 0) {
						List<MKOLSearchRecord> childList = new ArrayList<MKOLSearchRecord>();
						for (int j = 0; j < cityCount; j++) {
							CnvMapInfo cMapInfo = mapListInfo.prov[i].city[j];
							MKOLSearchRecord childRecord = new MKOLSearchRecord();
							childRecord.cityID = cMapInfo.DistNo;
							childRecord.cityName = cMapInfo.DistName;
							childRecord.size = cMapInfo.NPakSize;
							childRecord.zipSize = cMapInfo.DistSize;
							childList.add(childRecord);
						}
						record.childCities = childList;
					}
				}
				list.add(record);
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * The return code of getMapInfo is ignored, so a failed lookup still adds a record holding
	 * whatever CnvMapInfo contains by default.
	 */
	public List<MKOLSearchRecord> getHotCityList() {
		List<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		String[] takeList = { "10000", "20000", "30000", "40000" };
		for (int j = 0; j < takeList.length; j++) {
			MKOLSearchRecord record = new MKOLSearchRecord();
			CnvMapInfo cMapInfo = new CnvMapInfo();
			CnvMapMgr.getInstance().getMapInfo(takeList[j], cMapInfo);
			record.cityID = cMapInfo.DistNo;
			record.cityName = cMapInfo.DistName;
			record.size = cMapInfo.NPakSize;
			record.zipSize = cMapInfo.DistSize;
			list.add(record);
		}
		return list;
	}

	/**
	 * If key contains any character in the regex range, names are compared as written; otherwise
	 * each name goes through CldGBK2Alpha.gbk2kp and is lowercased, and so is key. A province and
	 * its matching city are tested separately, so both can appear, with the province first. key
	 * must be non-null, since the matcher is built from it.
	 */
	public List<MKOLSearchRecord> searchCity(String key) {
		if (offlineCityList == null) {
			return null;
		}
		List<MKOLSearchRecord> searchResults = new ArrayList<MKOLSearchRecord>();
		String regex = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(key);
		boolean isSearchChinese = m.find();
		for (int i = 0; i < offlineCityList.size(); i++) {
			MKOLSearchRecord record = offlineCityList.get(i);
			String cityName = isSearchChinese ? record.cityName : CldGBK2Alpha
					.gbk2kp(record.cityName).toLowerCase();
			int index = cityName.indexOf(key.toString().toLowerCase());
			if (index != -1) {
				searchResults.add(record);
			}
			if (record.childCities != null) {
				for (int j = 0; j < record.childCities.size(); j++) {
					MKOLSearchRecord childRecord = record.childCities.get(j);
					String childName = isSearchChinese ? childRecord.cityName : CldGBK2Alpha
							.gbk2kp(childRecord.cityName).toLowerCase();
					int childIndex = childName.indexOf(key.toString().toLowerCase());
					if (childIndex != -1) {
						searchResults.add(childRecord);
					}
				}
			}
		}
		return searchResults;
	}

	/**
	 * An empty distNo returns a blank element; the return codes of both manager lookups are
	 * ignored.
	 */
	public MKOLUpateElement getUpdateInfo(String distNo) {
		MKOLUpateElement element = new MKOLUpateElement();
		if (!TextUtils.isEmpty(distNo)) {
			CnvMapDLTaskInfo ci = new CnvMapDLTaskInfo();
			CnvMapMgr.getInstance().getMapDLTaskByNo(distNo, ci);
			element.cityID = ci.DistNo;
			element.downSize = ci.DownSize;
			element.size = ci.Size;
			element.status = ci.Status;
			CnvMapInfo cMapInfo = new CnvMapInfo();
			CnvMapMgr.getInstance().getMapInfo(distNo, cMapInfo);
			element.cityName = cMapInfo.DistName;
		}
		return element;
	}

	public List<MKOLUpateElement> getAllUpdateInfo() {
		List<MKOLUpateElement> list = new ArrayList<MKOLUpateElement>();
		int count = CnvMapMgr.getInstance().getMapDLTaskCount();
		for (int i = 0; i < count; i++) {
			CnvMapDLTaskInfo ci = new CnvMapDLTaskInfo();
			CnvMapMgr.getInstance().getMapDLTaskByIdx(i, ci);
			MKOLUpateElement element = new MKOLUpateElement();
			element.cityID = ci.DistNo;
			element.downSize = ci.DownSize;
			element.size = ci.Size;
			element.status = ci.Status;
			// A task in status 16 reports downSize equal to size, so callers see it as fully
			// downloaded.
			if (element.status == 16) {
				element.downSize = element.size;
			}
			CnvMapInfo cMapInfo = new CnvMapInfo();
			CnvMapMgr.getInstance().getMapInfo(ci.DistNo, cMapInfo);
			element.cityName = cMapInfo.DistName;
			list.add(element);
		}
		return list;
	}

	/**
	 * The action follows the district's map status: 1 creates a new task, 8 and 16 restart the
	 * existing one, and any other status returns false without a manager call. Only a result of 0
	 * queues the next file and returns true.
	 */
	public boolean start(String distNo) {
		if (TextUtils.isEmpty(distNo)) {
			return false;
		}
		int rst = -1;
		CnvMapInfo curMapInfo = new CnvMapInfo();
		CnvMapMgr.getInstance().getMapInfo(distNo, curMapInfo);
		switch (curMapInfo.Status) {
			case 1:
				rst = CnvMapMgr.getInstance().createMapDLTask(distNo);
				break;
			case 8:
				rst = CnvMapMgr.getInstance().startMapDLTask(distNo, false);
				break;
			case 16:
				rst = CnvMapMgr.getInstance().startMapDLTask(distNo, false);
				break;
			default:
				break;
		}
		if (rst == 0) {
			addDLTask();
			return true;
		}
		return false;
	}

	public void startAll() {
		List<MKOLUpateElement> list = getAllUpdateInfo();
		if ((list == null) || (list.size() <= 0)) {
			return;
		}
		// The result of each start is ignored, so one failing district does not stop the rest.
		for (MKOLUpateElement element : list) {
			if (element != null) {
				start(element.cityID);
			}
		}
	}

	public boolean pause(String distNo) {
		if (TextUtils.isEmpty(distNo)) {
			return false;
		}
		int nRst = -1;
		// Blocks until the downloader reports a successful stop, then stops this district's task
		// and returns its result.
		do {
			nRst = CldDownloader.getInstance().stop();
		} while (nRst != 0);
		if (nRst == 0) {
			nRst = CnvMapMgr.getInstance().stopMapDLTask(distNo, false);
		}

		return nRst == 0;
	}

	/**
	 * Each pause call stops the downloader again before stopping its own task.
	 */
	public void pauseAll() {
		List<MKOLUpateElement> list = getAllUpdateInfo();
		if ((list == null) || (list.size() <= 0)) {
			return;
		}
		for (MKOLUpateElement element : list) {
			if (element != null) {
				pause(element.cityID);
			}
		}
	}

	public boolean update(String distNo) {
		if (TextUtils.isEmpty(distNo)) {
			return false;
		}
		// The task is deleted first, so start then chooses create or restart from the district's
		// map status afterwards.
		CnvMapMgr.getInstance().deleteMapDLTask(distNo, false);
		return start(distNo);
	}

	public boolean remove(String distNo) {
		if (TextUtils.isEmpty(distNo)) {
			return false;
		}
		int nRst = -1;
		// A fresh index and info object are used only for this query, so currentFileIdx is left
		// untouched.
		Integer nFileIndex = new Integer(0);
		CnvDownFileInfo cnvDownFileInfo = new CnvDownFileInfo();
		String curDownFile = CnvMapMgr.getInstance().getCurDownFile(nFileIndex, cnvDownFileInfo);
		// If the district is the one being downloaded, the transfer is cancelled, its task deleted
		// and the next file queued; otherwise its data is hot-deleted.
		if (curDownFile != null && curDownFile.equals(distNo)) {
			nRst = CldDownloader.getInstance().cancel();
			if (nRst == 0) {
				nRst = CnvMapMgr.getInstance().deleteMapDLTask(distNo, false);
				addDLTask();
			}
		} else {
			// 城市正在下载时，删除只能放在最后删除
			if ("0".equals(distNo)) {
				// District "0" can only be removed while at most one download task exists;
				// otherwise false is returned and nothing is deleted.
				if (CnvMapMgr.getInstance().getMapDLTaskCount() > 1) {
					return false;
				}
			}
			nRst = CldMapMgrUtil.setMapDataHotDelete(distNo, false);
		}

		return nRst == 0;
	}

	/**
	 * Handlers may still receive messages afterwards; their listener null checks skip the
	 * notifications, and searchCity returns null.
	 */
	public void destroy() {
		CldDownloader.getInstance().stop();
		offlineCityList = null;
		offlineMapListener = null;
	}

	private CnvMapMgrListener mapMgrListener = new CnvMapMgrListener() {
		@Override
		public void OnMapDLTaskStatusChanged(String DistNo, int CurStatus, long llSpaceSize,
											 String wszUnzipFilePath, String wszUnzipFileName) {
			CldLog.i(TAG, "----OnMapDLTaskStatusChanged----DistNo: " + DistNo
							+ " CurStatus: " + CurStatus);
			if (CurStatus == 16) {
				// When free space under the app path is below llSpaceSize, the task is set to 16
				// and the map to 32, every task is paused, and the listener gets error -1 without
				// any unzip.
				if (CldMapMgrUtil.getFreeSize(CldNvBaseEnv.getAppPath()) < llSpaceSize) {
					CnvMapMgr.getInstance().updateMapDLTaskByNo(DistNo, 16);
					CnvMapMgr.getInstance().updateMapStatusByNo(DistNo, 32);
					pauseAll();
					handler.obtainMessage(NO_SPACE_FREE, DistNo).sendToTarget();
					return;
				}
				isUnziping = true;
				curUnZipingDistNo = DistNo;
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putString("distNo", curUnZipingDistNo);
				msg.setData(data);
				// Stage 1024 falls to the default case in mapMgrHandler, so it only reaches
				// onGetOfflineMapState.
				msg.what = 1024;
				mapMgrHandler.sendMessage(msg);
				CnvMapMgr.getInstance().updateMapDLTaskByNo(curUnZipingDistNo, 1024);
				CnvMapMgr.getInstance().updateMapStatusByNo(curUnZipingDistNo, 1024);
				boolean result = false;
				// wszUnzipFileName holds comma-separated archive names, each joined to
				// wszUnzipFilePath by plain concatenation.
				String[] unzipFileNames = wszUnzipFileName.split(",");
				// 删除临时目录
				CldFile.delete(CldNvBaseEnv.getAppPath() + "/data_temp");
				for (String fileName : unzipFileNames) {
					CldLog.d(TAG, "unzip file:" + wszUnzipFilePath + fileName);
					int unzipTryTime = 0;
					// Each archive is tried at most twice: two failures leave result false and
					// unzipTryTime at 2.
					do {
						result = CldZip.unZipFile(wszUnzipFilePath + fileName, new StringBuilder(
								CldNvBaseEnv.getAppPath()).append("/data_temp").toString(), false,
								true);
						unzipTryTime++;
					} while (!result && unzipTryTime < 2);
					String out_file_path = new StringBuilder(CldNvBaseEnv.getAppPath()).append(
							File.separator).append("data2").toString();
					// When a data2 directory exists, the archive and its .chk file are moved there
					// whether or not the unzip succeeded.
					if (CldFile.isExist(out_file_path)) {
						CldFile.move(wszUnzipFilePath + fileName, out_file_path);
						CldFile.move(wszUnzipFilePath + fileName + ".chk", out_file_path);
					}
					// On failure the task's file info is rewritten (size divided by 1024 for
					// district "-1"), task and map go to 4, the listener gets error -2, and the
					// archive is deleted. Archives after it in the list are not processed.
					if (!result) {
						CnvMapDLTaskInfo curDown = getCurDownByDistNo(curUnZipingDistNo);
						CnvMapMgr
								.getInstance()
								.updateDLFileInfo(
										curUnZipingDistNo,
										0,
										curUnZipingDistNo.equals("-1") ? curDown.Size / 1024
												: curDown.Size, 0, 0, 1, 0);
						CnvMapMgr.getInstance().updateMapDLTaskByNo(curUnZipingDistNo, 4);
						CnvMapMgr.getInstance().updateMapStatusByNo(curUnZipingDistNo, 4);
						handler.obtainMessage(UN_ZIP_FAIL, curUnZipingDistNo).sendToTarget();
						String unsuccessZipFile = wszUnzipFilePath + fileName;
						CldFile.delete(unsuccessZipFile);
						CldFile.delete(unsuccessZipFile + ".chk");
						isUnziping = false;
						curUnZipingDistNo = "";
						return;
					} else {
						// The destination depends on the district. For "4" the text between the
						// last "_" and ".zip" is stored as pak info with both sizes cast to int;
						// for example "x_123.zip" passes "123". Districts "0" and "1" go to
						// data_new_base when hot load is on, and all others go to data_new.
						if ("4".equals(curUnZipingDistNo)) {
							long file_size = CldFile.getSize(wszUnzipFilePath + fileName);
							long temp_size = CldFile.getSize(new StringBuilder(CldNvBaseEnv
									.getAppPath()).append("/data_temp/naviplugin.ndz").toString());
							CldMapMgrUtil.setSpecPakInfo(fileName.substring(fileName
									.lastIndexOf("_") + 1, fileName.indexOf(".zip")), "",
									(int) file_size, (int) temp_size);
							CldMapLoader.moveDir("data_temp", "data_plugin");
						} else if (CldMapMgrUtil.getBMapDataHotLoad()
								&& (("0".equals(curUnZipingDistNo) || ("1"
										.equals(curUnZipingDistNo))))) {
							CldMapLoader.moveDir("data_temp", "data_new_base");
							// 重新获取地图列表版本
							if ("1".equals(curUnZipingDistNo)) {
								CnvMapMgr.getInstance().getMapListVer();
							}
						} else {
							CldMapLoader.moveDir("data_temp", "data_new");
						}
					}
				}
				// Reached only after every archive unzipped, so the archives and their .chk files
				// are deleted only when the last result was true.
				isUnziping = false;
				Message msg1 = Message.obtain();
				Bundle data1 = new Bundle();
				// The Bundle stores the district's value here, so resetting curUnZipingDistNo to
				// "" afterwards does not change what mapMgrHandler receives.
				data1.putString("distNo", curUnZipingDistNo);
				msg1.setData(data1);
				msg1.what = 16;
				CnvMapMgr.getInstance().updateMapDLTaskByNo(curUnZipingDistNo, 16);
				CnvMapMgr.getInstance().updateMapStatusByNo(curUnZipingDistNo, 32);
				if (result) {
					for (String chkName : unzipFileNames) {
						String chkFile = wszUnzipFilePath + chkName;
						CldFile.delete(chkFile);
						CldFile.delete(chkFile + ".chk");
					}
				}
				mapMgrHandler.sendMessage(msg1);
				curUnZipingDistNo = "";
				CldLog.d(TAG, "unzip file complete");
			} else {
				// Every status other than 16 is passed to mapMgrHandler as the stage.
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putString("distNo", DistNo);
				msg.setData(data);
				msg.what = CurStatus;
				mapMgrHandler.sendMessage(msg);
			}
		}

	};

	private OnCldDownloadTaskStatusListener downloadTaskStatusListener = new OnCldDownloadTaskStatusListener() {
		@Override
		public void OnTaskStatusChanged(int status, CnvDownloadTaskInfo cnvDownloadTaskInfo) {
			CldLog.i(TAG, "----OnTaskStatusChanged----currentDistNo: " + currentDistNo
							+ " curStatus: " + status + "(" + cnvDownloadTaskInfo.mDownSize + "/"
							+ cnvDownloadTaskInfo.mFileSize + ") fileName: "
							+ cnvDownloadTaskInfo.mFileName);
			if (TextUtils.isEmpty(currentDistNo)) {
				return;
			}
			switch (status) {
				case 1: {// 已开始下载
					// Any pending poll is removed before one is sent, so only one 2 s polling
					// chain runs at a time.
					handler.removeMessages(MSG_UPDATE_FILE_PRECESS);
					handler.sendEmptyMessage(MSG_UPDATE_FILE_PRECESS);
					break;
				}
				case 3: {// 下载完成
					handler.removeMessages(MSG_UPDATE_FILE_PRECESS);
					// Only a download whose size equals the file size counts as complete; it is
					// stored with state argument 2 and the next file is queued after 1 s.
					// Otherwise polling is stopped and nothing is queued.
					if (cnvDownloadTaskInfo.mDownSize == cnvDownloadTaskInfo.mFileSize) {
						mapMgr.updateDLFileInfo(
								currentDistNo,
								currentFileIdx,
								currentDistNo.equals("-1") ? cnvDownloadTaskInfo.mFileSize / 1024
										: cnvDownloadTaskInfo.mFileSize,
								currentDistNo.equals("-1") ? cnvDownloadTaskInfo.mDownSize / 1024
										: cnvDownloadTaskInfo.mDownSize, 0,
								2, 0);
						handler.sendEmptyMessageDelayed(MSG_ADD_DL_TASK, 1000);
					}
					break;
				}
				case 4: {// 下载失败
					handler.sendEmptyMessage(MSG_DOWNLOAD_FIAL);
					break;
				}
				default:
					break;
			}
		}

		@Override
		public void OnTaskInfoObtained(CnvDownloadTaskInfo cnvDownloadTaskInfo) {
			CldLog.i(TAG, "----OnTaskInfoObtained----No:" + currentDistNo + " curSpeed: "
							+ cnvDownloadTaskInfo.mCurSpeed + " DownSize: "
							+ cnvDownloadTaskInfo.mDownSize);
			if (!TextUtils.isEmpty(currentDistNo)) {
				// Each progress report is stored with state argument 1, using the same size
				// scaling for "-1" as completion.
				mapMgr.updateDLFileInfo(
						currentDistNo,
						currentFileIdx,
						currentDistNo.equals("-1") ? cnvDownloadTaskInfo.mFileSize / 1024
								: cnvDownloadTaskInfo.mFileSize,
						currentDistNo.equals("-1") ? cnvDownloadTaskInfo.mDownSize / 1024
								: cnvDownloadTaskInfo.mDownSize, 0, 1, 0);
			}
		}

	};

	/**
	 * Created with the no-argument Handler constructor, so the instance must be built on a thread
	 * that has a Looper, and messages run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_ADD_DL_TASK:
					addDLTask();
					break;
				case MSG_UPDATE_FILE_PRECESS:
					if (currentDistNo != null) {
						// The request is answered through OnTaskInfoObtained; the poll reschedules
						// itself until a completion removes it or currentDistNo becomes null.
						CldDownloader.getInstance().getTaskInfo();
						handler.removeMessages(MSG_UPDATE_FILE_PRECESS);
						handler.sendEmptyMessageDelayed(MSG_UPDATE_FILE_PRECESS, 2000);
						if (offlineMapListener != null) {
							offlineMapListener.onDownLoadProcessUpdate(currentDistNo);
						}
					}
					break;
				case MSG_DOWNLOAD_FIAL:
					// Marking the map as 16 lets a later start restart this task; the next pending
					// file is queued after 1 s.
					CnvMapMgr.getInstance().updateMapDLTaskByNo(currentDistNo, 8);
					CnvMapMgr.getInstance().updateMapStatusByNo(currentDistNo, 16);
					handler.sendEmptyMessageDelayed(MSG_ADD_DL_TASK, 1000);
					break;
				case NO_SPACE_FREE:
					if (offlineMapListener != null) {
						offlineMapListener.onUnZipFileError((String) msg.obj, -1);
					}
					break;
				case UN_ZIP_FAIL:
					if (offlineMapListener != null) {
						offlineMapListener.onUnZipFileError((String) msg.obj, -2);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Stage to map status: 1 becomes 2, 2 becomes 8 and queues the next file, 4 stays 4, 8 becomes
	 * 16, 16 becomes 32. Every stage, including unmapped ones such as 1024, then goes to
	 * onGetOfflineMapState.
	 */
	Handler mapMgrHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String distNo = msg.getData().getString("distNo");
			int stage = msg.what;
			switch (stage) {
				case 1:
					CnvMapMgr.getInstance().updateMapStatusByNo(distNo, 2);
					break;
				case 2:
					CnvMapMgr.getInstance().updateMapStatusByNo(distNo, 8);
					handler.sendEmptyMessage(MSG_ADD_DL_TASK);
					break;
				case 4:
					CnvMapMgr.getInstance().updateMapStatusByNo(distNo, 4);
					break;
				case 8:
					CnvMapMgr.getInstance().updateMapStatusByNo(distNo, 16);
					break;
				case 16:
					CnvMapMgr.getInstance().updateMapStatusByNo(distNo, 32);
					// 非基础包数据支持热加载，否则需重启加载新数据
					if (CldMapMgrUtil.getBMapDataHotLoad() && !"0".equals(distNo)
							&& !"1".equals(distNo)) {
						if (offlineMapListener != null) {
							offlineMapListener.onHotLoadMapData();
						}
						CldMapMgrUtil.setMapDataHotLoad(distNo);
					} else if (offlineMapListener != null) {
						offlineMapListener.onRestart2LoadNewMapData();
					}
					handler.sendEmptyMessageDelayed(MSG_ADD_DL_TASK, 1000);
					break;
				default:
					break;
			}
			if (offlineMapListener != null) {
				offlineMapListener.onGetOfflineMapState(distNo, msg.what);
			}
		}
	};

	/**
	 * A null result from getCurDownFile means nothing is pending, and the download chain stops.
	 * createTask runs on a new thread with NoCheck and IsSupportBT cleared first, and each call
	 * spawns its own thread.
	 */
	private void addDLTask() {
		final CnvDownFileInfo out_DownFileInfo = new CnvDownFileInfo();
		currentDistNo = null;
		currentDistNo = mapMgr.getCurDownFile(currentFileIdx, out_DownFileInfo);
		CldLog.i(TAG, "addDLTask no: " + currentDistNo);
		if (currentDistNo != null) {
			new Thread() {
				public void run() {
					super.run();
					out_DownFileInfo.NoCheck = 0;
					out_DownFileInfo.IsSupportBT = 0;
					int result = CldDownloader.getInstance().createTask(out_DownFileInfo);
					CldLog.i(TAG, "------result-----: " + result + " currentDistNo "
							+ currentDistNo + " currentFileIdx:" + currentFileIdx + " URL:"
							+ out_DownFileInfo.URL);
				}
			}.start();
		}
	}

	/**
	 * stage carries the values sent to mapMgrHandler; errorID is -1 for too little free space and
	 * -2 for an unzip failure.
	 */
	public interface MKOfflineMapListener {
		public void onGetOfflineMapState(String distNo, int stage);

		public void onDownLoadProcessUpdate(String distNo);

		public void onUnZipFileError(String distNo, int errorID);

		public void onHotLoadMapData();

		public void onRestart2LoadNewMapData();
	}

	/**
	 * Returns null for an empty distNo; otherwise the task info is filled by getMapDLTaskByNo,
	 * whose return code is ignored.
	 */
	public CnvMapDLTaskInfo getCurDownByDistNo(String distNo) {
		CnvMapDLTaskInfo curDown = null;
		// 提取当前正在下载的省或省地的
		if (!TextUtils.isEmpty(distNo)) {
			curDown = new CnvMapDLTaskInfo();
			CnvMapMgr.getInstance().getMapDLTaskByNo(distNo, curDown);
		}
		return curDown;
	}

}
