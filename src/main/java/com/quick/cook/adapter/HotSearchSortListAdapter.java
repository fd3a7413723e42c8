/*
 * Shows a ranked list of hot search keywords, numbering rows from 1, highlighting the top three
 * and using a smaller index font from rank 100 on. Each row shows the keyword, its search count
 * shortened by StringUtil, and a time value. Tapping a row that has a keyword opens the search
 * results screen with the keyword and type as string extras. It then posts a SearchCookEvent
 * carrying a SearchHistoryVo to the default EventBus.
 */
package com.quick.cook.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.activity.SearchCookDetailActivity;
import com.quick.cook.vo.SearchCookEvent;
import com.quick.cook.vo.SearchCookVo;
import com.quick.cook.vo.SearchHistoryVo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HotSearchSortListAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<SearchCookVo> mList;
	
	public HotSearchSortListAdapter(Context context, ArrayList<SearchCookVo> list){
		this.mContext = context;
		this.mList = list;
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
		return position;
	}
	
	class ViewHolder{
		TextView tv_index;
		TextView tv_title;
		TextView tv_searchnum;
		TextView tv_num;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_hotsearch_list, null);

			holder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_searchnum = (TextView) convertView.findViewById(R.id.tv_searchnum);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

			convertView.setTag(holder);//绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
		}
		
		final SearchCookVo vo = mList.get(position);
		if(vo!=null){
			// Positions 0 to 2 are ranks 1 to 3; both branches set a colour because rows are
			// recycled.
			if(position<3){
				holder.tv_index.setTextColor(mContext.getResources().getColor(R.color.orange));
			}else{
				holder.tv_index.setTextColor(mContext.getResources().getColor(R.color.lighttext));
			}
			// Position 99 is rank 100, whose label "100." is the first to get 12dp instead of
			// 15dp.
			if(position>=99){
				holder.tv_index.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			}else{
				holder.tv_index.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			}
			// The label is 1-based, so position 0 reads "1.".
			holder.tv_index.setText((position+1)+".");
			holder.tv_title.setText(vo.getKeyword());
			holder.tv_searchnum.setText(StringUtil.thounsandToKAndWan(vo.getCount(), 1)+" 次搜索");
			holder.tv_num.setText(vo.getTime());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null or empty keyword makes the tap do nothing: no screen opens and no
					// event is posted.
					if(!StringUtil.isNull(vo.getKeyword())){
						Intent intent = new Intent(mContext, SearchCookDetailActivity.class);
						intent.putExtra("keyword", vo.getKeyword());
						// Type is sent as a String, so the receiving screen has to read it back as
						// a string extra.
						intent.putExtra("type", vo.getType()+"");
						mContext.startActivity(intent);
						// Posted on every tap that has a keyword, so repeated taps on the same
						// keyword post repeated history events.
						EventBus.getDefault().post(new SearchCookEvent(new SearchHistoryVo(vo.getKeyword(),vo.getType())));
					}
				}
			});
		}
		
		return convertView;
	}

}
