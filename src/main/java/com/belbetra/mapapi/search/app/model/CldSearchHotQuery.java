/*
 * Holds the hot-query keyword list returned by a search, with a status that reads as success when
 * unset.
 */
package com.belbetra.mapapi.search.app.model;

import com.belbetra.ols.module.search.parse.ProtCommon.ErrorCode;

import java.util.List;

/**热词查询*/
public class CldSearchHotQuery {
	
	public static class CldHotQueryResult {
		/**
		 * Not initialised, so this stays null until a result is assigned.
		 */
		public List<String> queries;
		/** 错误码 */
		private ErrorCode status;
		
		public ErrorCode getErrorcode() {
			if (status == null) {
				return new ErrorCode(0, "success!");
			} else {
				return status;
			}
		}
	}
         
}
