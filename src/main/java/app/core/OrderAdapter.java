/*
 * ListView adapter over a list it holds by reference. getView reuses the recycled row when one is
 * given and otherwise inflates a new one, then fills the row's four text views from the order at
 * that position. Changes to the list appear once the adapter is told its data changed.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.utils.PriceFormatter;

import java.util.List;

/**
 * The purchase records: one row per order with its type, price, pay time and order number.
 */
public class OrderAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<VipOrderResponse.WareOrderItem> orders;

    public OrderAdapter(Context context, List<VipOrderResponse.WareOrderItem> orders) {
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public VipOrderResponse.WareOrderItem getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.item_vip_order, parent, false);
        // A reused row still gets every field set, so nothing from a previous order shows through.
        VipOrderResponse.WareOrderItem order = getItem(position);
        ((TextView) row.findViewById(R.id.order_type_name)).setText(order.getType_name());
        ((TextView) row.findViewById(R.id.order_price)).setText(PriceFormatter.formatPrice("￥", order.getDiscount_price()));
        ((TextView) row.findViewById(R.id.order_pay_time)).setText(order.getPay_time());
        ((TextView) row.findViewById(R.id.order_number)).setText(order.getOrder_number());
        return row;
    }
}
