/*
 * Request body for the sms endpoint. It adds phone_num and msg_type; the constructor sets imei and
 * app_version directly and leaves godin_id null.
 */
package app.apps;

public class SmsRequest extends BaseRequest {
    private String msg_type;
    private String phone_num;

    public SmsRequest(String phone_num, String msg_type, String imei, String app_version) {
        this.phone_num = phone_num;
        this.msg_type = msg_type;
        this.imei = imei;
        this.app_version = app_version;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
