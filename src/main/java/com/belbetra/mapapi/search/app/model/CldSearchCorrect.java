/*
 * Holds the result of a search-keyword correction request: the corrected keywords, the correction
 * type (default CORRECT_REPLACE) and a status code.
 */
package com.belbetra.mapapi.search.app.model;

import com.belbetra.ols.module.search.parse.ProtCommon.ErrorCode;
import com.belbetra.ols.module.search.parse.ProtCorrect.CorrectType;

import java.util.ArrayList;
import java.util.List;

/**搜索词纠错*/
public class CldSearchCorrect {
	
	/**搜索词纠错返回结果*/
	public static class CldCorrectResult{
		/**
		 * 纠错后的关键词
		 */
		public List<String> keyword = new ArrayList<String>();
		/** 纠错类型 */
		public CorrectType type = CorrectType.CORRECT_REPLACE;
		/** 错误码 */
		private ErrorCode status;

		public CldCorrectResult() {
			this.keyword = new ArrayList<String>();
			this.type = CorrectType.CORRECT_REPLACE;
		}
		
		/**
		 * When no status is set, a new ErrorCode(0, "success!") is built on every call, so a
		 * missing status reads as success.
		 */
		public ErrorCode getErrorcode() {
			if (status == null) {
				return new ErrorCode(0, "success!");
			} else {
				return status;
			}
		}
	
	}
}
