/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts), which no registry here serves: only the members that
 * com/baidu/tts/h/b/b.java uses.
 */
package com.baidu.tts.f;

/**
 * Keys of the engine's fixed settings; a() gives the key text.
 */
public enum g {
    CTP("ctp"),
    VERSION("version");

    private final String key;

    g(String key) {
        this.key = key;
    }

    public String a() {
        return key;
    }
}
