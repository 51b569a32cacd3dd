/*
 * Reuses the text message detail screen, changing only listType(), the list its read event names.
 */
package com.project.vpr.activity_message;

/**
 * 安全消息详情: the text message screen for a safety message; its list reloads on EvMsRefresh 2.
 */
public class SafeMsDetailActivity extends TextMessageDetailActivity {

    @Override
    protected int listType() {
        return 2;
    }
}
