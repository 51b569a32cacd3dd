/*
 * Holds the domain configuration: a header of type, name and version, plus a ProtItem of server
 * addresses, contact numbers, two nested switch objects and four integer rates. Data arrives
 * either as a JSON string or as a ProtGetConfig.ProtConfigItem. The string path first fills a
 * fresh CldDomainConfig with defaults and parsed values, then merges it into this instance through
 * ProtItem.protParse(ProtItem). Whenever a merge runs, a string is overwritten only when the
 * incoming one is non-empty, so an address once set survives later updates that leave it blank,
 * while the header fields and integer rates are always overwritten. The configitem object itself
 * is updated in place and never replaced.
 */
package com.belbetra.ols.env.config.bean;

import android.text.TextUtils;

import com.belbetra.ols.env.config.CldConfigVal;
import com.belbetra.ols.env.config.parse.ProtGetConfig;

import org.json.JSONObject;

/**
 * 域名配置
 */
public class CldDomainConfig {

	/**
	 * Defaults to CldConfigVal.CONFIG_DOMAIN. A JSON merge resets it to this default when the
	 * input lacks classtype, because the scratch bean's value is copied unconditionally.
	 */
	public long classtype = CldConfigVal.CONFIG_DOMAIN;
	/**
	 * Default name, replaced on merge by the JSON classname or the ProtConfigItem classname. As
	 * with classtype, a JSON input without the key restores this default.
	 */
	public String classname = "\u57df\u540d\u914d\u7f6e";
	/**
	 * Starts at 0. A JSON merge without version sets it back to 0, as does one whose parse fails
	 * before the header keys are read.
	 */
	public int version   = 0;
	/**
	 * Merge target for every protParse overload. The reference is kept and only its fields are
	 * rewritten, so code holding this object sees each update.
	 */
	public ProtItem configitem = new ProtItem();
	
	/**
	 * Flat set of addresses, numbers and rates. Each String starts empty, and each merge replaces
	 * one only with a non-empty incoming value.
	 */
	public static class ProtItem{
	   	public String  qq_num = "";              //腾讯协助qq号
	   	public String  sms_num_cmcc = "";        //协助短信号码-移动
		public String  sms_num_ctcc = "";        //协助短信号吗-电信
		public String  sms_num_cucc = "";        //短信号码-联通
		public String  phone_hdsc = "";          //热点收藏电话
		public String  reg_express = "";         //注册条款
		public String  svr_bd = "";              // 百度
		public String  svr_kaccount = "";        //账号服务器
		public String  svr_msg = "";             //消息服务器
		public String  svr_onlinenavi = "";      //在线导航
		public String  svr_website = "";         //官网
		public String  svr_ppt = "";             //运管后台
		public String  svr_pos = "";             //实时点上报
		public String  svr_authcheck = "";       //鉴权服务
		public String  svr_kc = "";              //热点收藏
		public String  svr_rti = "";             //实时路况
		public String  svr_rti1 = "";            //实时路况
		public String  svr_download = "";        //下载平台
		public String  svr_tmc = "";             // tmc 服务器
		public String  svr_cmpub = "";           //GPS点上报
		public String  svr_ksubway = "";         //公交服务器
		public String  svr_kzu = "";             //地图包
		public String  svr_kstat = "";           //统计服务器
		public String  svr_ksearch = "";         //搜索服务器
		public String  svr_kweather = "";        //天气服务器
		public String  svr_klogo = "";           //立即分享服务
		public String  svr_kfeedback = "";       //意见反馈 
		public String  svr_khygroup = "";        //常用项服务器 
		public String  svr_kloc = "";        	 //offline 数据包
		public String  svr_kgo = "";        	 //风尚包 
		public String  svr_kteam = "";        	 //车队服务器
		public String  svr_kpaypoi = "";        	 //付费poi
		public String  svr_onlinenavi1 = "";     //在线导航1
		public String  svr_kopenplatform = "";   //开放平台之语音
		public String  svr_kopenplatform_v2 = "";   //开放平台之语音v2
		public String  svr_edata = "";   		//潜规则获取信息
		public String  svr_update = "";   		//升级服务
		public String  svr_kfriend = "";   	    //司友
		public String  svr_bigdata = "";   		//地图能力升级
		
