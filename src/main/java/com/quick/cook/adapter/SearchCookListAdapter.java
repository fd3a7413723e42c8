/*
 * Shows a list of search suggestions, one row per SearchCookVo, with the row text set to the
 * item's keyword. Tapping a row that has a non-empty keyword first saves a SearchHistoryVo through
 * the owning SearchCookActivity's addHistory. It then opens SearchCookDetailActivity, passing the
 * keyword and the type as string extras.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.activity.SearchCookActivity;
import com.quick.cook.activity.SearchCookDetailActivity;
import com.quick.cook.vo.SearchCookVo;
import com.quick.cook.vo.SearchHistoryVo;

import java.util.ArrayList;

public class SearchCookListAdapter extends BaseAdapter {
	
	/**
	 * Typed as SearchCookActivity rather than a plain Context so the click handler can call
	 * addHistory on it.
	 */
	private SearchCookActivity mContext;
	/**
	 * Holds the caller's list reference, so getCount and getView read whatever that list contains
	 * when the view refreshes.
	 */
	private ArrayList<SearchCookVo> mList;
	private String keyword;

	public SearchCookListAdapter(SearchCookActivity context,
			ArrayList<SearchCookVo> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	public void setKeyword(String keyword){
		this.keyword = keyword;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; the TextView is cached in the
		// tag so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.item_searchcook_list, null);

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SearchCookVo vo = mList.get(position);
		if (vo != null) {
			holder.tv_title.setText(vo.getKeyword());

			// The listener is set on every bind, so a recycled row opens the item now at this
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!StringUtil.isNull(vo.getKeyword())){
						SearchCookListAdapter.this.mContext.addHistory(new SearchHistoryVo(vo.getKeyword(), vo.getType()));
						Intent intent = new Intent(mContext,SearchCookDetailActivity.class);
						intent.putExtra("keyword",vo.getKeyword());
						// Appending "" turns the type into a String, so the receiver must read it
						// as a string extra.
						intent.putExtra("type",vo.getType()+"");
						mContext.startActivity(intent);
					}
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
	}
}
