/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts), which no registry here serves: only the members that
 * com/baidu/tts/h/b/b.java uses.
 */
package com.baidu.tts.aop.tts;

/**
 * An error of the speech engine.
 */
public class TtsError {
}
