/*
 * Shows every user matching a keyword from the intent, as a paged NormalXListView with
 * pull-to-refresh and load-more. initUIandLogic wires the adapter, shows a wait dialog and starts
 * the first doQuery. onRefresh resets the list view and then queries again, while onLoadMore
 * queries again directly. Each request uses the page number the list view reports, and each reply
 * is passed back to the list view through finish or noNetworkAndError.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.MyfocusAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.SearchUserVo;
import com.quick.cook.vo.UserVo;

import java.util.ArrayList;

public class SearchUserDetailActivity extends BaseActivity{

	private NormalXListView mListView;
	private MyfocusAdapter mAdapter;
	
	private ArrayList<UserVo> mList = new ArrayList<UserVo>();
	private String keyword = "";
	
	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		StatusBarUtil.setStatusColor(SearchUserDetailActivity.this, false, true, R.color.white);
		Intent it = getIntent();
		if(it!=null){
			Bundle b = it.getExtras();
			// The "" default means a missing key gives an empty keyword, not null. There is no
			// emptiness check, so a request is still sent.
			if(b!=null)
				keyword = b.getString("keyword","");
		}
		setTitleText(keyword);
		needBackImg();
		mListView = (NormalXListView) findViewById(R.id.xlistview);
		mListView.setHeaderBgColor(R.color.grey);
		mListView.setFooterBgColor(R.color.grey);
		mAdapter = new MyfocusAdapter(SearchUserDetailActivity.this, mList);
		mAdapter.hideBtn();
		mListView.setAdapter(mAdapter);
		setMyListView(mListView, false, mList);
		mListView.setPullRefreshEnable(true);
		getDialogUtil().showWaitDialog();
		doQuery();
	}
	
	private void doQuery() {
		RequestParams params = new RequestParams(Constant.SEARCHUSER);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(SearchUserVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("keyword", StringUtil.encode(keyword));
		// Paging state lives in the list view. onRefresh calls reset before doQuery so the page
		// number is read after the reset.
		params.addParameter("pageNo", mListView.getPageNo()+"");
		MyQuery myQuery = new MyQuery(SearchUserDetailActivity.this);
		myQuery.doPost(params, getHandler(), new MyQuery.MyQueryCallback<SearchUserVo>() {

			@Override
			public void success(SearchUserVo vo) {
				if (vo != null) {
					// hasNextPage is passed along so the list view knows whether more pages exist;
					// a null reply counts as no items and no next page.
					mListView.finish(vo.getList(), vo.hasNextPage());
				}else{
					mListView.finish(null, false);
				}
			}

			@Override
			public void fail(int errorCode, String errorMsg) {
				// Request failures and network errors both land here.
				mListView.noNetworkAndError();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_myfocus;
	}

	@Override
	public void onRefresh() {
		mListView.reset();
		doQuery();
	}

	@Override
	public void onLoadMore() {
		doQuery();
	}
	
}
