package com.belbetra.olsbase.parse;

/**
 * 获取密钥的返回
 */
public class ProtKeyCode extends ProtBase {

    /** 密钥 */
    public String code;
}
