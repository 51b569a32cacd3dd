/*
 * Copies every file in the app's res assets into the navigation app path, unless hasResData finds
 * the installed copy current. The copy runs as a Runnable handed to CldTask. Progress is reported
 * as step 0 before and step 1 after, both when the copy is skipped and when it runs. The app
 * version code saved as NAVI_RES_VERSION is what hasResData compares on later runs.
 */
package com.belbetra.nv.frame;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.mapmgr.CldMapOnlineCheck;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;
import com.belbetra.utils.CldTask;

import java.io.File;
import java.io.InputStream;

/**
 * 地图资源复制处理类
 *
 */
public class CldNvResource extends CldBaseModel {
	
	public CldNvResource(ICldProgressListener listener){
	    mListener = listener;
	}
	
	@Override
    public int init(Object params) {
		CldLog.i("nv resource init!");
		// init returns 0 at once, whether or not the copy has finished or succeeded.
		if (!bInit) {
			bInit = true;
			if(mListener != null){
				mListener.onStart();
				mListener.updateProgress(0, 2);
			}
		
			CldTask.add(new Runnable() {
				
				@Override
				public void run() {
					if(hasResData()){
						if(mListener != null){
							mListener.updateProgress(1, 2);
						}
						return;
					}
					
					AssetManager am = CldNvBaseEnv.getAppContext().getAssets();
					InputStream io = null;
					try {
						String appPath = CldNvBaseEnv.getAppPath();
						String[] fileName = am.list("res");
						
						byte[] b = new byte[1024*128];
						int count = 0;
						for (int i=0; i<fileName.length; ++i) {
							io = am.open("res" + File.separator + fileName[i]);
							if (io != null) {
								// available() on the asset stream gives the expected size. A
								// copied file of a different length is copied again by stepping i
								// back.
								long size = io.available();
								CldFile.copy(io, fileName[i], appPath, b);
								io.close();
								// 复制后大小不一致则重试，最多重试10次
								if (size != CldFile.getSize(appPath + File.separator + fileName[i])) {
									// count is shared across all files, so at most 10 extra copies
									// happen in total. Once it reaches 10, a mismatched file is
									// left as it is and the loop moves on.
									if (count < 10) {
										++count;
										--i;
									}
								}
							}
						}
						
						CldSetting.put("NAVI_RES_VERSION", CldPackage.getAppVersionCode());
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Step 1 is also reported after an exception, so the caller's progress still
					// reaches its last step.
					if(mListener != null){
						mListener.updateProgress(1, 2);
					}
				}
			});
		}
		return 0;
    }
	
	/**
	 * The checks run in order, and the first failure returns false, which makes init recopy every
	 * asset. An exception also returns false.
	 */
	private boolean hasResData(){
		try {
			// 复制sdk资源文件
			if (((CldEngine.getInstance().enginInitType & 4) == 4)) {
				String PREFERENCE_VERSION = CldSetting.getString("NAVI_SDK_VERSION", "");
				// When flag bit 4 is set, a missing or different stored SDK version is replaced
				// with the current one and forces a copy.
				if (TextUtils.isEmpty(PREFERENCE_VERSION) || !PREFERENCE_VERSION.equals(CldNvBaseEnv.SDK_VERSION)) {
					CldSetting.put("NAVI_SDK_VERSION", CldNvBaseEnv.SDK_VERSION);
					return false;
				}
			}

			if(!CldFile.isExist(CldNvBaseEnv.getAppPath() + "/symbol.ndz")) {
				return false;
			}
			// Unless symbol updates are enabled or a TestSymbol file exists, the installed
			// symbol.ndz must match the bundled asset's size.
			if (!(CldMapOnlineCheck.isSymbolUpdateEnable()||CldFile
					.isExist(CldNvBaseEnv.getAppPath() + "/TestSymbol"))) {
				InputStream io = CldNvBaseEnv.getAppContext().getAssets().open("res" + File.separator + "symbol.ndz");
				if (io != null) {
					long assetSize = io.available();
					long sdSize = CldFile.getSize(CldNvBaseEnv.getAppPath() + File.separator + "symbol.ndz");
					io.close();
					if (assetSize != sdSize) {
						CldLog.v("CLDLOG", "reload symbol file");
						return false;
					}
				}
			}
			
			int currentVersionCode = CldPackage.getAppVersionCode();
			if (!CldFile.isExist(CldNvBaseEnv.getAppPath() + File.separator + "commdata.ndz")
					|| CldSetting.getInt("NAVI_RES_VERSION", 0) != currentVersionCode) {
				CldSetting.put("NAVI_RES_VERSION", currentVersionCode);
				return false;
			}
			
			AssetManager am = CldNvBaseEnv.getAppContext().getAssets();

			String appPath = CldNvBaseEnv.getAppPath();
			String[] fileNames = am.list("res");
			// With no res assets, or none whose name starts with resdata.ndz, nothing further is
			// compared and the data counts as present.
			if (fileNames.length == 0) {
				return true;
			}
			
			InputStream io = null;
			
			String fileName = null;
			for(int i=0; i<fileNames.length; ++i){
				if(fileNames[i].startsWith("resdata.ndz")){
					fileName = fileNames[i];
					break;
				}
			}
			
			if(fileName == null){
				return true;
			}
			
			io = am.open("res" + File.separator + fileName);
			long assetSize = CldFile.getSize(appPath + File.separator + "resdata.ndz");
			if(io != null){
				long sdSize = io.available();
				io.close();
				// The installed resdata.ndz is compared by size against the first asset whose name
				// starts with resdata.ndz.
				if(sdSize == assetSize){
					return true;
				}
			}
			CldSetting.put("NAVI_RES_VERSION", currentVersionCode);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public Object getParams() {
		return null;
	}

	@Override
	public int loadData() {
		return 0;
	}

	@Override
	public int loadDefaultData() {
		return 0;
	}

	@Override
	public int setParams(Object params) {
		return 0;
	}

	@Override
	public int unInit() {
		return 0;
	}

	private ICldProgressListener mListener;
	
	private final String RES_VERSION = "NAVI_RES_VERSION"; 
}
