/*
 * Response bean for the user's order list: a status Head and a body holding WareOrderItem records.
 * Each record describes one purchased ware with its prices, service period, pay time and status.
 * BuyVipRecordPresenter passes the body's list to its view unchanged. WareOrderItem derives its
 * sort date from pay_time and implements Comparable.
 */
package app.core;

import android.support.annotation.NonNull;

import com.torvetra.settings.utils.SettingsUtils;
import com.torvetra.settings.bean.Head;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VipOrderResponse {
    private Head head;// 接口请求与响应状态表头

    private WareOrderBody body;

    public WareOrderBody getBody() {
        return body;
    }

    public Head getHead() {
        return head;
    }

    public void setBody(WareOrderBody body) {
        this.body = body;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    @Override
    public String toString() {
        // Returns Object's default text, not the fields.
        return super.toString();
    }

    /**
     * Non-static inner class, so code creating one directly needs an enclosing VipOrderResponse
     * instance.
     */
    public class WareOrderBody {
        List<WareOrderItem> ware_order;

        public List<WareOrderItem> getWare_order() {
            return ware_order;
        }

        /**
         * Accepts an ArrayList but stores and returns it as a List.
         */
        public void setWare_order(ArrayList<WareOrderItem> ware_order) {
            this.ware_order = ware_order;
        }

    }

    /**
     * One order row as shown in the purchase record list.
     */
    public class WareOrderItem implements Comparable<WareOrderItem>{
        int buy_category;//	购买方式
        int category;//	商品类型
        float discount;//	商品折扣
        float discount_price;//	实际价格
        String end_time;//	终止服务时间
        String order_number;//	订单号
        String pay_time;//	购买时间
        /**
         * Written only through setSortday; getSortday does not read it.
         */
        private Date sortday;
        String start_time;//	开始服务时间
        String type_name;//	商品描述
        float ware_price;//当前价格
        int ware_status;//订单状态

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
         * Parses pay_time on every call through SettingsUtils.parseDate instead of returning the
         * stored sortday field, so setSortday has no effect on the result.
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
        public int compareTo(@NonNull WareOrderItem another) {
            return 0;
        }

        @Override
        public String toString() {
            // Object's default text, not the field values.
            return super.toString();
        }

        /**
         * Pattern yyyy-MM-dd HH:mm:ss; as an instance field, each item creates its own formatter.
         */
        private final SimpleDateFormat MY_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    }

}
