/*
 * Shows a fixed layout in the shared dialog theme and wires no listeners, so the dialog adds no
 * behaviour of its own.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.torvetra.settings.R;

public class ResetPasswordQuestionDialog extends Dialog {

    public ResetPasswordQuestionDialog(Context context) {
        super(context, R.style.Dialog_bocop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpsdquestiondialog);
    }


}