		public String  svr_ronglian = "";   		//融联服务器
		public String  ronglian_connect_svr = "";   		//融联通信服务器
		public String  ronglian_lvs_svr = "";   			//融联负载均衡服务器
		public String  ronglian_fileserver_svr = "";   		//融联文件服务器
		public String  svr_hd_download = "";   //HD高清地图更新升级
		/**
		 * The ProtItem merge takes only the open flag into this instance, but the ProtConfigItem
		 * merge swaps in the source's object itself.
		 */
		public ProtGetConfig.ProtConfigItem.ProtItem.ProtItemOpen    txsearchdata = new ProtGetConfig.ProtConfigItem.ProtItem.ProtItemOpen();
		/**
		 * In the ProtItem path this is merged through its own protParse. In the ProtConfigItem
		 * path it is replaced by the source's reference.
		 */
		public ProtGetConfig.ProtConfigItem.ProtItem.ProtItemTalkbackOpen ronglianTalkback = new ProtGetConfig.ProtConfigItem.ProtItem.ProtItemTalkbackOpen();
		/**
		 * The rates default to 10 and 30 here and to 2 and 10 below. Unlike the strings, every
		 * merge copies them, even when the source only holds its default.
		 */
		public int record_rate = 10; //录音精度
		public int up_rate     = 30; //音频上传比率
		
		public int team_record_rate = 2; //车队录音精度
		public int team_up_rate     = 10; //车队音频上传比率

