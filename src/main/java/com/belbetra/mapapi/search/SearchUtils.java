package com.belbetra.mapapi.search;

/**
 * 检索工具（K码、数字判断等），与 {@link CldSearchUtils} 为同一组工具
 */
public class SearchUtils extends CldSearchUtils {
}
