/*
 * Response listing ware orders: a shared Head plus an OrderBody that wraps a list of WareOrder
 * entries. Each WareOrder keeps its prices as floats and its times as raw strings. Only pay_time
 * is turned into a Date, through getSortday, which calls SettingsUtils.parseDate every time it is
 * used.
 */
package app.apps;

import android.support.annotation.NonNull;

import com.torvetra.settings.utils.SettingsUtils;
import com.torvetra.settings.bean.Head;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WareOrderResponse {
    private Head head;
    private OrderBody body;

    public OrderBody getBody() {
        return body;
    }

    public Head getHead() {
        return head;
    }

    public void setBody(OrderBody body) {
        this.body = body;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public class OrderBody {
        /**
         * The field is typed as List, but the setter below accepts only an ArrayList.
         */
        List<WareOrder> ware_order;

        public List<WareOrder> getWare_order() {
            return ware_order;
        }

        /**
         * Callers must pass an ArrayList; the getter returns the same reference it stored.
         */
        public void setWare_order(ArrayList<WareOrder> ware_order) {
            this.ware_order = ware_order;
        }
    }

    public class WareOrder implements Comparable<WareOrder> {
        /**
         * buy_category, category and ware_status are int codes kept as received, with no mapping
         * in this class.
         */
        int buy_category;
        int category;
        /**
         * discount, discount_price and ware_price are floats, so sums or comparisons of prices
         * carry float rounding.
         */
        float discount;
        float discount_price;
        /**
         * end_time, pay_time and start_time are stored as strings; only pay_time is read back as a
         * Date, by getSortday.
         */
        String end_time;
        String order_number;
        String pay_time;
        String start_time;
        String type_name;
        float ware_price;
        int ware_status;
        private final SimpleDateFormat MY_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        private Date sortday;

        public int getBuy_category() {
            return buy_category;
        }

        public int getCategory() {
            return category;
        }

        public float getDiscount() {
            return discount;
        }

        public float getDiscount_price() {
            return discount_price;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getOrder_number() {
            return order_number;
        }

        public String getPay_time() {
            return pay_time;
        }

        /**
         * Parsed from pay_time by SettingsUtils.parseDate on every call, so the result always follows
         * pay_time.
         */
        public Date getSortday() {
            return SettingsUtils.parseDate(pay_time);
        }

        public String getStart_time() {
            return start_time;
        }

        public String getType_name() {
            return type_name;
        }

        public float getWare_price() {
            return ware_price;
        }

        public int getWare_status() {
            return ware_status;
        }

        public void setBuy_category(int buy_category) {
            this.buy_category = buy_category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public void setDiscount_price(float discount_price) {
            this.discount_price = discount_price;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public void setSortday(Date sortday) {
            this.sortday = sortday;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public void setWare_price(float ware_price) {
            this.ware_price = ware_price;
        }

        public void setWare_status(int ware_status) {
            this.ware_status = ware_status;
        }

        @Override
        public String toString() {
            return super.toString();
        }

        @Override
        public int compareTo(@NonNull WareOrder other) {
            return 0;
        }
    }
}
