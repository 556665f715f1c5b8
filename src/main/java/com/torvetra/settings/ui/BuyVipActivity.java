/*
 * Shows the account's or a stored virtual user's name, photo and VIP expiry, lists the VIP wares
 * BuyVipPresenter loads, and runs a purchase. bindData calls loadVipWares, and showWareList builds
 * one item view per ware. A tap selects a ware, submit calls buyWare, and onBuyResult keeps the
 * order and starts payment. A pay-result broadcast then triggers queryOrderStatus, whose answer
 * reaches onOrderStatus. After success, queryVipStatus refreshes the expiry through onVipStatus,
 * and leaving the page hands remain_days and valid_time back to the caller; selectedVipType,
 * buyOrder, wxPayErrCode and loading are the state these callbacks share.
 */
package com.torvetra.settings.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BasePresenter2;
import app.core.BuyVipPresenter;
import app.core.HostActivity;
import com.bumptech.glide.Glide;
import app.core.SettingsSqlManager;
import app.core.VipWareResponseBean;
import app.core.BuyVipView;
import app.core.VipBuyResponseBean;
import app.core.VipStatusResponse;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.bean.VirtualUserInfo;
import com.torvetra.settings.dialog.ConfirmPayDialog;
import com.torvetra.settings.utils.AccountPrefs;
import com.torvetra.settings.utils.ListSorter;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.PrefsObjectStore;
import com.torvetra.settings.utils.PriceFormatter;
import com.torvetra.settings.utils.SettingsUtils;
import com.torvetra.settings.utils.StringUtils;
import com.torvetra.settings.widget.RoundImageView;
import com.torvetra.settings.widget.VipTypeItemView;

import java.util.ArrayList;

/**
 * 购买VIP页面
 * 
 */
public class BuyVipActivity extends HostActivity implements BuyVipView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ConfirmPayDialog.ConfirmListener {

	TextView deadlineText;
	LinearLayout vipTypeLayout;
	ImageView topBgImage;
	SwipeRefreshLayout swipeLayout;
	Bitmap topBgBitmap;
	BroadcastReceiver payResultReceiver;
	/**
	 * Ware chosen by the last item tap; submit sends its id, and onConfirm resets it to null so a
	 * later submit only logs.
	 */
	VipWareResponseBean.WareListBean selectedVipType;
	ConfirmPayDialog payDialog;
	Button submitButton;
	TextView userNameText;
	RoundImageView photoImage;
	int[] vipCategories;
	private SharedPreferences prefs;
	private PrefsObjectStore cacheHelper;

	UserInfo userInfo;
	VirtualUserInfo virtualUser = null;
	/**
	 * Order returned by the last buyWare; the pay-result receiver needs its order number, so a
	 * broadcast that arrives before onBuyResult is only logged.
	 */
	VipBuyResponseBean.PayBody buyOrder;
	String logTag = "BuyVipActivity";
	/**
	 * Set only by onVipStatus; while it is null, leaving the page sets no result, so the caller
	 * gets Android's default RESULT_CANCELED.
	 */
	VipStatusResponse.VipStatusBody vipStatus = null;
	/**
	 * Stops ware loads from overlapping: it is set before each loadVipWares and cleared only in
	 * showWareList, so pulls to refresh are ignored until a list arrives.
	 */
	private boolean loading = false;

	@Override
	protected int getLayoutId(){
		return R.layout.activity_buy_vip;
	}

	@Override
	protected BasePresenter2 createPresenter(){
		return  createVipPresenter();
	}

