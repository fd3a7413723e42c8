/*
 * Live user search: every text change whose trimmed input is non-blank posts a first-page
 * SEARCHUSER request and shows the results in a ListView. The search button opens
 * SearchUserDetailActivity with the trimmed keyword for the full paged list. Two fields guard
 * against late replies. querySeq numbers each request so that only the newest reply touches the
 * list. cancelSearch is set when the box is emptied, so a reply that arrives after clearing hides
 * the list instead of showing it again.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.adapter.MyfocusAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.SearchUserVo;
import com.quick.cook.vo.UserVo;

import java.util.ArrayList;

public class SearchUserActivity extends BaseActivity {

	private ImageView iv_back,iv_clear;
	private EditText et_keyword;
	private TextView tv_search;
	private ListView mListView;
	
	private ArrayList<UserVo> mList = new ArrayList<UserVo>();
	private MyfocusAdapter mAdapter;
	
	/**
	 * Set false just before each query and true when the box becomes empty; success reads it to
	 * drop results that belong to cleared input.
	 */
	private boolean cancelSearch = true;
	/**
	 * Bumped once per request, and each callback keeps its own copy to compare against.
	 */
	private int querySeq = 0;
	
	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		StatusBarUtil.setStatusColor(SearchUserActivity.this, false, true, R.color.white);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		et_keyword = (EditText)findViewById(R.id.et_keyword);
		iv_clear = (ImageView)findViewById(R.id.iv_clear);
		mListView = (ListView)findViewById(R.id.mlistview);
		tv_search = (TextView) findViewById(R.id.tv_search);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// back() is run before finish() so the base class's back handling happens first.
				back();
				finish();
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is ignored, so the detail screen always gets a
				// non-empty keyword.
				if(et_keyword != null){
					String keyword = et_keyword.getText().toString().trim();
					if(!StringUtil.isNull(keyword)){
						jump(keyword);
					}
				}
			}
		});
		iv_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				et_keyword.setText("");
			}
		});
		
		et_keyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace-only input such as "  " shows the clear button but sends no query, so
				// cancelSearch and the list stay as they were.
				if(s!=null&&s.length()>0){
					iv_clear.setVisibility(View.VISIBLE);
					String keyword = s.toString().trim();
					if(!StringUtil.isNull(keyword)){
						cancelSearch = false;
						doQuery(keyword);
					}
				}else{
					iv_clear.setVisibility(View.INVISIBLE);
					cancelSearch = true;
					// Clearing does not bump querySeq; the newest pending reply still passes the
					// sequence check and is hidden only through cancelSearch.
					mListView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		mAdapter = new MyfocusAdapter(SearchUserActivity.this, mList);
		mAdapter.hideBtn();
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void back() {
		super.back();
	}

	private void jump(String keyword) {
		Intent it = new Intent(SearchUserActivity.this, SearchUserDetailActivity.class);
		it.putExtra("keyword", keyword);
		startActivity(it);
	}
	
	private void doQuery(String keyword) {
		RequestParams params = new RequestParams(Constant.SEARCHUSER);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		params.setParseCls(SearchUserVo.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		// Only the first page is requested here; paging is left to the detail screen.
		params.addParameter("keyword", StringUtil.encode(keyword));
		params.addParameter("pageNo", "1");
		// Example: typing "a" then "ab" issues requests 1 and 2. If reply 1 arrives after request
		// 2 is sent, 1 != 2 and it is dropped.
		final int seq = ++querySeq;
		MyQuery myQuery = new MyQuery(SearchUserActivity.this);
		myQuery.doPost(params, getHandler(), new MyQuery.MyQueryCallback<SearchUserVo>() {

			@Override
			public void success(SearchUserVo vo) {
				if (seq != querySeq) {
					return;
				}
				if (vo != null && !cancelSearch) {
					// A non-null list replaces the contents entirely; an empty list still makes
					// the ListView visible, only with no rows.
					if (vo.getList() != null) {
						mList.clear();
						mList.addAll(vo.getList());
						mAdapter.notifyDataSetChanged();
						mListView.setVisibility(View.VISIBLE);
					}else{
						mListView.setVisibility(View.GONE);
					}
				}else{
					mListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void fail(int errorCode, String errorMsg) {
				// Stale failures are ignored too, so an old error cannot hide results from a newer
				// successful request.
				if (seq != querySeq) {
					return;
				}
				mListView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_searchuser;
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
}
