/*
 * Acts as the single shared entry point for logo and web-activity features, passing logo and
 * activity-list requests on to CldBllKLogo. Activity lookups by screen start from CldBllKLogo's
 * list of valid activities and keep those whose enter entries carry the numeric code of the chosen
 * CldActivityPage. Title and icon lookups consult the CldDalKLogo config only after that filter
 * finds something for the page.
 */
package com.belbetra.ols.module.logo;

import com.belbetra.log.CldLog;
import com.belbetra.ols.module.logo.CldBllKLogo.CldLogoVerDB;
import com.belbetra.ols.module.logo.CldBllKLogo.CldWebActivity;
import com.belbetra.ols.module.logo.bean.CldActConfig;
import com.belbetra.ols.module.logo.parse.ProtActivityList.ProtData.ProtEnter;
import com.belbetra.ols.tools.model.ICldResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * logo对外接口
 */
public class CldKLogoAPI{

	private static CldKLogoAPI instance;

	/**
	 * Screens that can show an activity entry; value gives the numeric page code that is matched
	 * against ProtEnter.page and passed to the config lookups.
	 */
	public enum CldActivityPage {
		MAINPAGE, MAIN_TO_MORE, NEAR_PAGE, // 主页，主页跳转更多界面，附近界面
		MOREPAGE, DRIVEOVERPAGE, MAIN_POPUP; // 更多界面，行程结束界面，主页弹窗广告
		public static int value(CldActivityPage page){
			switch (page) {
			case MAIN_POPUP:
				return 10006;
			case MAIN_TO_MORE:
				return 10004;
			case MOREPAGE:
				return 10002;
			case DRIVEOVERPAGE:
				return 10003;
			case NEAR_PAGE:
				return 10005;
			// MAINPAGE and anything unmatched fall through to 10001; for example NEAR_PAGE yields
			// 10005 while MAINPAGE yields 10001.
			case MAINPAGE:
			default:
				return 10001;
			}
		}
	}
	
	public static CldKLogoAPI getInstance(){
		if (instance == null) {
			synchronized (CldKLogoAPI.class) {
				// Checked again inside the lock so that two threads racing past the first check
				// still create only one instance.
				if (instance == null) {
					instance = new CldKLogoAPI();
				}
			}
		}
		return instance;
	}

	private CldKLogoAPI(){
	}

	public void init(){
	}

	public void uninit(){
		CldBllKLogo.getInstance().uninit();
	}

	/**
	 * 获取Logo地址
	 */
	public void getLogoUrl(
			int length, int width, ICldLogoPathListener listener){

		CldBllKLogo.getInstance().getLogoUrl(length, width, listener);
	}

	/**
	 * 是否有web活动
	 * 
	 * @return
	 */
	public boolean hasWebActivity(CldActivityPage page){

		// True only when at least one valid activity has an enter for this page; a null or empty
		// valid list gives false.
		List<CldWebActivity> lstOfAct = getWebActivities(page);

		if (lstOfAct != null && lstOfAct.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 是否有web活动
	 * 
	 * @return
	 */
	public boolean hasWebActivity(){
		List<CldWebActivity> validActLst = CldBllKLogo.getInstance().getValidActLst();
		if (validActLst != null && validActLst.size() > 0) {
			return true;
		}
		CldLog.d("ols", "no activities!");
		return false;
	}

	/**
	 * 请求web活动
	 */
	public void requestWebActivity(ICldResultListener resultListener){
		CldBllKLogo.getInstance().getActivityLst(resultListener);
	}

	/**
	 * 获取各个界面的web活动
	 */
	public List<CldWebActivity> getWebActivities(CldActivityPage page){
		List<CldWebActivity> validActLst = CldBllKLogo.getInstance().getValidActLst();
		List<CldWebActivity> filterdLst = new ArrayList<CldWebActivity>();
		// A null or empty valid list leaves the result empty but never null.
		if (validActLst != null && validActLst.size() != 0) {
			for (CldWebActivity act : validActLst) {
				if (act == null)
					continue;
				List<ProtEnter> lstEnters = act.getLstOfEnter();
				if (lstEnters == null || lstEnters.size() == 0)
					continue;
				// An activity is added once per matching enter, so one with two enters for page
				// 10005 appears twice when NEAR_PAGE is asked.
				for (ProtEnter prot : lstEnters) {
					if (!(CldActivityPage.value(page) == prot.page))
						continue;
					filterdLst.add(act);
				}
			}
			return filterdLst;
		}
		return filterdLst;
	}

	/**
	 * 获取各个界面的web活动
	 */
	public List<CldWebActivity> getWebActivities(){
		List<CldWebActivity> validActLst = CldBllKLogo.getInstance().getValidActLst();
		return validActLst;
	}

	/**
	 * 获取各个界面的标题
	 */
	public String getActEnterTitle(CldActivityPage page){
		String title = null;
		CldActConfig config = CldDalKLogo.getInstance().getActConfig();

		// Returns null, not an empty string, when the page has no activity or no config is loaded.
		if (hasWebActivity(page) && config != null) {
			title = config.getEnterTitle(CldActivityPage.value(page));
		}

		return title;
	}

	/**
	 * 获取各个界面的小Icon
	 */
	public String getActEnterIcon(CldActivityPage page){
		String icon = null;
		CldActConfig config = CldDalKLogo.getInstance().getActConfig();
		if (this.hasWebActivity(page) && config != null) {
			icon = config.getEnterIcon(CldActivityPage.value(page));
		}

		return icon;
	}

	/**
	 * 获得Logo
	 * 
	 */
	public interface ICldLogoPathListener{
		void onGetResult(CldLogoVerDB ver, List<String> path);

		void onDownLoadTipesSuccess();
	}

}
