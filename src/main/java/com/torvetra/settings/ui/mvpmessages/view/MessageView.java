/*
 * Declares the display operations a messages screen offers its presenter: switching between the
 * list and the empty hint, choosing adapter type 1 or 2, showing a toast, and binding a message
 * list.
 */
package com.torvetra.settings.ui.mvpmessages.view;

import app.core.SystemMessage;

import java.util.ArrayList;

public interface MessageView {
    /**
     * 显示列表
     */
    public void showList();
    /**
     * 显示空
     */
    public void showEmpty();
    /**
     * 切换Adapter
     * @param adapterType
     */
    public void switchAdapter(int adapterType);
    /**
     * 显示Toast
     * @param msg
     */
    public void showToast(String msg);
    /**
     * 显示消息
     * @param messages
     * @param adapterType
     */
    public void showMessages(ArrayList<SystemMessage> messages, int adapterType);

}
