package com.belbetra.ols.module.feedback.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 添加标注/认领应答
 */
public class ProtAddMarkClaim extends ProtBase {
}
