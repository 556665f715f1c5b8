/*
 * Shows two app lists and hands each tap to WhiteListPresenterImpl, which is held as an
 * AppHiddenPresenter and reports back through WhiteListView. Both lists use AppHiddenAdapter.
 * whiteListAdapter feeds the outer RecyclerView through a HeaderAdapter, and headerAdapter feeds a
 * RecyclerView inside the inflated header view. onCreate runs findViews, setupAdapters and
 * bindListeners in that order because each one uses fields set by the one before.
 */
package com.torvetra.settings.view;

import app.core.AppHiddenAdapter;
import app.core.WhiteListPresenterImpl;
import app.core.AppHiddenPresenter;
import app.core.HeaderAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.AppInfo;
import com.torvetra.settings.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class WhiteListActivity extends Activity implements
		AppHiddenAdapter.OnItemClickListener, View.OnClickListener, WhiteListView {

	private AppHiddenPresenter presenter;

	private RecyclerView headerRecyclerView;

	private RecyclerView recyclerView;

	private CustomTitleBar titleBar;

	private LayoutInflater inflater;

	private AppHiddenAdapter headerAdapter;
	/**
	 * These are the owned lists passed to the presenter on each tap. onAppsLoaded appends to them,
	 * while onAppsChanged leaves them unchanged.
	 */
	private List<AppInfo> headerApps;

	private AppHiddenAdapter whiteListAdapter;

	private List<AppInfo> whiteApps;

	private HeaderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_white_list);

		findViews();
		setupAdapters();
		bindListeners();
	}

	private void bindListeners() {
		titleBar.setTitleClickListener(this);
		whiteListAdapter.setOnItemClickListener(this);
		headerAdapter.setOnItemClickListener(this);

	}

	private void setupAdapters() {
		headerApps = new ArrayList<AppInfo>();
		whiteApps = new ArrayList<AppInfo>();
		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);

		inflater = LayoutInflater.from(this);
		View headerView = inflater.inflate(R.layout.header_white_list, null);
		// This list is looked up in the detached headerView; the outer list that findViews found
		// has a different id, rv_black_list.
		headerRecyclerView = (RecyclerView) headerView
				.findViewById(R.id.rv_app_unhidden);

		LinearLayoutManager headerManager = new LinearLayoutManager(this);
		headerRecyclerView.setLayoutManager(headerManager);

		headerAdapter = new AppHiddenAdapter(this, null);
		headerRecyclerView.setAdapter(headerAdapter);

		// The presenter takes this activity as its WhiteListView before any tap can reach
		// onItemClick.
		presenter = new WhiteListPresenterImpl(this);
		whiteListAdapter = new AppHiddenAdapter(this, null);
		adapter = new HeaderAdapter(whiteListAdapter);

		adapter.addHeader(headerView);

		recyclerView.setAdapter(adapter);
	}

	private void findViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.ctb);
		recyclerView = (RecyclerView) findViewById(R.id.rv_black_list);
	}

	@Override
	public void onItemClick(View view, AppInfo appStatus) {
		// whiteApps is passed first, then headerApps, which is the reverse of the callbacks'
		// parameter order.
		presenter.handleItemClick(appStatus, whiteApps, headerApps);

	}

	@Override
	public void onAppsLoaded(List<AppInfo> headerApps,
			List<AppInfo> whiteApps) {
		this.headerApps.addAll(headerApps);
		this.whiteApps.addAll(whiteApps);
		// The adapters receive the owned list objects themselves, so after this call they and the
		// fields share the same lists.
		this.whiteListAdapter.setData((ArrayList<AppInfo>) this.whiteApps);
		this.headerAdapter.setData((ArrayList<AppInfo>) this.headerApps);

	}

	@Override
	public void onAppsChanged(List<AppInfo> headerApps,
			List<AppInfo> whiteApps) {
		// New lists go straight to the adapters, and the owned fields are not updated.
		this.whiteListAdapter.setData((ArrayList<AppInfo>) whiteApps);
		this.headerAdapter.setData((ArrayList<AppInfo>) headerApps);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Only the title bar's back id finishes the activity; any other id falls through to
		// default.
		case R.id.system_back:
			finish();
			break;
		default:
			break;
		}

	}

}
