/*
 * Request body for the order-status query: the common IMEI, app version and user id fields plus a
 * list of order numbers.
 */
package app.core;

import java.util.List;

public class OrderStatusRequest extends CommonRequestBean {
	List<String> order_nums;

	public OrderStatusRequest(String imei, String app_version, String godin_id, List<String> order_nums) {
		super();
		this.imei = imei;
		this.app_version = app_version;
		this.godin_id = godin_id;
		this.order_nums = order_nums;
	}

	public List<String> getOrder_nums() {
		return order_nums;
	}

	public void setOrder_nums(List<String> order_nums) {
		this.order_nums = order_nums;
	}
}
