/*
 * Response of the vip status call: a shared Head plus a body holding the activate code, the
 * remaining day count and the validity time. valid_time stays a string, so callers parse it
 * themselves if they need a date.
 */
package app.apps;

import com.torvetra.settings.bean.Head;

public class VipStatusResponse {
    private Head head;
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
        return super.toString();
    }

    /**
     * activate is an int code and remain_days an int count, both kept as received; valid_time is
     * not parsed.
     */
    public class VipStatusBody {
        int activate;
        int remain_days;
        String valid_time;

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
