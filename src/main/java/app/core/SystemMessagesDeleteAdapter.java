/*
 * Renders rows the same way as the read-only message adapter, plus a checkbox per row for edit
 * mode. Check state lives in a map from row position to boolean, which setItems rebuilds with
 * every entry false. Each checkbox tap flips the entry for its position and hands the whole map to
 * the registered listener, which the presenter uses to work out the selected messages.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetra.settings.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemMessagesDeleteAdapter extends BaseAdapter {

    private ArrayList<SystemMessage> items;

    private LayoutInflater inflater;
    private Context context;
    private static final String tag = "SystemMessagesAdapter";

    public interface OnCheckListener{
        /**
         * Receives the adapter's live map rather than a copy, so later taps change the same map
         * the listener saw.
         */
        void onCheckChanged(HashMap<Integer,Boolean> checkedStates);
    }

    private HashMap<Integer,Boolean> checkedStates;
    private OnCheckListener checkListener;

    /**
     * Keys run from 0 to size minus 1 and match positions in items.
     */
    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void setCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public SystemMessagesDeleteAdapter(Context context, ArrayList<SystemMessage> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setItems(items);

    }

    /**
     * Replacing the items clears every selection; for example, three messages give {0=false,
     * 1=false, 2=false}.
     */
    public void setItems(final ArrayList<SystemMessage> items) {
        if (items == null) this.items = new ArrayList<SystemMessage>();
        else this.items = items;
        // Creates a new map instead of clearing the old one, so a map handed out earlier stops
        // receiving updates.
        checkedStates = new HashMap<>();
        for (int i = 0; i < this.items.size(); i++) {
            checkedStates.put(i,false);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckViewHolder checkViewHolder=null;
        if (convertView == null) {
            checkViewHolder = new CheckViewHolder();
            convertView = inflater.inflate(R.layout.item_system_messages_delete, null);
            checkViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            checkViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            checkViewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            checkViewHolder.lineView = (TextView) convertView.findViewById(R.id.tv_line);
            checkViewHolder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.rl_more);
            checkViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(checkViewHolder);
        }else {
            checkViewHolder = (CheckViewHolder) convertView.getTag();
        }
        SystemMessage msg = items.get(position);
        checkViewHolder.timeView.setText(msg.getTime());
        if (msg.getType()!=null){
            if ("0".equals(msg.getType())){
                checkViewHolder.titleView.setText(msg.getTitle());
                checkViewHolder.contentView.setText(msg.getText());
            }else if ("1".equals(msg.getType())){
                checkViewHolder.titleView.setText("消息");
                checkViewHolder.contentView.setText(msg.getCustom());
            }
            if (msg.getUrl()==null || "".equals(msg.getUrl())){
                checkViewHolder.lineView.setVisibility(View.GONE);
                checkViewHolder.moreLayout.setVisibility(View.GONE);
            }else {
                checkViewHolder.lineView.setVisibility(View.VISIBLE);
                checkViewHolder.moreLayout.setVisibility(View.VISIBLE);
            }
        }

        // The check state is reset from the map on every bind so a recycled row does not show
        // another row's tick; the get unboxes the entry that setItems stored for this position.
        checkViewHolder.checkBox.setChecked(checkedStates.get(position));
        // Each bind installs a new listener that replaces the one for the row's previous position,
        // so a tap toggles the position currently shown.
        checkViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored value instead of reading the checkbox, which keeps the map as
                // the record of selection while the CheckBox updates its own visual state on
                // click.
                if (checkedStates.get(position)){
                    checkedStates.put(position,false);
                }else {
                    checkedStates.put(position,true);
                }
                if (checkListener!=null){
                    checkListener.onCheckChanged(checkedStates);
                }
            }
        });
        return convertView;
    }

    private class CheckViewHolder{
        private TextView timeView;
        private TextView titleView;
        private TextView contentView;
        private TextView lineView;
        private CheckBox checkBox;
        private RelativeLayout moreLayout;
    }
}
