package com.belbetra.ols.module.team.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 位置共享状态应答
 */
public class ProtTeamShareState extends ProtBase {
}
