package com.belbetra.navisdk;

/**
 * 导航SDK 初始化配置
 */
public class InitConfig {

	/** sd卡根目录 */
	public String sdcardRootPath;

	/** 应用数据文件夹名 */
	public String appFolderName;

	/** 是否使用https */
	public boolean enableHttps = true;
}
