/*
 * Response of the buy call: a shared Head plus a BuyBody that holds the payment parameters as
 * strings. Gson's SerializedName maps the JSON key "package", which cannot be a Java field name,
 * onto packagevalue. toMap rebuilds the parameter map with that original "package" key.
 */
package app.apps;

import com.google.gson.annotations.SerializedName;

import com.torvetra.settings.bean.Head;

import java.util.HashMap;

public class BuyResponse {
    private Head head;
    private BuyBody body;

    public BuyBody getBody() {
        return body;
    }

    public Head getHead() {
        return head;
    }

    public void setBody(BuyBody body) {
        this.body = body;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * All values are kept as strings, including price and timestamp, so no number parsing happens
     * when the response is read.
     */
    public class BuyBody {
        String appid;
        String noncestr;
        /**
         * "package" is a Java keyword, so the JSON key is bound to packagevalue. Code reads and
         * writes it through getPackagevalue and setPackagevalue.
         */
        @SerializedName("package")
        String packagevalue;
        String partnerid;
        String prepayid;
        String sign;
        String timestamp;
        String order_number;
        String price;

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
         * Copies seven of the nine fields, leaving out order_number and price, and restores the
         * "package" key for packagevalue. A null field is stored as a null value under its key,
         * because HashMap accepts null values.
         */
        public HashMap<String, String> toMap() {
            HashMap<String, String> bodyMap = new HashMap<>();
            bodyMap.put("appid", appid);
            bodyMap.put("noncestr", noncestr);
            bodyMap.put("package", packagevalue);
            bodyMap.put("partnerid", partnerid);
            bodyMap.put("prepayid", prepayid);
            bodyMap.put("sign", sign);
            bodyMap.put("timestamp", timestamp);
            return bodyMap;
        }

        @Override
        public String toString() {
            // The text includes order_number but not price.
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
