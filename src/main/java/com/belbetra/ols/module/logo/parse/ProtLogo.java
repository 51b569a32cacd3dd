/*
 * Startup logo reply: data holds root_url and a list of logo entries, each with a relative
 * download_url, validity times, stay time, link, picture mode and title.
 */
package com.belbetra.ols.module.logo.parse;

import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 开机logo信息
 */
public class ProtLogo extends ProtBase {

	public ProtData data;

	public static class ProtData {
		/** 下载地址根路径 */
		public String root_url;
		public List<LogoDataDetail> logolist;

		public static class LogoDataDetail {
			/** logo版本 */
			public long prover;
			/** 失效时间 */
			public long timeout;
			/** 生效时间 */
			public long starttime;
			/** 下载相对路径 */
			public String download_url;
			/** 停留时间 */
			public int stay_time;
			/** 点击跳转地址 */
			public String url;
			/** 图片模式 */
			public int pic_model;
			public String title;
		}
	}
}
