/*
 * Order-status response: a status Head and a list of bodies, each pairing an order number with an
 * int status.
 */
package app.core;

import com.torvetra.settings.bean.Head;

import java.util.ArrayList;

public class OrderStatusResponse {
    private Head head;//接口请求与响应状态表头

    private ArrayList<OrderStatusBody> body;

    public ArrayList<OrderStatusBody> getBody() {
        return body;
    }

    public Head getHead() {
        return head;
    }

    public void setBody(ArrayList<OrderStatusBody> body) {
        this.body = body;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    @Override
    public String toString() {
        // Returns Object's default text, the class name and hash code, rather than the fields.
        return super.toString();
    }


    /**
     * One entry per order; queryOrderStatus picks the entry whose order_num equals the requested
     * number and reports its status.
     */
    public class OrderStatusBody {
        String order_num;//	订单ID
        int status;//	状态

        public String getOrder_num() {
            return order_num;
        }

        public int getStatus() {
            return status;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "Body{" +
                    "order_num='" + order_num + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }


}