		/**
		 * Merges another ProtItem into this one. Each string is copied only when TextUtils.isEmpty
		 * reports it is neither null nor empty, so blank or absent values leave the current ones
		 * in place. The nested objects and the four rates are handled after all the strings. The
		 * JSON path calls this with a freshly built item, so a JSON lacking up_rate yields the
		 * fresh item's 30, which overwrites whatever up_rate held before. item must be non-null.
		 */
		public void protParse(ProtItem item) {
			// TextUtils.isEmpty treats null as empty, so a null string field in the source is
			// skipped rather than copied over a real value.
			if(!TextUtils.isEmpty(item.sms_num_cmcc)) {
				sms_num_cmcc = item.sms_num_cmcc;
			}
			if(!TextUtils.isEmpty(item.qq_num)) {
				qq_num = item.qq_num;
			}
			if(!TextUtils.isEmpty(item.sms_num_ctcc)) {
				sms_num_ctcc = item.sms_num_ctcc;
			}
			if(!TextUtils.isEmpty(item.sms_num_cucc)) {
				sms_num_cucc = item.sms_num_cucc;
			}
			if(!TextUtils.isEmpty(item.phone_hdsc)) {
				phone_hdsc = item.phone_hdsc;
			}
			if(!TextUtils.isEmpty(item.reg_express)) {
				reg_express = item.reg_express;
			}
			if(!TextUtils.isEmpty(item.svr_bd)) {
				svr_bd = item.svr_bd;
			}
			if(!TextUtils.isEmpty(item.svr_kaccount)) {
				svr_kaccount = item.svr_kaccount;
			}
			if(!TextUtils.isEmpty(item.svr_msg)) {
				svr_msg = item.svr_msg;
			}
			if(!TextUtils.isEmpty(item.svr_onlinenavi)) {
				svr_onlinenavi = item.svr_onlinenavi;
			}
			if(!TextUtils.isEmpty(item.svr_website)) {
				svr_website = item.svr_website;
			}
			if(!TextUtils.isEmpty(item.svr_ppt)) {
				svr_ppt = item.svr_ppt;
			}
			if(!TextUtils.isEmpty(item.svr_pos)) {
				svr_pos = item.svr_pos;
			}
			if(!TextUtils.isEmpty(item.svr_authcheck)) {
				svr_authcheck = item.svr_authcheck;
			}
			if(!TextUtils.isEmpty(item.svr_kc)) {
				svr_kc = item.svr_kc;
			}
			if(!TextUtils.isEmpty(item.svr_rti)) {
				svr_rti = item.svr_rti;
			}
			if(!TextUtils.isEmpty(item.svr_rti1)) {
				svr_rti1 = item.svr_rti1;
			}
			if(!TextUtils.isEmpty(item.svr_download)) {
				svr_download = item.svr_download;
			}
			if(!TextUtils.isEmpty(item.svr_tmc)) {
				svr_tmc = item.svr_tmc;
			}
			if(!TextUtils.isEmpty(item.svr_cmpub)) {
				svr_cmpub = item.svr_cmpub;
			}
			if(!TextUtils.isEmpty(item.svr_ksubway)) {
				svr_ksubway = item.svr_ksubway;
			}
			if(!TextUtils.isEmpty(item.svr_kzu)) {
				svr_kzu = item.svr_kzu;
			}
			if(!TextUtils.isEmpty(item.svr_kstat)) {
				svr_kstat = item.svr_kstat;
			}
			if(!TextUtils.isEmpty(item.svr_ksearch)) {
				svr_ksearch = item.svr_ksearch;
			}
			if(!TextUtils.isEmpty(item.svr_kweather)) {
				svr_kweather = item.svr_kweather;
			}
			if(!TextUtils.isEmpty(item.svr_klogo)) {
				svr_klogo = item.svr_klogo;
			}
			if(!TextUtils.isEmpty(item.svr_kfeedback)) {
				svr_kfeedback = item.svr_kfeedback;
			}
			if(!TextUtils.isEmpty(item.svr_khygroup)) {
				svr_khygroup = item.svr_khygroup;
			}
			if(!TextUtils.isEmpty(item.svr_kloc)) {
				svr_kloc = item.svr_kloc;
			}
			if(!TextUtils.isEmpty(item.svr_kgo)) {
				svr_kgo = item.svr_kgo;
			}
			if(!TextUtils.isEmpty(item.svr_kgo)) {
				svr_kgo = item.svr_kgo;
			}
			if(!TextUtils.isEmpty(item.svr_kteam)) {
				svr_kteam = item.svr_kteam;
			}
			if(!TextUtils.isEmpty(item.svr_kpaypoi)) {
				svr_kpaypoi = item.svr_kpaypoi;
			}
			if(!TextUtils.isEmpty(item.svr_onlinenavi1)) {
				svr_onlinenavi1 = item.svr_onlinenavi1;
			}
			if(!TextUtils.isEmpty(item.svr_kopenplatform)) {
				svr_kopenplatform = item.svr_kopenplatform;
			}
			if(!TextUtils.isEmpty(item.svr_kopenplatform_v2)) {
				svr_kopenplatform_v2 = item.svr_kopenplatform_v2;
			}
			if(!TextUtils.isEmpty(item.svr_edata)) {
				svr_edata = item.svr_edata;
			}
			if(!TextUtils.isEmpty(item.svr_update)) {
				svr_update = item.svr_update;
			}
			if(!TextUtils.isEmpty(item.svr_kfriend)) {
				svr_kfriend = item.svr_kfriend;
			}
			if(!TextUtils.isEmpty(item.svr_bigdata)) {
				svr_bigdata = item.svr_bigdata;
			}
			if(!TextUtils.isEmpty(item.svr_ronglian)) {
				svr_ronglian = item.svr_ronglian;
			}
			if(!TextUtils.isEmpty(item.ronglian_connect_svr)) {
				ronglian_connect_svr = item.ronglian_connect_svr;
			}
			if(!TextUtils.isEmpty(item.ronglian_lvs_svr)) {
				ronglian_lvs_svr = item.ronglian_lvs_svr;
			}
			if(!TextUtils.isEmpty(item.ronglian_fileserver_svr)) {
				ronglian_fileserver_svr = item.ronglian_fileserver_svr;
			}
			if(!TextUtils.isEmpty(item.svr_hd_download)){
				svr_hd_download = item.svr_hd_download;
			}
			// Only open is taken from the source's txsearchdata. This object keeps its own
			// instance, so references to it held elsewhere stay valid.
			txsearchdata.open = item.txsearchdata.open;
			// The talkback merge is delegated to the nested object's own protParse, so this item
			// keeps its own instance rather than adopting the source's.
			ronglianTalkback.protParse(item.ronglianTalkback);
			// The rates are assigned with no emptiness test because an int has no empty state. A
			// source built purely from defaults therefore resets them, for example record_rate
			// back to 10.
			record_rate = item.record_rate;
			up_rate = item.up_rate;
			team_record_rate = item.team_record_rate;
			team_up_rate = item.team_up_rate;
		}

