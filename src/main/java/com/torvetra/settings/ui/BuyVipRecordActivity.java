/*
 * Lists the user's VIP purchase orders from BuyVipRecordPresenter in a pull-to-refresh ListView.
 * bindData starts loadOrders. showOrderList then sorts, filters and groups the result into
 * orderItems, the same list the OrderAdapter was built on, and notifies the adapter. The loading
 * flag stops a pull from starting a second load while one is running.
 */
package com.torvetra.settings.ui;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.BuyVipRecordView;
import app.core.BasePresenter2;
import app.core.BuyVipRecordPresenter;
import app.core.HostActivity;
import app.core.OrderAdapter;
import app.core.VipOrderResponse;

import com.torvetra.settings.R;
import com.torvetra.settings.utils.ListSorter;
import com.torvetra.settings.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买VIP记录页面
 * 
 */
public class BuyVipRecordActivity extends HostActivity implements BuyVipRecordView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	ListView orderList;
	TextView emptyText;
	OrderAdapter adapter;
	/**
	 * The adapter holds this exact list, so it is only cleared and refilled, never replaced.
	 */
	ArrayList<VipOrderResponse.WareOrderItem> orderItems = new ArrayList<>();
	SwipeRefreshLayout swipeLayout;
	String logTag = "BuyVipRecordActivity";
	private boolean loading = false;

	@Override
	protected int getLayoutId(){
		return R.layout.activity_buy_vip_record;
	}
	@Override
	protected BasePresenter2 createPresenter() {
		return createVipOrderPresenter();
	}
	@Override
	protected void initView() {
		orderList = (ListView) findViewById(R.id.orderList);
		emptyText = (TextView) findViewById(R.id.dataIsNull);
		orderList.setAdapter(adapter);
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// An empty footer at least 100 pixels high leaves space below the last order.
		final View foot = new View(this);
		foot.setMinimumHeight(100);
		orderList.addFooterView(foot);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		swipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN);
		swipeLayout.setDistanceToTriggerSync(120);// in dips
		swipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		swipeLayout.setSize(30);
		swipeLayout.setOnRefreshListener(this);
	}

	@Override
	protected void initData() {
		adapter = new OrderAdapter(BuyVipRecordActivity.this, orderItems);
	}

	@Override
	protected void bindData() {
		// Set first so a pull during the initial load only hides the spinner.
		loading = true;
		((BuyVipRecordPresenter)presenter).loadOrders();
		new VipOrderResponse();
	}

	protected BuyVipRecordPresenter createVipOrderPresenter(){
		return new BuyVipRecordPresenter(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		if (!loading) {
			loading = true;
			((BuyVipRecordPresenter)presenter).loadOrders();
		} else {
			swipeLayout.setRefreshing(false);
		}
	}

	@Override
	public void showOrderList(List<VipOrderResponse.WareOrderItem> wareOrdersList) {
		System.out.println("---------onGetUserVipOrderFinish-------------");
		LogUtils.d(logTag,"---------onGetUserVipOrderFinish-------------");
		swipeLayout.setRefreshing(false);
		// Cleared on every delivered list, empty or not, which lets pull to refresh load again.
		loading = false;
		// A null or empty list shows the empty text and clears rows left from an earlier load.
		if (wareOrdersList == null || wareOrdersList.size() == 0) {
			System.out.println("---------onGetUserVipOrderFinish data is null-------------");
			emptyText.setVisibility(View.VISIBLE);
			orderItems.clear();
			adapter.notifyDataSetChanged();
		}
		else {
			emptyText.setVisibility(View.GONE);
			orderItems.clear();
			ListSorter<VipOrderResponse.WareOrderItem> sorter = new ListSorter<VipOrderResponse.WareOrderItem>();
			// Sorted by getSortday before grouping; the loop keeps that order within each group.
			sorter.sortByMethod(wareOrdersList,"getSortday",true);
			List<VipOrderResponse.WareOrderItem> vipOrders = new ArrayList<>();
			List<VipOrderResponse.WareOrderItem> appOrders = new ArrayList<>();
			for(VipOrderResponse.WareOrderItem wareOrderItem : wareOrdersList){
				// Only orders with buy_category 0 are shown, and those with ware_status 1 or 2
				// come first, e.g. statuses 3, 1, 2 in sorted order display as 1, 2, 3.
				if(wareOrderItem.getBuy_category() == 0){
					if(wareOrderItem.getWare_status() == 1
							|| wareOrderItem.getWare_status() == 2)
						vipOrders.add(wareOrderItem);
					else
						appOrders.add(wareOrderItem);
				}
			}

			orderItems.addAll(vipOrders);
			orderItems.addAll(appOrders);
			System.out.println("---------onGetUserVipOrderFinish wareOrdersList.size-------------"+wareOrdersList.size());
			adapter.notifyDataSetChanged();
		}
	}
}
