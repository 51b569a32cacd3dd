/*
 * Reply bean whose data and key fields are filled by name; nothing here joins or decodes them.
 */
package com.belbetra.ols.module.pub.parse;

import com.belbetra.olsbase.parse.ProtBaseSpec;

/**
 * 激活码应答，data与key拼接后解出激活码
 */
public class ProtFFActiveCode extends ProtBaseSpec {
	public String data;
	public String key;
}
