/*
 * Drives the system-messages screen through pageMode and selectionState. loadMessages reads stored
 * messages and hands them to the view. onEditClicked either enters edit mode on the checkbox
 * adapter or, when something is selected, opens a confirm dialog whose confirmation deletes on a
 * worker thread and reloads. handleBack leaves edit mode or finishes the activity. The button and
 * title widgets are cached by onEditClicked and handleBack, so one of these must run before
 * onSelectionChanged or a delete completes.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetra.settings.ui.mvpmessages.view.MessageView;
import com.torvetra.settings.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemMessagesPresenterImpl implements SystemMessagesPresenter {
    private static final String tag = "SMPresenterImpl";
    private MessageView view;

    // 非编辑状态 1
    // 编辑状态 全部未选 2
    // 编辑状态 有选中 3
    private int selectionState = 1;
    // 列表页面 1 可以编辑
    // 编辑页面 2 可以删除/可以返回
    private int pageMode = 1;

    /**
     * Holds the last result of loadMessages and may be null; row positions from either adapter
     * index into it.
     */
    private ArrayList<SystemMessage> messages;

    /**
     * Rebuilt from the check map on each change and cleared after a delete finishes.
     */
    private ArrayList<SystemMessage> selectedMessages;

    private TextView editButton;
    private TextView titleView;

    public SystemMessagesPresenterImpl(MessageView view) {
        this.view = view;
        selectedMessages = new ArrayList<>();
    }

    private void deleteSelected(final Activity activity) {
        // The worker deletes a copy, so taps on the list meanwhile do not change what it deletes.
        final List<SystemMessage> toDelete = new ArrayList<>(selectedMessages);
        // Deletes run off the UI thread with one call per message id; the state reset and reload
        // are posted back with runOnUiThread because they touch views.
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < toDelete.size(); i++) {
                    PushMessageManager.getInstance().deleteById(activity, "" + toDelete.get(i).getId());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedMessages.clear();
                        pageMode = 1;
                        editButton.setText("编辑");
                        selectionState = 1;
                        editButton.setTextColor(Color.WHITE);
                        titleView.setText("系统消息");
                        loadMessages(activity);
                    }
                });
            }
        }.start();
    }

    /**
     * Builds nine placeholder messages with the current time, a long title and body, and a URL on
     * every fourth one (i = 0, 4, 8), so three rows show the "more" area. Type stays null, so the
     * adapters set only the time for these rows.
     */
    public ArrayList<SystemMessage> createSampleMessages() {
        ArrayList<SystemMessage> list = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            SystemMessage m = new SystemMessage();
            m.setTime(PushMessageManager.getInstance().getCurrentTime());
            m.setTitle("测试哈回复水电费和斯蒂芬搜地收到回复搜你地方");
            m.setText("测试哈回复水电费和斯蒂芬搜地收到回复搜你地方测试哈回复水电费和斯蒂芬搜地收到回复搜你地方测试哈回复水电费和斯蒂芬搜地收到回复搜你地方");
            if (i % 4 == 0) {
                m.setUrl("http://www.baidu.com");
            }
            list.add(m);
        }
        return list;
    }

    @Override
    public void handleBack(Activity activity, TextView editButton, TextView titleView) {
        this.editButton = editButton;
        this.titleView = titleView;
        // Mode 1 exits the screen; mode 2 returns to the list page and keeps selectedMessages as
        // they were.
        if (pageMode == 1) {
            activity.finish();
        } else if (pageMode == 2) {
            pageMode = 1;
            this.editButton.setText("编辑");
            selectionState = 1;
            this.editButton.setTextColor(Color.WHITE);
            this.titleView.setText("系统消息");
            view.switchAdapter(1);
        }
    }

    @Override
    public void onEditClicked(final Activity activity, TextView editButton, TextView titleView, ListView listView, SystemMessagesDeleteAdapter allAdapter) {
        this.editButton = editButton;
        this.titleView = titleView;
        // State 2 (edit mode with nothing checked) falls through and does nothing, which matches
        // the grey button colour set for that state.
        if (selectionState == 1) {
            if (messages != null && messages.size() > 0) {
                pageMode = 2;
                listView.setAdapter(allAdapter);
                this.editButton.setText("删除");
                this.titleView.setText("返回");
                // A selection kept from an earlier edit session makes the button start out active.
                if (selectedMessages.size() > 0) {
                    selectionState = 3;
                    this.editButton.setTextColor(Color.WHITE);
                } else {
                    selectionState = 2;
                    this.editButton.setTextColor(Color.GRAY);
                }
            } else {
                view.showToast("暂无可编辑的系统消息");
            }
        } else if (selectionState == 3) {
            // 弹出dialog
            DeleteMessagesDialog dialog = new DeleteMessagesDialog(activity);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.setConfirmListener(new DeleteMessagesDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    deleteSelected(activity);
                }
            });
        }
    }

    @Override
    public void loadMessages(Context context) {
        messages = PushMessageManager.getInstance().queryMessages(context);
        if (messages != null) {
            LogUtils.i(tag, messages.toString());
        }
        // Null and empty both show the empty state, but showMessages still receives the list,
        // which may be null.
        if (messages == null || messages.size() <= 0) {
            view.showEmpty();
        } else {
            view.showList();
            // Marks unread messages as read in the background, iterating over the list loaded
            // here.
            new Thread() {
                @Override
                public void run() {
                    for (SystemMessage message : messages) {
                        if ("1".equals(message.getUnRead())) {
                            PushMessageManager.getInstance().markAsRead(context, message.getId());
                        }
                    }
                }
            }.start();
        }
        view.showMessages(messages, pageMode);
    }

    @Override
    public void onItemClicked(Context context, int position) {
        if (view != null) {
            SystemMessage messages = this.messages.get(position);
            if (messages != null) {
                if (messages.getUrl() != null && !"".equals(messages.getUrl())) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(messages.getUrl()));
                    intent.putExtra("real_app", true);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onSelectionChanged(HashMap<Integer, Boolean> hashMap) {
        selectedMessages.clear();
        // For example, {0=false, 1=true, 2=true} selects messages 1 and 2; HashMap does not
        // guarantee key order, so selectedMessages may not follow list order.
        for (int key : hashMap.keySet()) {
            if (hashMap.get(key)) {
                selectedMessages.add(messages.get(key));
            }
        }
        if (selectedMessages.size() > 0) {
            selectionState = 3;
            editButton.setTextColor(Color.WHITE);
        } else {
            selectionState = 2;
            editButton.setTextColor(Color.GRAY);
        }
    }
}
