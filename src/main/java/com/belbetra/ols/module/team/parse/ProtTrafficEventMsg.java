package com.belbetra.ols.module.team.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 车队路况事件消息应答
 */
public class ProtTrafficEventMsg extends ProtBase {
	/** 事件消息 */
	public String eventmsg;
}
