/*
 * Stand-in for the host app's notification bean com.alterel.notification.bean.ExpandDetailInfo (not
 * rebuilt here): the parts of a chat notification that the fraud matchers read.
 */
package com.alterel.notification.bean;

import android.content.Context;

public class ExpandDetailInfo {
    private String chatContent;
    private String chatName;
    private String userName;
    private String packageName;
    private String tickerText;
    private long postTime;

    public ExpandDetailInfo(Context context) {
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public String getChatName() {
        return chatName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTickerText() {
        return tickerText;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }
}
