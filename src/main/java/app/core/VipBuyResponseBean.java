/*
 * Models the vip_buy response as a head plus a PayBody of string payment fields. PayBody.toMap
 * copies seven of those fields into a map keyed by their JSON names and leaves out price and
 * order_number.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import com.torvetra.settings.bean.Head;

import java.util.HashMap;

public class VipBuyResponseBean {
    private Head head;
    private PayBody body;

    public PayBody getBody() {
        return body;
    }

    public Head getHead() {
        return head;
    }

    public void setBody(PayBody body) {
        this.body = body;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    /**
     * Delegates to Object.toString, so it shows only the class name and hash, not head or body.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * A non-static inner class, so each PayBody instance is tied to an enclosing
     * VipBuyResponseBean.
     */
    public class PayBody{
         String appid;
         String noncestr;
        /**
         * The JSON key "package" is a Java keyword, so the annotation maps it onto this field
         * name.
         */
        @SerializedName(value = "package")
         String packagevalue;
         String partnerid;
         String prepayid;
         String sign;
         String timestamp;
         String price;
         String order_number;

        public String getAppid() {
            return appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getOrder_number() {
            return order_number;
        }

        public String getPackagevalue() {
            return packagevalue;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPrice() {
            return price;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public void setPackagevalue(String packagevalue) {
            this.packagevalue = packagevalue;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * Builds a new map on each call from the current field values; a null field is stored as a
         * null value, which HashMap allows. Keys match the JSON names, including "package" for
         * packagevalue, while price and order_number are left out.
         */
        public HashMap<String,String> toMap(){
            HashMap<String,String> resMap=new HashMap<>();
            resMap.put("appid",appid);
            resMap.put("noncestr",noncestr);
            resMap.put("package",packagevalue);
            resMap.put("partnerid",partnerid);
            resMap.put("prepayid",prepayid);
            resMap.put("sign",sign);
            resMap.put("timestamp",timestamp);
            return resMap;
        }

        @Override
        public String toString() {
            // Lists all nine fields, including price and order_number, which toMap omits.
            return "Body{" +
                    "appid='" + appid + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", packagevalue='" + packagevalue + '\'' +
                    ", partnerid='" + partnerid + '\'' +
                    ", prepayid='" + prepayid + '\'' +
                    ", sign='" + sign + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", order_number='" + order_number + '\'' +
                    '}';
        }
    }
}
