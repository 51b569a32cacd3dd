/*
 * Keeps an ordered list of CldBaseModel instances and drives their lifecycle as a group. init,
 * loadData and loadDefaultData walk the list in registration order and stop at the first model
 * that returns a nonzero code, passing that code back. unInit walks the list in reverse, so the
 * last registered model is torn down first. init and unInit also log how long each model's call
 * took.
 */
package com.belbetra.nv.frame;

import com.belbetra.log.CldLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 导航模块管理类
 *
 */
public class CldBaseModelManager{
	
	private ArrayList<CldBaseModel> mModelList = new ArrayList<CldBaseModel>();
	
	/**
	 * Null is ignored, but duplicates are not checked, so a model added twice is initialized
	 * twice.
	 */
	public void regist(CldBaseModel model){
		if(model != null){
			mModelList.add(model);
		}
	}
	
	public void unRegist(CldBaseModel model){
		if(model != null){
			mModelList.remove(model);
		}
	}
	
	public int init(){
		int ret = 0;
		CldBaseModel model;
		long timeStart;
		long timeElapse;
		for(Iterator<CldBaseModel> iter = mModelList.iterator(); iter.hasNext();){
			model = iter.next();
			Object obj = null;
			// A model with no mInterface is initialized with null params.
			if(model.mInterface!=null)
			  obj = model.mInterface.getInitParams();
			timeStart = System.currentTimeMillis();
			ret = model.init(obj);
			timeElapse = System.currentTimeMillis() - timeStart;
			if (timeElapse > 200) {
				CldLog.w("init time too much! model name: " + model.getModelName()
						+ ", elapse: " + timeElapse);
			} else {
				CldLog.d("init model name: " + model.getModelName()
						+ ", elapse: " + timeElapse);
			}
			
			// Models after the failing one are left uninitialized; ret holds the failing code, or
			// 0 when the list is empty.
			if(ret != 0){
				CldLog.e("init error! model name: " + model.getModelName() + ", ret: " + ret);
				break;
			}
		}
		return ret;
	}

	public int unInit(){
		int ret = 0;
		CldBaseModel model;
		long timeStart;
		long timeElapse;
		for (int i = mModelList.size() - 1; i >= 0; i--) {
			model = mModelList.get(i);
			timeStart = System.currentTimeMillis();
			ret = model.unInit();
			timeElapse = System.currentTimeMillis() - timeStart;
			if (timeElapse > 200) {
				CldLog.w("unInit time too much! model name: "
						+ model.getModelName() + ", elapse: " + timeElapse);
			} else {
				CldLog.d("unInit model name: " + model.getModelName()
						+ ", elapse: " + timeElapse);
			}
			if (ret != 0) {
				CldLog.e("uninit error! model name: " + model.getModelName()
						+ ", ret: " + ret);
				// Returning here skips clear(), so every model stays registered, including those
				// already torn down.
				return ret;
			}
		}
		mModelList.clear();
		return ret;
	}
	
	public int loadData(){
		int ret = 0;
		CldBaseModel model;
		for(Iterator<CldBaseModel> iter = mModelList.iterator(); iter.hasNext();){
			model = iter.next();
			if((ret = model.loadData()) != 0){
				CldLog.e("load data error! model name: " + model.getModelName() + ", ret: " + ret);
				break;
			}
		}
		return ret;
	}
	
	public int loadDefaultData(){
		int ret = 0;
		CldBaseModel model;
		for(Iterator<CldBaseModel> iter = mModelList.iterator(); iter.hasNext();){
			model = iter.next();
			if((ret = model.loadDefaultData()) != 0){
				CldLog.e("load default data error! model name: " + model.getModelName() + ", ret: " + ret);
				break;
			}
		}
		return ret;
	}
}
