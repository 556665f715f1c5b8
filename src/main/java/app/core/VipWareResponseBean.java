/*
 * Read-only model of the offer-list reply: a head for the status and a body wrapping the list of
 * offers. Nothing here has a setter, so instances are only ever read.
 */
package app.core;

import com.torvetra.settings.bean.Head;

import java.util.ArrayList;

/**
 * The VIP offer list (vip_ware): body.ware_list, one WareListBean per offer.
 */
public class VipWareResponseBean {
    private Head head;
    private Body body;

    public Head getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        /**
         * Null unless it was filled; the getter returns this list itself, not a copy.
         */
        private ArrayList<WareListBean> ware_list;

        public ArrayList<WareListBean> getWare_list() {
            return ware_list;
        }
    }

    /**
     * One offer: discount is a fraction (0.8 is 20% off), prices in yuan.
     */
    public static class WareListBean {
        private String id;
        private String name;
        private int days;
        private int priority;
        private float price;
        private float discount;
        /**
         * Taken as given: with price 30 and discount 0.8 the reply would carry 24, but nothing
         * here computes or checks that value.
         */
        private float discount_price;
        private String description;
        private String picture;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getDays() {
            return days;
        }

        public int getPriority() {
            return priority;
        }

        public float getPrice() {
            return price;
        }

        public float getDiscount() {
            return discount;
        }

        public float getDiscount_price() {
            return discount_price;
        }

        public String getDescription() {
            return description;
        }

        public String getPicture() {
            return picture;
        }
    }
}
