/*
 * Shows two lists of apps on one screen and passes each tap to a presenter. The outer RecyclerView
 * shows unhiddenAdapter through a HeaderAdapter, and the header view given to it holds a second
 * RecyclerView fed by hiddenAdapter. onCreate must run findViews, setupAdapters and bindListeners
 * in that order, because each step uses fields set by the one before. The presenter reports back
 * through onAppsLoaded, which fills the two owned lists, and through onAppsChanged, which hands
 * new lists straight to the adapters.
 */
package com.torvetra.settings.view;

import app.core.AppHiddenAdapter;
import app.core.AppHiddenPresenter;
import app.core.AppHiddenPresenterImpl;
import app.core.HeaderAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.AppInfo;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class AppHiddenActivity extends Activity implements
		AppHiddenAdapter.OnItemClickListener, View.OnClickListener, HiddenAppsView {

	private AppHiddenPresenter presenter;

	private RecyclerView headerRecyclerView;

	private RecyclerView recyclerView;

	private CustomTitleBar titleBar;

	private LayoutInflater inflater;

	private AppHiddenAdapter hiddenAdapter;
	/**
	 * These are the activity's own lists. onItemClick passes them, not the adapters' data, to the
	 * presenter, and onAppsChanged does not update them.
	 */
	private List<AppInfo> hiddenApps;

	private AppHiddenAdapter unhiddenAdapter;

	private List<AppInfo> unhiddenApps;

	private HeaderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_app_hidden);

		findViews();
		setupAdapters();
		bindListeners();

	}

	private void bindListeners() {
		titleBar.setTitleClickListener(this);
		unhiddenAdapter.setOnItemClickListener(this);
		hiddenAdapter.setOnItemClickListener(this);
	}

	private void setupAdapters() {

		hiddenApps = new ArrayList<AppInfo>();
		unhiddenApps = new ArrayList<AppInfo>();
		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);

		inflater = LayoutInflater.from(this);
		// It is inflated without a parent because it is attached later through adapter.addHeader,
		// not placed in the activity layout.
		View headerView = inflater.inflate(R.layout.header_app_hidden, null);
		// This uses the same id as the outer list but is looked up inside headerView, so it finds
		// the header's own RecyclerView and not the one that findViews stored.
		headerRecyclerView = (RecyclerView) headerView
				.findViewById(R.id.rv_app_unhidden);

		LinearLayoutManager headerManager = new LinearLayoutManager(this);
		headerRecyclerView.setLayoutManager(headerManager);

		hiddenAdapter = new AppHiddenAdapter(this, null);
		headerRecyclerView.setAdapter(hiddenAdapter);

		// The presenter is created before any listener is bound, so onItemClick can rely on it.
		presenter = new AppHiddenPresenterImpl(this);
		unhiddenAdapter = new AppHiddenAdapter(this, null);
		adapter = new HeaderAdapter(unhiddenAdapter);

		adapter.addHeader(headerView);

		recyclerView.setAdapter(adapter);
	}

	private void findViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.ctb);
		recyclerView = (RecyclerView) findViewById(R.id.rv_app_unhidden);
	}

	@Override
	public void onItemClick(View view, AppInfo appStatus) {
		// unhiddenApps is passed before hiddenApps, which is the reverse of the order that
		// onAppsLoaded and onAppsChanged receive them.
		presenter.handleItemClick(appStatus, unhiddenApps, hiddenApps);

	}

	@Override
	public void onAppsLoaded(List<AppInfo> hiddenApps,
			List<AppInfo> unhiddenApps) {
		// addAll appends to the lists created in setupAdapters, and the adapters are then given
		// those same list objects.
		this.hiddenApps.addAll(hiddenApps);
		this.unhiddenApps.addAll(unhiddenApps);
		this.unhiddenAdapter.setData((ArrayList<AppInfo>) this.unhiddenApps);
		this.hiddenAdapter.setData((ArrayList<AppInfo>) this.hiddenApps);
		LogUtils.i("TAG", unhiddenApps.toString());

	}

	@Override
	public void onAppsChanged(List<AppInfo> hiddenApps,
			List<AppInfo> unhiddenApps) {
		// Unlike onAppsLoaded, these lists go to the adapters directly, and the owned fields keep
		// their earlier contents.
		this.unhiddenAdapter.setData((ArrayList<AppInfo>) unhiddenApps);
		this.hiddenAdapter.setData((ArrayList<AppInfo>) hiddenApps);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The title bar routes its clicks to this listener; only the system_back id finishes the
		// activity, and every other id is ignored.
		case R.id.system_back:
			finish();
			break;
		default:
			break;
		}

	}

}