		/**
		 * Uses the same non-empty rule as the ProtItem overload but reads from item.configitem. If
		 * item or its configitem is null, the NullPointerException comes at the first read, before
		 * any field changes.
		 */
		public void protParse(ProtGetConfig.ProtConfigItem item) {
			if(!TextUtils.isEmpty(item.configitem.qq_num)) {
				qq_num = item.configitem.qq_num;
			}
			if(!TextUtils.isEmpty(item.configitem.sms_num_cmcc)) {
				sms_num_cmcc = item.configitem.sms_num_cmcc;
			}
			if(!TextUtils.isEmpty(item.configitem.sms_num_ctcc)) {
				sms_num_ctcc = item.configitem.sms_num_ctcc;
			}
			if(!TextUtils.isEmpty(item.configitem.sms_num_cucc)) {
				sms_num_cucc = item.configitem.sms_num_cucc;
			}
			if(!TextUtils.isEmpty(item.configitem.phone_hdsc)) {
				phone_hdsc = item.configitem.phone_hdsc;
			}
			if(!TextUtils.isEmpty(item.configitem.reg_express)) {
				reg_express = item.configitem.reg_express;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_bd)) {
				svr_bd = item.configitem.svr_bd;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_kaccount)) {
				svr_kaccount = item.configitem.svr_kaccount;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_msg)) {
				svr_msg = item.configitem.svr_msg;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_onlinenavi)) {
				svr_onlinenavi = item.configitem.svr_onlinenavi;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_website)) {
				svr_website = item.configitem.svr_website;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_ppt)) {
				svr_ppt = item.configitem.svr_ppt;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_pos)) {
				svr_pos = item.configitem.svr_pos;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_authcheck)) {
				svr_authcheck = item.configitem.svr_authcheck;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_kc)) {
				svr_kc = item.configitem.svr_kc;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_rti)) {
				svr_rti = item.configitem.svr_rti;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_rti1)) {
				svr_rti1 = item.configitem.svr_rti1;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_download)) {
				svr_download = item.configitem.svr_download;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_tmc)) {
				svr_tmc = item.configitem.svr_tmc;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_cmpub)) {
				svr_cmpub = item.configitem.svr_cmpub;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_ksubway)) {
				svr_ksubway = item.configitem.svr_ksubway;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_kzu)) {
				svr_kzu = item.configitem.svr_kzu;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_kstat)) {
				svr_kstat = item.configitem.svr_kstat;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_ksearch)) {
				svr_ksearch = item.configitem.svr_ksearch;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_kweather)) {
				svr_kweather = item.configitem.svr_kweather;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_klogo)) {
				svr_klogo = item.configitem.svr_klogo;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_kfeedback)) {
				svr_kfeedback = item.configitem.svr_kfeedback;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_khygroup)) {
				svr_khygroup = item.configitem.svr_khygroup;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_kloc)) {
				svr_kloc = item.configitem.svr_kloc;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_kgo)) {
				svr_kgo = item.configitem.svr_kgo;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_kteam)) {
				svr_kteam = item.configitem.svr_kteam;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_kpaypoi)) {
				svr_kpaypoi = item.configitem.svr_kpaypoi;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_onlinenavi1)) {
				svr_onlinenavi1 = item.configitem.svr_onlinenavi1;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_kopenplatform)) {
				svr_kopenplatform = item.configitem.svr_kopenplatform;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_kopenplatform_v2)) {
				svr_kopenplatform_v2 = item.configitem.svr_kopenplatform_v2;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_edata)) {
				svr_edata = item.configitem.svr_edata;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_update)) {
				svr_update = item.configitem.svr_update;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_kfriend)) {
				svr_kfriend = item.configitem.svr_kfriend;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_bigdata)) {
				svr_bigdata = item.configitem.svr_bigdata;
			}
			
			if(!TextUtils.isEmpty(item.configitem.svr_ronglian)) {
				svr_ronglian = item.configitem.svr_ronglian;
			}
			if(!TextUtils.isEmpty(item.configitem.ronglian_connect_svr)) {
				ronglian_connect_svr = item.configitem.ronglian_connect_svr;
			}
			if(!TextUtils.isEmpty(item.configitem.ronglian_lvs_svr)) {
				ronglian_lvs_svr = item.configitem.ronglian_lvs_svr;
			}
			if(!TextUtils.isEmpty(item.configitem.ronglian_fileserver_svr)) {
				ronglian_fileserver_svr = item.configitem.ronglian_fileserver_svr;
			}
			if(!TextUtils.isEmpty(item.configitem.svr_hd_download)){
				svr_hd_download = item.configitem.svr_hd_download;
			}
			// The rates are copied without checks, as in the other overload.
			this.record_rate = item.configitem.record_rate;
			this.up_rate     = item.configitem.up_rate;
			this.team_record_rate = item.configitem.team_record_rate;
			this.team_up_rate     = item.configitem.team_up_rate;
			// Unlike the other overload, the nested objects are adopted by reference. This item
			// and the source then share them, so a later change made through either shows in both.
			this.txsearchdata     = item.configitem.txsearchdata;
			this.ronglianTalkback = item.configitem.ronglianTalkback;
		}
	}
	
	/**
	 * Parses a JSON text into a fresh CldDomainConfig, then merges it into this instance. Null or
	 * empty text leaves everything unchanged. Any exception, such as malformed JSON or a
	 * non-numeric rate, is printed and stops parsing at that key, but the partly filled bean is
	 * still merged afterwards.
	 */
	public void protParse(String json) {
		if (!TextUtils.isEmpty(json)) {
			// The scratch bean starts from defaults. Its header fields and rates, whether filled
			// from the JSON or not, are exactly what the merge copies into this instance.
			CldDomainConfig bean = new CldDomainConfig();
			try {
				JSONObject temp = new JSONObject(json);
				// The android org.json getString returns a value's text even for a nested object,
				// so configitem may be either a nested object or a string holding one; both are
				// re-parsed here from that text.
				if (temp.has("configitem")&&!TextUtils.isEmpty(temp.getString("configitem"))) {
					JSONObject speechitem = new JSONObject(temp.getString("configitem"));
					// Every string key follows one pattern: present, non-empty text is copied to
					// the scratch bean. A missing or empty key leaves the empty default, which the
					// later merge then ignores, so the current value survives.
					if (speechitem.has("phone_hdsc") && !TextUtils.isEmpty(speechitem.getString("phone_hdsc"))) {
						bean.configitem.phone_hdsc = speechitem.getString("phone_hdsc");
					}
					if (speechitem.has("reg_express") && !TextUtils.isEmpty(speechitem.getString("reg_express"))) {
						bean.configitem.reg_express = speechitem.getString("reg_express");
					}
					if (speechitem.has("svr_website") && !TextUtils.isEmpty(speechitem.getString("svr_website"))) {
						bean.configitem.svr_website = speechitem.getString("svr_website");
					}
					if (speechitem.has("svr_ppt") && !TextUtils.isEmpty(speechitem.getString("svr_ppt"))) {
						bean.configitem.svr_ppt = speechitem.getString("svr_ppt");
					}
					if (speechitem.has("svr_onlinenavi") && !TextUtils.isEmpty(speechitem.getString("svr_onlinenavi"))) {
						bean.configitem.svr_onlinenavi = speechitem.getString("svr_onlinenavi");
					}					
					if (speechitem.has("svr_rti") && !TextUtils.isEmpty(speechitem.getString("svr_rti"))) {
						bean.configitem.svr_rti = speechitem.getString("svr_rti");
					}					
					if (speechitem.has("svr_rti1") && !TextUtils.isEmpty(speechitem.getString("svr_rti1"))) {
						bean.configitem.svr_rti1 = speechitem.getString("svr_rti1");
					}					
					if (speechitem.has("svr_kc") && !TextUtils.isEmpty(speechitem.getString("svr_kc"))) {
						bean.configitem.svr_kc = speechitem.getString("svr_kc");
					}
					if (speechitem.has("svr_pos") && !TextUtils.isEmpty(speechitem.getString("svr_pos"))) {
						bean.configitem.svr_pos = speechitem.getString("svr_pos");
					}				
					if (speechitem.has("svr_authcheck") && !TextUtils.isEmpty(speechitem.getString("svr_authcheck"))) {
						bean.configitem.svr_authcheck = speechitem.getString("svr_authcheck");
					}		
					if (speechitem.has("svr_bd") && !TextUtils.isEmpty(speechitem.getString("svr_bd"))) {
						bean.configitem.svr_bd = speechitem.getString("svr_bd");
					}		
					if (speechitem.has("svr_kteam") && !TextUtils.isEmpty(speechitem.getString("svr_kteam"))) {
						bean.configitem.svr_kteam = speechitem.getString("svr_kteam");
					}		
					if (speechitem.has("svr_kaccount") && !TextUtils.isEmpty(speechitem.getString("svr_kaccount"))) {
						bean.configitem.svr_kaccount = speechitem.getString("svr_kaccount");
					}
					if (speechitem.has("svr_cmpub") && !TextUtils.isEmpty(speechitem.getString("svr_cmpub"))) {
						bean.configitem.svr_cmpub = speechitem.getString("svr_cmpub");
					}
					if (speechitem.has("svr_kstat") && !TextUtils.isEmpty(speechitem.getString("svr_kstat"))) {
						bean.configitem.svr_kstat = speechitem.getString("svr_kstat");
					}
					if (speechitem.has("svr_update") && !TextUtils.isEmpty(speechitem.getString("svr_update"))) {
						bean.configitem.svr_update = speechitem.getString("svr_update");
					}
					if (speechitem.has("svr_onlinenavi1") && !TextUtils.isEmpty(speechitem.getString("svr_onlinenavi1"))) {
						bean.configitem.svr_onlinenavi1 = speechitem.getString("svr_onlinenavi1");
					}
					if (speechitem.has("svr_kfriend") && !TextUtils.isEmpty(speechitem.getString("svr_kfriend"))) {
						bean.configitem.svr_kfriend = speechitem.getString("svr_kfriend");
					}
					
					if (speechitem.has("svr_msg") && !TextUtils.isEmpty(speechitem.getString("svr_msg"))) {
						bean.configitem.svr_msg = speechitem.getString("svr_msg");
					}
					
					if (speechitem.has("svr_kzu") && !TextUtils.isEmpty(speechitem.getString("svr_kzu"))) {
						bean.configitem.svr_kzu = speechitem.getString("svr_kzu");
					}
					if (speechitem.has("svr_ksubway") && !TextUtils.isEmpty(speechitem.getString("svr_ksubway"))) {
						bean.configitem.svr_ksubway = speechitem.getString("svr_ksubway");
					}
					
					if (speechitem.has("svr_ksearch") && !TextUtils.isEmpty(speechitem.getString("svr_ksearch"))) {
						bean.configitem.svr_ksearch = speechitem.getString("svr_ksearch");
					}
					
					if (speechitem.has("svr_kweather") && !TextUtils.isEmpty(speechitem.getString("svr_kweather"))) {
						bean.configitem.svr_kweather = speechitem.getString("svr_kweather");
					}
					if (speechitem.has("svr_kfeedback") && !TextUtils.isEmpty(speechitem.getString("svr_kfeedback"))) {
						bean.configitem.svr_kfeedback = speechitem.getString("svr_kfeedback");
					}
					if (speechitem.has("svr_edata") && !TextUtils.isEmpty(speechitem.getString("svr_edata"))) {
						bean.configitem.svr_edata = speechitem.getString("svr_edata");
					}
					if (speechitem.has("svr_bigdata") && !TextUtils.isEmpty(speechitem.getString("svr_bigdata"))) {
						bean.configitem.svr_bigdata = speechitem.getString("svr_bigdata");
					}
					if(speechitem.has("svr_hd_download")&&!TextUtils.isEmpty(speechitem.getString("svr_hd_download"))){
						bean.configitem.svr_hd_download = speechitem.getString("svr_hd_download");
					}
					if(speechitem.has("svr_download")&&!TextUtils.isEmpty(speechitem.getString("svr_download"))){
						bean.configitem.svr_download = speechitem.getString("svr_download");
					}
					if(speechitem.has("svr_tmc")&&!TextUtils.isEmpty(speechitem.getString("svr_tmc"))){
						bean.configitem.svr_tmc = speechitem.getString("svr_tmc");						
					}
					if(speechitem.has("svr_klogo")&&!TextUtils.isEmpty(speechitem.getString("svr_klogo"))){
						bean.configitem.svr_klogo =speechitem.getString("svr_klogo");			
					}
					if(speechitem.has("svr_khygroup")&&!TextUtils.isEmpty(speechitem.getString("svr_khygroup"))){
						bean.configitem.svr_khygroup = speechitem.getString("svr_khygroup");				
					}
					if(speechitem.has("svr_kloc")&&!TextUtils.isEmpty(speechitem.getString("svr_kloc"))){
						bean.configitem.svr_kloc = speechitem.getString("svr_kloc");	
					}
					if(speechitem.has("svr_kgo")&&!TextUtils.isEmpty(speechitem.getString("svr_kgo"))){
						bean.configitem.svr_kgo = speechitem.getString("svr_kgo");	
					}
					if(speechitem.has("svr_kpaypoi")&&!TextUtils.isEmpty(speechitem.getString("svr_kpaypoi"))){
						bean.configitem.svr_kpaypoi = speechitem.getString("svr_kpaypoi");	
					}
					if(speechitem.has("svr_kopenplatform")&&!TextUtils.isEmpty(speechitem.getString("svr_kopenplatform"))){
						bean.configitem.svr_kopenplatform = speechitem.getString("svr_kopenplatform");	
					}
					if(speechitem.has("svr_kopenplatform_v2")&&!TextUtils.isEmpty(speechitem.getString("svr_kopenplatform_v2"))){
						bean.configitem.svr_kopenplatform_v2 = speechitem.getString("svr_kopenplatform_v2");	
					}
					if(speechitem.has("qq_num")&&!TextUtils.isEmpty(speechitem.getString("qq_num"))){
						bean.configitem.qq_num = speechitem.getString("qq_num");	
					}
					if(speechitem.has("sms_num_cmcc")&&!TextUtils.isEmpty(speechitem.getString("sms_num_cmcc"))){
						bean.configitem.sms_num_cmcc = speechitem.getString("sms_num_cmcc");	
					}
					if(speechitem.has("sms_num_ctcc")&&!TextUtils.isEmpty(speechitem.getString("sms_num_ctcc"))){
						bean.configitem.sms_num_ctcc = speechitem.getString("sms_num_ctcc");	
					}
					if(speechitem.has("sms_num_cucc")&&!TextUtils.isEmpty(speechitem.getString("sms_num_cucc"))){
						bean.configitem.sms_num_cucc = speechitem.getString("sms_num_cucc");	
					}
					if(speechitem.has("svr_ronglian")&&!TextUtils.isEmpty(speechitem.getString("svr_ronglian"))){
						bean.configitem.svr_ronglian = speechitem.getString("svr_ronglian");	
					}
					if(speechitem.has("ronglian_connect_svr")&&!TextUtils.isEmpty(speechitem.getString("ronglian_connect_svr"))){
						bean.configitem.ronglian_connect_svr = speechitem.getString("ronglian_connect_svr");	
					}
					if(speechitem.has("ronglian_lvs_svr")&&!TextUtils.isEmpty(speechitem.getString("ronglian_lvs_svr"))){
						bean.configitem.ronglian_lvs_svr = speechitem.getString("ronglian_lvs_svr");	
					}
					if(speechitem.has("ronglian_fileserver_svr")&&!TextUtils.isEmpty(speechitem.getString("ronglian_fileserver_svr"))){
						bean.configitem.ronglian_fileserver_svr = speechitem.getString("ronglian_fileserver_svr");	
					}
					// txsearchdata is handled like configitem: it is read as text and re-parsed,
					// then open is converted with Integer.parseInt. A non-integer value throws and
					// skips every later key, including the header.
					if (speechitem.has("txsearchdata") && !TextUtils.isEmpty(speechitem.getString("txsearchdata"))) {
						JSONObject speeh = new JSONObject(speechitem.getString("txsearchdata"));
						if (speeh.has("open") && !TextUtils.isEmpty(speeh.getString("open"))) {
							bean.configitem.txsearchdata.open = Integer.parseInt(speeh.getString("open"));
						}
						
					}
					// open and three server addresses are read from this nested object into the
					// scratch talkback. That object is later merged through its own protParse
					// inside ProtItem.protParse(ProtItem).
					if (speechitem.has("ronglianTalkback") && !TextUtils.isEmpty(speechitem.getString("ronglianTalkback"))) {
						JSONObject speeh = new JSONObject(speechitem.getString("ronglianTalkback"));
						if (speeh.has("open") && !TextUtils.isEmpty(speeh.getString("open"))) {
							bean.configitem.ronglianTalkback.open = Integer.parseInt(speeh.getString("open"));
						}
						if (speeh.has("ronglian_connect_svr") && !TextUtils.isEmpty(speeh.getString("ronglian_connect_svr"))) {
							bean.configitem.ronglianTalkback.ronglian_connect_svr = speeh.getString("ronglian_connect_svr");
						}
						if (speeh.has("ronglian_lvs_svr") && !TextUtils.isEmpty(speeh.getString("ronglian_lvs_svr"))) {
							bean.configitem.ronglianTalkback.ronglian_lvs_svr = speeh.getString("ronglian_lvs_svr");
						}
						if (speeh.has("ronglian_fileserver_svr") && !TextUtils.isEmpty(speeh.getString("ronglian_fileserver_svr"))) {
							bean.configitem.ronglianTalkback.ronglian_fileserver_svr = speeh.getString("ronglian_fileserver_svr");
						}
					}
					// The rates go through Integer.parseInt on their text, so 15 and "15" both
					// give 15. Trace of "record_rate":"abc": parseInt throws here, so up_rate, the
					// team rates and the header are never read. The merge then sets record_rate
					// 10, up_rate 30, the team rates 2 and 10, version 0, and classname and
					// classtype to their defaults.
					if (speechitem.has("record_rate") && !TextUtils.isEmpty(speechitem.getString("record_rate"))) {
						bean.configitem.record_rate = Integer.parseInt(speechitem.getString("record_rate"));	
					}
					if (speechitem.has("up_rate") && !TextUtils.isEmpty(speechitem.getString("up_rate"))) {
						bean.configitem.up_rate     = Integer.parseInt(speechitem.getString("up_rate"));	
					}
					
					if (speechitem.has("team_record_rate") && !TextUtils.isEmpty(speechitem.getString("team_record_rate"))) {
						bean.configitem.team_record_rate = Integer.parseInt(speechitem.getString("team_record_rate"));	
					}
					if (speechitem.has("team_up_rate") && !TextUtils.isEmpty(speechitem.getString("team_up_rate"))) {
						bean.configitem.team_up_rate     = Integer.parseInt(speechitem.getString("team_up_rate"));	
					}
				}
				// The header keys are read after configitem, so any failure inside configitem
				// leaves them at the scratch defaults.
				if (temp.has("classname") && !TextUtils.isEmpty(temp.getString("classname"))) {
					bean.classname = temp.getString("classname");
				}
				// classtype is a long but is parsed with Integer.parseInt, so only values within
				// int range are accepted. Any other value throws, and parsing ends before version
				// is read.
				if (temp.has("classtype") && !TextUtils.isEmpty(temp.getString("classtype"))) {
					bean.classtype = Integer.parseInt(temp.getString("classtype"));
				}
				if (temp.has("version") && !TextUtils.isEmpty(temp.getString("version"))) {
					bean.version = Integer.parseInt(temp.getString("version"));
				}
			} catch (Exception e) {
				// The exception is only printed. Control then falls through to the merge with
				// whatever the scratch bean holds at that point.
				e.printStackTrace();
			}
			if (bean != null) {
				// The header values are copied exactly as they stand in the scratch bean,
				// including defaults for keys the JSON lacked. The strings inside configitem go
				// through the non-empty rule instead.
				this.classtype = bean.classtype;
				this.classname = bean.classname;
				this.version = bean.version;
				this.configitem.protParse(bean.configitem);
			}
		}
	}

	/**
	 * Takes the header and item values from an already parsed ProtConfigItem, and a null argument
	 * is ignored. The header fields are copied directly, then ProtItem.protParse(ProtConfigItem)
	 * merges the item and adopts its nested objects by reference.
	 */
	public void protParse(ProtGetConfig.ProtConfigItem protbean) {
		if (protbean != null) {
			this.classtype = protbean.classtype;
			this.classname = protbean.classname;
			this.version = protbean.version;
			this.configitem.protParse(protbean);
		}
	}
}
