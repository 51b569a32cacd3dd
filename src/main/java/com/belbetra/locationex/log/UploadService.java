package com.belbetra.locationex.log;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import com.belbetra.locationex.Const;
import com.belbetra.locationex.util.Utils;
import com.belbetra.net.CldNetUtil;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.utils.CldTask;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**上传服务<br/>**/
public class UploadService extends Service {

	private UploadBinder upBinder;
	private List<File> lstFile;
	
	@Override
	public IBinder onBind(Intent intent) {
		Utils.writeCat("up|on bind");
		return upBinder;
	}
	@Override
	public void onCreate() {
		Utils.writeCat("up|on create");
		lstFile = Collections.synchronizedList(new ArrayList<File>());
		upBinder = new UploadBinder();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		Utils.writeCat("up|on start");
		if(lstFile.size() > 0) return;
		File fileDir = new File(Storage.getLogDir(this));
		if(! fileDir.isDirectory()) return;
		
		File[] fAll = fileDir.listFiles();
		if(fAll == null || fAll.length == 0) {
			Utils.writeCat("up|no zip existed");
			return;
		}
		lstFile.clear();
		for(File f : fAll) {
			if(f.getName().indexOf("new") != -1 && f.exists()) {
				Utils.writeCat("up|add \"", f.getName(), "\"");
				lstFile.add(f);
			}
		}
		upZip();
	}
	@Override
	public void onDestroy() {
		Utils.writeCat("up|on destroy");
		lstFile.clear();
		upBinder = null;
		super.onDestroy();
	}
	
	public class UploadBinder extends Binder {
		public UploadService getServ(){
			return UploadService.this;
		}
	}

	private void upZip() {
		if(lstFile.size() == 0) {
			Utils.writeCat("up|no zip existed");
			return;
		}
		
		ConnectivityManager cmanager = (ConnectivityManager) Utils.getService(this, Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cmanager.getActiveNetworkInfo();
		int netType = CldNetUtil.getNetworkType(info);
		if(netType == -1) {
			Utils.writeCat("up|no net available");
			return;
		}
		
		new Thread("cld-nlp-up-thread") {
			public void run() {
				StringBuffer upUrl = new StringBuffer();
				upUrl.append(CldKConfigAPI.getInstance().getSvrDomain(1010)).append("collection/writedata?ver=xxx");
				upUrl.append("&zei=").append(Const.strImei);
				upUrl.append("&zsi=").append(Const.strImsi);
				while(lstFile.size() > 0) {
					File file;
					synchronized(lstFile) {
						if(lstFile.isEmpty()) break;
						file = lstFile.get(0);
					}
					Utils.writeCat("up|pre \"", file.getName(), "\"");
					if(!file.exists()) {
						Utils.writeCat("up|\"", file.getName(), "\"not existed");
						lstFile.remove(file);
						continue;
					}
					if(doUp(upUrl.toString(), file)) {
						file.delete();
						lstFile.remove(file);
					}
					CldTask.sleep(2000);
				}
				upUrl.delete(0, upUrl.length());
			}
		}.start();
	}
	
	private boolean doUp(String url, File file) {
		HttpClient httpClient = new DefaultHttpClient();
		Utils.setTimeOut(httpClient.getParams(), 60000);
		HttpPost httpPost = new HttpPost(url);
		FileEntity entity = new FileEntity(file, "binary/octet-stream");
		entity.setContentEncoding("UTF-8");
		httpPost.setEntity(entity);
		boolean success = false;
		try {
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			String content = Utils.isToStr(response.getEntity().getContent());
			if(statusCode != 200) {
				Utils.writeCat("up|err:status code ", statusCode);
			} else if(!content.equals("true")) {
				Utils.writeCat("up|err:resp content ", content);
			} else {
				success = true;
				Utils.writeCat(response.getStatusLine(), "#", content);
			}
		} catch (UnknownHostException e) {
			Utils.writeCat("unknown host e");
		} catch (Exception e) {
			Utils.printE(e);
		}
		finally {
			if(httpPost != null) httpPost.abort();
			if(httpClient != null) httpClient.getConnectionManager().shutdown();
		}
		return success;
	}
	
}
