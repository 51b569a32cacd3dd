/*
 * Holds the correction-type enum for keyword-correction results; only a replace kind is defined.
 */
package com.belbetra.ols.module.search.parse;

/**
 * 纠错结果
 */
public class ProtCorrect {

    /** 纠错类型 */
    public enum CorrectType {
        CORRECT_REPLACE
    }
}
