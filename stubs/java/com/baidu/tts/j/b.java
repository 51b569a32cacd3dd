/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts), which no registry here serves: only the members that
 * com/baidu/tts/h/b/b.java uses.
 */
package com.baidu.tts.j;

import com.baidu.tts.aop.tts.TtsError;

/**
 * Life cycle of an engine part.
 */
public interface b {
    void c();

    void f();

    void d();

    TtsError b();

    void e();
}
