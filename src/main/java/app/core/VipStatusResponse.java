/*
 * Response bean for the VIP status query: a status Head and a body with activation state,
 * remaining days and validity time.
 */
package app.core;

import com.torvetra.settings.bean.Head;

public class VipStatusResponse {
    private Head head;//接口请求与响应状态表头
    private VipStatusBody body;

    public VipStatusBody getBody() {
        return body;
    }

    public Head getHead() {
        return head;
    }

    public void setBody(VipStatusBody body) {
        this.body = body;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    @Override
    public String toString() {
        // Object's default text, not the fields.
        return super.toString();
    }

    /**
     * BuyVipPresenter.queryVipStatus copies all three fields into the stored VIP row on status
     * 000000 and hands this body to the view.
     */
    public class VipStatusBody {
        int activate;// 激活状态
        /**
         * On status 000029 the presenter stores -1 as remain_days instead of reading this field.
         */
        int remain_days;// 剩余使用天数
        String valid_time;// vip有效期

        public int getActivate() {
            return activate;
        }

        public int getRemain_days() {
            return remain_days;
        }

        public String getValid_time() {
            return valid_time;
        }

        public void setActivate(int activate) {
            this.activate = activate;
        }

        public void setRemain_days(int remain_days) {
            this.remain_days = remain_days;
        }

        public void setValid_time(String valid_time) {
            this.valid_time = valid_time;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