	@Override
	protected void initView() {
		vipTypeLayout = (LinearLayout)  findViewById(R.id.vip_type_layout);
		vipCategories = getResources().getIntArray(R.array.vipCategory);
		submitButton = (Button) findViewById(R.id.submit);
		userNameText = (TextView) findViewById(R.id.uesrName);
		deadlineText = (TextView) findViewById(R.id.deadlineText);
		photoImage = (RoundImageView) findViewById(R.id.iv_photo);
		topBgImage = (ImageView) findViewById(R.id.top_bg);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		swipeLayout.setColorSchemeColors(Color.BLUE, Color.GREEN);
		swipeLayout.setDistanceToTriggerSync(120);
		swipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		swipeLayout.setSize(30);
		swipeLayout.setOnRefreshListener(this);
		topBgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.vip_top_bg);
		topBgImage.setImageBitmap(topBgBitmap);
	}

	@Override
	protected void initData() {
		// userInfo may be null; the deadline, submit and pay-result paths check it, and the last
		// two then only log.
		userInfo = SettingsSqlManager.getInstance().getUserInfo();
		prefs = getSharedPreferences("test59", Context.MODE_PRIVATE);
		cacheHelper = new PrefsObjectStore(prefs);
		// A stored virtual profile, when present, replaces the account's name and photo in
		// bindData.
		if (PrefsObjectStore.getObject(this, "virtual_info") != null) {
			virtualUser = (VirtualUserInfo) PrefsObjectStore.getObject(this, "virtual_info");
		}
		// Registered here and unregistered in onDestroy, so the receiver stays active until the
		// activity is destroyed.
		registerPayReceiver();
	}

	@Override
	protected void bindData() {
		// The virtual profile is used only when its nickname is non-empty; otherwise the account
		// nickname is shown, or R.string.name_init if it is empty, and Glide loads the photo from
		// the stored PHOTO_URL.
		if (virtualUser != null && !TextUtils.isEmpty(virtualUser.getNickname()) ) {
	        // 头像
			byte[] bmpByte = virtualUser.getPhotobyte();
			if (bmpByte != null && bmpByte.length > 0) {
				Bitmap bmp = BitmapFactory.decodeByteArray(bmpByte, 0, bmpByte.length);
				photoImage.setImageBitmap(bmp);
			}
			// 昵称
			userNameText.setText(virtualUser.getNickname());
		} else {
			// 昵称
			userNameText.setText(userInfo != null && !StringUtils.isEmpty(userInfo.getNickname())
					? userInfo.getNickname() : getResources().getString(R.string.name_init));
			// 头像
			SharedPreferences preferences = AccountPrefs.getPrefs();
			String photoUrl = preferences.getString("PHOTO_URL", "");
			Glide.with(this).load(photoUrl).placeholder(R.mipmap.head_portrait).into(photoImage);
		}
		
		// 会员截止日期
		if (userInfo != null && userInfo.getRemain_days() >= 0 && !StringUtils.isEmpty(userInfo.getValid_time())) {
			deadlineText.setText(getString(R.string.vip_valid_time1, SettingsUtils.formatDate(userInfo.getValid_time(), "yyyy-MM-dd")));
		} else {
			deadlineText.setText(R.string.not_vip);
		}
		// Set before the request so a pull to refresh during this first load is ignored.
		loading = true;
		((BuyVipPresenter) presenter).loadVipWares();
	}

	protected BuyVipPresenter createVipPresenter(){
		return new BuyVipPresenter(this);
	}

	/**
	 * position is the ware's index after sorting in showWareList; the click listener compares it
	 * with each child's getItemId to find the other items.
	 */
	private void addVipTypeItem(VipWareResponseBean.WareListBean item,int position){
		VipTypeItemView itemView = new VipTypeItemView(this, position, item);
		if (itemView != null) {
			itemView.setItemClickListener(new VipTypeItemView.ItemClickListener() {
				@Override
				public void onItemClick(int position,VipWareResponseBean.WareListBean item) {
					selectedVipType = item;
					for (int i = 0; i < vipTypeLayout.getChildCount(); i++) {
						View view = vipTypeLayout.getChildAt(i);
						if (view instanceof VipTypeItemView) {
							VipTypeItemView orderItemView = (VipTypeItemView) view;
							// Every other item is deselected; the tapped item's own state is left
							// to VipTypeItemView.
							if (position != orderItemView.getItemId()) {
								(orderItemView).selectState(false);
							}
						}
					}
					// The price goes into the button label, e.g. if PriceFormatter returns "30"
					// the format argument becomes "  ¥30".
					submitButton.setText(getString(R.string.vip_buy_submit, "  ¥" + PriceFormatter.format(item.getDiscount_price())));
					submitButton.setEnabled(true);
				}
			});
			if (vipTypeLayout != null)
				vipTypeLayout.addView(itemView);
		}
	}
	
	/**
	 * errCode from the latest pay-result broadcast that carried extras; it stays -1 until one
	 * arrives and keeps its old value if a later broadcast has none.
	 */
	int wxPayErrCode = -1;
	/**
	 * 注册通过微信返回广播
	 */
	private void registerPayReceiver() {
		payResultReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				if (intent.getExtras() != null)
					wxPayErrCode = intent.getExtras().getInt("errCode");
				Log.d(logTag, "----------收到微信支付完成通知-----------");
				// The order status can only be queried with both the pending order and the user's
				// id and token; otherwise the broadcast is dropped.
				if (buyOrder == null){
					Log.d(logTag, "----------buyVipWareBody is null-----------");
				}
				else if (userInfo == null){
					Log.d(logTag, "----------user_info is null-----------");
				}
				else {
					BuyVipPresenter moudule = (BuyVipPresenter) presenter;
					moudule.queryOrderStatus(userInfo.getGodin_id(),buyOrder.getOrder_number(),userInfo.getToken());
				}
			}
		};
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.torvetra.request_wxpay_result");
		registerReceiver(payResultReceiver, intentfilter);
	}

	@Override
	public void onOrderStatus(int type) {
		// Types other than 0 and 1 show nothing.
		switch (type) {
			case 0://支付失败
				// A query result of 0 after a broadcast errCode of 0 shows the order-processing
				// dialog instead of the failure one.
				if(wxPayErrCode == 0){
					showPayDialog(R.string.order_dispose_message, R.mipmap.pay_order_dispose);
				}
				else{
					// 支付失败对话框
					showPayDialog(R.string.pay_def_message, R.mipmap.pay_def);
				}
				break;
			// On success the VIP status is fetched again, so the expiry text and the result
			// returned to the caller reflect the purchase.
			case 1:
				// 支付成功对话框
				showPayDialog(R.string.pay_succeed_message, R.mipmap.pay_succeed_icon);
				((BuyVipPresenter)presenter).queryVipStatus();
				break;
		}
	}

	public void showPayDialog(int message, int iconRes) {
		// Each call makes a new dialog with this activity as its listener, so confirming it runs
		// onConfirm and clears the selection.
		payDialog = new ConfirmPayDialog(this, message, iconRes, this);
		payDialog.setCanceledOnTouchOutside(true);
		payDialog.show();
	}

	@Override
	public void onVipStatus(VipStatusResponse.VipStatusBody user) {
		vipStatus = user;
		LogUtils.e(logTag, "---------onGetUserVipStatusFinish remain_days-------");
		// Same rule as in bindData: a non-negative remain_days together with a valid_time shows
		// the date.
		if (user != null && user.getRemain_days() >= 0 && !StringUtils.isEmpty(user.getValid_time())) {
			deadlineText.setText(getString(R.string.vip_valid_time1, SettingsUtils.formatDate(user.getValid_time(), "yyyy-MM-dd")));
		} else {
			deadlineText.setText(R.string.not_vip);
		}
	}

	@Override
	public void onBuyResult(VipBuyResponseBean.PayBody payBody) {
		// Stored even when null, so the next pay-result broadcast then does nothing.
		buyOrder = payBody;
		if(payBody != null){
			BuyVipPresenter moudule = (BuyVipPresenter) presenter;
			moudule.startPay(payBody.toMap());
		}
	}

	@Override
	public void showWareList(ArrayList<VipWareResponseBean.WareListBean> listData) {
		// Each new list clears the price from the button and rebuilds every item view, though
		// selectedVipType keeps the old ware until a tap or onConfirm.
		submitButton.setText(getString(R.string.vip_buy_submit, ""));
		swipeLayout.setRefreshing(false);
		loading = false;
		vipTypeLayout.removeAllViews();
		if (listData != null && listData.size() > 0) {
			ListSorter<VipWareResponseBean.WareListBean> sorter = new ListSorter<>();
			// The getPriority sort runs last, so priority sets the main order; the getDays order
			// survives only among equal priorities, and only if ListSorter keeps ties in place.
			sorter.sortByMethod(listData, "getDays", false);
			sorter.sortByMethod(listData, "getPriority", true);
			for (int i = 0; i < listData.size(); i++) {
				// 设置VIP类型项目
				VipWareResponseBean.WareListBean item = listData.get(i);
				addVipTypeItem(item,i);
			}
		}
	}


	@Override
	public void onConfirm() {
		// Runs when the pay dialog is confirmed: it drops the selection and deselects all items;
		// the button stays enabled, but a submit with no selection only logs.
		selectedVipType = null;
		for (int i = 0; i < vipTypeLayout.getChildCount(); i++) {
			View view = vipTypeLayout.getChildAt(i);
			if (view instanceof VipTypeItemView) {
				VipTypeItemView orderItemView = (VipTypeItemView) view;
				orderItemView.selectState(false);
			}
		}
		submitButton.setText(getString(R.string.vip_buy_submit, ""));
	}

	@Override
	public void onRefresh() {
		// A pull while a load is running just hides the spinner.
		if (!loading) {
			loading = true;
			((BuyVipPresenter) presenter).loadVipWares();
		} else {
			swipeLayout.setRefreshing(false);
		}
	}
	
	@Override
	public void onBackPressed() {
		// After onVipStatus has run, the launching intent is reused to carry remain_days and
		// valid_time back as the result.
		if (vipStatus != null) {
			// 传过去
			Intent intent = getIntent();
			intent.putExtra("remain_days", vipStatus.getRemain_days());
			intent.putExtra("valid_time", vipStatus.getValid_time());
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			// Same result as onBackPressed, followed by finish.
			if (vipStatus != null) {
				// 传过去
				Intent data = getIntent();
				data.putExtra("remain_days", vipStatus.getRemain_days());
				data.putExtra("valid_time", vipStatus.getValid_time());
				setResult(RESULT_OK, data);
			}
			finish();
			break;
		case R.id.buyRecordText:
			startActivity(new Intent(BuyVipActivity.this, BuyVipRecordActivity.class));
			break;
		case R.id.serveText:
			startActivity(new Intent(BuyVipActivity.this, VipServiceTermsActivity.class));
			break;
		case R.id.submit:
			// Needs both a user and a selected ware; the order comes back through onBuyResult.
			if (userInfo != null && selectedVipType != null) {
				((BuyVipPresenter)presenter).buyWare(userInfo.getGodin_id(),selectedVipType.getId(),userInfo.getToken());
			} else {
				Log.d(logTag, "----------user_info is null or selectBean isnull-----------");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(payResultReceiver!=null){
			unregisterReceiver(payResultReceiver);
		}
		if (topBgBitmap != null){
			// The bitmap is recycled only here, once the activity is gone, because topBgImage
			// draws it until then.
			topBgBitmap.recycle();
			topBgBitmap = null;
			System.gc();
		}
	}

}
