/*
 * Feeds a ListView with read-only rows for system messages, reusing inflated row views through a
 * holder stored in each view's tag. Each row shows the time, then a title and body chosen by the
 * message type. A divider and a "more" area appear only when the message has a URL.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetra.settings.R;

import java.util.ArrayList;

public class SystemMessagesAdapter extends BaseAdapter {

    /**
     * Not null after construction, because setItems substitutes an empty list for null.
     */
    private ArrayList<SystemMessage> items;

    private LayoutInflater inflater;
    private Context context;
    private static final String tag = "SystemMessagesAdapter";

    public SystemMessagesAdapter(Context context, ArrayList<SystemMessage> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setItems(items);

    }

    /**
     * Keeps the caller's list by reference, so changes made to it later appear on the next redraw.
     */
    public void setItems(final ArrayList<SystemMessage> items) {
        if (items == null) this.items = new ArrayList<SystemMessage>();
        else this.items = items;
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageViewHolder messageViewHolder = null;
        if (convertView == null) {
            messageViewHolder = new MessageViewHolder();
            // Inflating with a null parent means the list does not apply the root layout
            // parameters from the XML.
            convertView = inflater.inflate(R.layout.item_system_messages, null);
            messageViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            messageViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            messageViewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            messageViewHolder.lineView = (TextView) convertView.findViewById(R.id.tv_line);
            messageViewHolder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.rl_more);
            convertView.setTag(messageViewHolder);
        }else {
            messageViewHolder = (MessageViewHolder) convertView.getTag();
        }
        SystemMessage msg = items.get(position);
        messageViewHolder.timeView.setText(msg.getTime());
        // With a null type only the time is set, and the other views keep whatever a recycled row
        // held before.
        if (msg.getType()!=null){
            if ("0".equals(msg.getType())){
                messageViewHolder.titleView.setText(msg.getTitle());
                messageViewHolder.contentView.setText(msg.getText());
            }else if ("1".equals(msg.getType())){
                // Custom messages get a fixed heading instead of their own title.
                messageViewHolder.titleView.setText("消息");
                messageViewHolder.contentView.setText(msg.getCustom());
            }
            // Null and empty both count as no URL, the same test onItemClicked uses before opening
            // a link.
            if (msg.getUrl()==null || "".equals(msg.getUrl())){
                messageViewHolder.lineView.setVisibility(View.GONE);
                messageViewHolder.moreLayout.setVisibility(View.GONE);
            }else {
                messageViewHolder.lineView.setVisibility(View.VISIBLE);
                messageViewHolder.moreLayout.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class MessageViewHolder{
        private TextView timeView;
        private TextView titleView;
        private TextView contentView;
        private TextView lineView;
        private RelativeLayout moreLayout;
    }
}
