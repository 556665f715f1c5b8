/*
 * Actions a system-messages screen delegates: loading, row taps, checkbox changes, and the
 * edit/delete and back buttons, whose widgets are passed in on each call.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

public interface SystemMessagesPresenter {

    void onEditClicked(Activity activity, TextView editButton, TextView titleView, ListView listView, SystemMessagesDeleteAdapter adapter);

    void handleBack(Activity activity, TextView editButton, TextView titleView);

    void loadMessages(Context context);

    void onItemClicked(Context context, int position);

    void onSelectionChanged(HashMap<Integer, Boolean> hashMap);
}
