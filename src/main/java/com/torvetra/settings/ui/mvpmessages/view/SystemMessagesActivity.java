/*
 * Screen that lists system messages; per the class comment, the presenter holds the logic and this
 * activity only renders. onCreate binds the views, creates the presenter with this activity as its
 * MessageView, asks it to load messages, and then attaches listeners. The presenter calls back
 * through the MessageView methods. Two adapters share one message list: type 1 is the plain list
 * and type 2 is the checkable delete list. A scroll listener saves the list position whenever
 * scrolling stops. The back button, the back key and the edit button restore that position after
 * the presenter acts, so switching modes keeps the user's place.
 */
package com.torvetra.settings.ui.mvpmessages.view;

import app.core.SystemMessage;
import app.core.SystemMessagesAdapter;
import app.core.SystemMessagesDeleteAdapter;
import app.core.SystemMessagesPresenter;
import app.core.SystemMessagesPresenterImpl;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetra.settings.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @desc 此activity中，逻辑控制在presenter中进行，actvity完成view的初始化，以及将事件转交给presenter处理
 *
 */
public class SystemMessagesActivity extends Activity implements SystemMessagesDeleteAdapter.OnCheckListener, View.OnClickListener, MessageView {
    private static final String TAG = "SystemMessagesActivity";
    private SystemMessagesPresenter mPresenter;
    private SystemMessagesAdapter mSystemMessagesAdapter;
    private SystemMessagesDeleteAdapter mSystemMessagesDeleteAdapter;
    private ListView lv_systemmsg;
    private TextView mRightTextView;
    private TextView mBackTextView;
    private Toast toast;
    private TextView mEmptyText;
    private ImageButton back_btn;

    /**
     * Written only when scrolling goes idle, and read back by setSelectionFromTop in onClick and
     * onKeyDown.
     */
    private int firstPosition = 0;  // 记录ListView当前第一个item的position
    private int top = 0;            // 记录当前第一个可见条目的top，用于恢复滚动位置
            
    
    private void initViews() {
        lv_systemmsg = (ListView) findViewById(R.id.list);
        back_btn = (ImageButton)findViewById(R.id.system_messages_back);
        mEmptyText = (TextView) findViewById(R.id.tv_unmsg_tip);
        mRightTextView = (TextView) findViewById(R.id.tv_right);
        mBackTextView = (TextView) findViewById(R.id.system_messages_back_text);
    }
    
    private void initPresenter(){
        // The presenter gets this activity as its view, so its loadMessages result comes back
        // through showMessages, showList or showEmpty.
        mPresenter = new SystemMessagesPresenterImpl(this);
        mPresenter.loadMessages(this);
        // One Toast instance is reused. showToast swaps its text, so repeated messages replace
        // each other instead of queueing separate toasts.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }
    
    private void setListeners(){
        back_btn.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        lv_systemmsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.onItemClicked(SystemMessagesActivity.this, position);
            }
        });
        lv_systemmsg.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saving only when idle stores the final resting position, not the values passed
                // through during a fling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
                    firstPosition = lv_systemmsg.getFirstVisiblePosition();  
                    // There is no child 0 when the list is empty. In that case top keeps its
                    // previous value while firstPosition is still updated.
                    if (lv_systemmsg.getChildAt(0) != null) {
                        top = lv_systemmsg.getChildAt(0).getTop();  
                    }
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
            }
        });
    }
    
    @Override
    public void showList() {
        mEmptyText.setVisibility(View.GONE);
        lv_systemmsg.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void showEmpty() {
        mEmptyText.setVisibility(View.VISIBLE);
        lv_systemmsg.setVisibility(View.GONE);
    }
    
    @Override
    public void switchAdapter(int adapterType) {
        // Only types 1 and 2 are handled. Any other value leaves the current adapter in place.
        if(adapterType == 1) {
            lv_systemmsg.setAdapter(mSystemMessagesAdapter);
        }else if(adapterType == 2) {
            lv_systemmsg.setAdapter(mSystemMessagesDeleteAdapter);
        }
    }
    
    @Override
    public void showToast(String content) {
        toast.setText(content);
        toast.show();
    }
    
    @Override
    public void showMessages(ArrayList<SystemMessage> messages, int adapterType) {
        // Each adapter is built once, from the first list received. Later calls only refresh them
        // through setItems, so both always show the same list.
        if (mSystemMessagesAdapter == null) {
            mSystemMessagesAdapter = new SystemMessagesAdapter(this, messages);
        }
        if (mSystemMessagesDeleteAdapter == null) {
            mSystemMessagesDeleteAdapter = new SystemMessagesDeleteAdapter(this, messages);
        }
        
        if(adapterType == 1) {
            lv_systemmsg.setAdapter(mSystemMessagesAdapter);
        }
        if(adapterType == 2) {
            lv_systemmsg.setAdapter(mSystemMessagesDeleteAdapter);
        }
        
        mSystemMessagesAdapter.setItems(messages);
        mSystemMessagesDeleteAdapter.setItems(messages);
        // Re-registered on every call, so check changes in the delete adapter always reach
        // onCheckChanged and then the presenter.
        mSystemMessagesDeleteAdapter.setCheckListener(this);
    }
    
    @Override
    public void onCheckChanged(HashMap<Integer, Boolean> checkState) {
        // The check map goes to the presenter unchanged; this activity keeps no selection state of
        // its own.
        mPresenter.onSelectionChanged(checkState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.system_messages_back:
            // The presenter gets the header text views to update for the new mode. The saved
            // scroll offset is then reapplied to the list.
            mPresenter.handleBack(this, mRightTextView, mBackTextView);
            lv_systemmsg.setSelectionFromTop(firstPosition, top);
            break;
        case R.id.tv_right:
            // mSystemMessagesDeleteAdapter remains null until showMessages has run at least once.
            mPresenter.onEditClicked(SystemMessagesActivity.this, mRightTextView, mBackTextView, lv_systemmsg, mSystemMessagesDeleteAdapter);
            lv_systemmsg.setSelectionFromTop(firstPosition, top);
            break;

        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_messages);
        initViews();
        initPresenter();
        setListeners();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity is not finished by default. The
        // presenter's handleBack decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.handleBack(this, mRightTextView, mBackTextView);
            lv_systemmsg.setSelectionFromTop(firstPosition, top);
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
