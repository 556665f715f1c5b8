/*
 * Feeds a RecyclerView from a list of AppInfo. Each row is inflated once, and Holder looks up its
 * icon and label views once; every bind then fills them from the app at that position. Clicks go
 * through a listener field that is read only when a row is tapped, so the listener may be set
 * before or after rows are bound.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.AppInfo;

import java.util.ArrayList;

/**
 * One row per app (icon and name) of the hidden-apps and white-list screens; a tap hands the
 * app to the listener.
 */
public class AppHiddenAdapter extends RecyclerView.Adapter<AppHiddenAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, AppInfo appInfo);
    }

    private final LayoutInflater inflater;
    private ArrayList<AppInfo> apps;
    private OnItemClickListener listener;

    public AppHiddenAdapter(Context context, ArrayList<AppInfo> apps) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount starts at zero.
        this.apps = apps != null ? apps : new ArrayList<AppInfo>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<AppInfo> apps) {
        // The list is held, not copied, and every row is redrawn.
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_app_hidden, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AppInfo app = apps.get(position);
        holder.icon.setImageDrawable(app.getIcon());
        holder.name.setText(app.getName());
        // Each bind installs a new click handler, which ties a recycled row to the app it shows
        // now rather than the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, app);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_label);
        }
    }
}
