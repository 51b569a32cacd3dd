/*
 * Public entry point for shortening and expanding URLs. It is a lazily created singleton whose two
 * methods forward straight to CldBllKUrlTrans, and results arrive through ICldUrlTransListener.
 */
package com.belbetra.ols.module.urltranser;

public class CldKUrlTransAPI {
	private static CldKUrlTransAPI instance;

	public static CldKUrlTransAPI getInstance() {
		if (instance == null) {
			synchronized (CldKUrlTransAPI.class) {
				if (instance == null) {
					instance = new CldKUrlTransAPI();
				}
			}
		}
		return instance;

	}

	private CldKUrlTransAPI() {
		super();
	}

	/**
	 * 
	 * Description 获取短链接
	 * 
	 * @param longurl
	 * @param listener
	 */
	public void long2shortUrl(String longurl, ICldUrlTransListener listener) {
		CldBllKUrlTrans.getInstance().long2shortUrl(longurl, listener);
	}

	/**
	 * 
	 * Description 获取长链接
	 * 
	 * @param shorturl
	 * @param listener
	 */
	public void short2longUrl(String shorturl, ICldUrlTransListener listener) {
		CldBllKUrlTrans.getInstance().short2longUrl(shorturl, listener);
	}

	public interface ICldUrlTransListener {
		/**
		 * url is null whenever errCode is not 0. It can still be null with errCode 0 if the parsed
		 * response had no URL.
		 */
		void onGetResult(int errCode, String url);
	}

}
