/*
 * Two-button confirmation dialog whose confirm and cancel views share one click listener supplied
 * by the caller, who tells them apart by view id. An optional title and content replace the
 * layout's text only when both are non-empty. flag is an integer the caller can store and read
 * back; the dialog itself never reads it.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvetra.settings.R;

public class ClearDataDialog extends Dialog {
    private TextView confirmView;
    private int flag;
    private TextView cancelView;
    private View.OnClickListener clickListener;
    private TextView titleView;
    private TextView contentView;
    private String title=null;
    private String content=null;

    public ClearDataDialog(Context context) {
        super(context, R.style.Dialog_bocop);
    }

    public ClearDataDialog(Context context, String title, String content) {
        super(context, R.style.Dialog_bocop);
        this.title = title;
        this.content = content;
    }


    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Must be called before the dialog is first shown, because onCreate attaches the listener only
     * once and a later call does not reach the buttons.
     */
    public void setButtonClickListener(
            View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_data);
        confirmView =  (TextView)findViewById(R.id.tv_sure);
        cancelView =  (TextView)findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        // If either string is null or empty, the layout's own title and content are kept
        // unchanged.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)){
            titleView.setText(title);
            contentView.setText(content);
        }
    }
}
