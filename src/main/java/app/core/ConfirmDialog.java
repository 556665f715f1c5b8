/*
 * Shows a fixed two-text notice in a dialog style. The resource ids given to the constructor are
 * applied in onCreate, and the only button dismisses the dialog.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.torvetra.settings.R;

/**
 * A notice with a title, a message and one OK button that closes it.
 */
public class ConfirmDialog extends Dialog {
    private final int titleRes;
    private final int messageRes;

    public ConfirmDialog(Context context, @StringRes int titleRes, @StringRes int messageRes) {
        // The texts are kept as string resource ids because the text views exist only after
        // setContentView in onCreate, which runs the first time the dialog is shown.
        super(context, R.style.Dialog_bocop);
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_title)).setText(titleRes);
        ((TextView) findViewById(R.id.tv_content)).setText(messageRes);
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
