/*
 * Shows a paged list of recommended cooks that can be pulled to refresh. The first load, refresh
 * and load-more all go through doQuery. It requests the list's current page and, on success,
 * replaces or extends mList, which the adapter reads, before telling the list view the load has
 * finished.
 */
package com.quick.cook.fragment;

import android.os.Bundle;

import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.RecommendCookerListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.RecommendCookerListVo;
import com.quick.cook.vo.UserVo;

import java.util.ArrayList;

public class RecommendCookerListFragment extends BaseFragment{
	private NormalXListView mListView;
	private RecommendCookerListAdapter mAdapter;
	/**
	 * Shared with the adapter and setMyListView; it is cleared only when a first page arrives.
	 */
	private ArrayList<UserVo> mList=new ArrayList<UserVo>();

	public static RecommendCookerListFragment getInstance(){
		return new RecommendCookerListFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_recommend_cookerlist;
	}

	@Override
	protected void onCreateView() {

	}

	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
		mListView.setHeaderBgColor(R.color.grey);
		mListView.setFooterBgColor(R.color.grey);
		mAdapter = new RecommendCookerListAdapter(getContext(),mList);
		mListView.setAdapter(mAdapter);
		setMyListView(mListView, false, mList);
		mListView.setPullRefreshEnable(true);

		doQuery();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onRefresh() {
		// reset runs before doQuery so the page number sent is the one after the reset.
		mListView.reset();
		doQuery();
	}

	@Override
	public void onLoadMore() {
		doQuery();
	}

	private void doQuery() {
		RequestParams params = new RequestParams(Constant.RECOMMENDCOOKERLIST);
		params.setContext(getContext());
		params.setSignParser(new MyRequestSign());
		params.setParseCls(RecommendCookerListVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("pageNo", mListView.getPageNo() + "");
		new MyQuery(this).doPost(params, getHandler(),new MyQuery.MyQueryCallback<RecommendCookerListVo>(){
			@Override
			public void success(RecommendCookerListVo vo) {
				if(vo != null){
					// A first page replaces the rows and later pages are appended. For example,
					// page 1 with 10 cooks and then page 2 with 10 gives 20 rows, and a refresh
					// back to page 1 cuts that to the new 10.
					if(mListView.isFirstPage()){
						mList.clear();
					}
					mList.addAll(vo.getCookers());
					mAdapter.notifyDataSetChanged();

					// Passes false as the has-next flag however many cooks came back.
					mListView.finish(vo.getCookers(), false);
				}else {
					mListView.finish(null, false);
				}
			}

			@Override
			public void fail(int errorcode, String errormsg) {
				// On failure mList keeps its current rows and the list shows its error state.
				mListView.noNetworkAndError();
			}
		});
	}
}
