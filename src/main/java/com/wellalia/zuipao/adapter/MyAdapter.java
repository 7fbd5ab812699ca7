/*
 * Adapts the news list for the main screen and skips the list's first entry, so row n shows entry
 * n+1. Each row shows the title, source, comment count and image, plus a nested MyListView of
 * comment lines built as HTML strings for an IndexAdapter. A stored config entry under a news id
 * marks that news as read and turns the row grey. Tapping a nested comment stores that entry,
 * refreshes the list and opens MoreCommentActivity for the news id.
 */
package com.wellalia.zuipao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalia.zuipao.MoreCommentActivity;
import com.wellalia.zuipao.R;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.entity.MainNews;
import com.wellalia.zuipao.selfdefineview.MyListView;
import com.wellalia.zuipao.utils.ImageUtils;
import com.wellalia.zuipao.utils.IntentUtil;
import com.wellalia.zuipao.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter {
	private Context mContext;
	public MyAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	private List<MainNews> news_summary = null;
	public void setList(List<MainNews> news_summary){
		this.news_summary = news_summary;
	}

	@Override
	public int getCount() {
		// Entry 0 has no row, so five news items give four rows.
		return news_summary.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		// Shifts by one to match getCount, so position 0 returns entry 1.
		return news_summary.get(position+1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolders viewholder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_main, null);
			viewholder = new ViewHolders();
			viewholder.lv_img = (ImageView) convertView.findViewById(R.id.lv_img);
			viewholder.lv_title = (TextView) convertView.findViewById(R.id.lv_title);
			viewholder.head_res = (TextView) convertView.findViewById(R.id.news_res);
			viewholder.coms_counts = (TextView) convertView.findViewById(R.id.coms_counts);
			viewholder.listView = (MyListView) convertView.findViewById(R.id.listView);
			viewholder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolders) convertView.getTag();
		}
		// A non-empty config value for this news id marks it as read. Read rows use grey #969696,
		// and all others use dark #333333.
		final String itemColor = MyApplication.getInstance().getConfig(news_summary.get(position+1).getNews_id());
		if(StringUtil.isNotEmpty(itemColor)){
			viewholder.lv_title.setTextColor(Color.parseColor("#969696"));
			viewholder.head_res.setTextColor(Color.parseColor("#969696"));
			viewholder.coms_counts.setTextColor(Color.parseColor("#969696"));
		}else{
			viewholder.lv_title.setTextColor(Color.parseColor("#333333"));
			viewholder.head_res.setTextColor(Color.parseColor("#333333"));
			viewholder.coms_counts.setTextColor(Color.parseColor("#333333"));
		}
	    viewholder.lv_title.setText(news_summary.get(position+1).getTitle());
	    viewholder.head_res.setText(news_summary.get(position+1).getResuorce());
	    viewholder.coms_counts.setText(news_summary.get(position+1).getCom_counts());
	    // Each nested comment line is HTML. A read row is grey throughout, while an unread row
	    // shows the nick and colon in blue #6097d6 with the content uncolored. For example, nick
	    // "a" and content "hi" give "<font color='#6097d6'>a:</font>hi".
	    List<String> mListItems = new ArrayList<String>();
	    for(int i = 0; i < news_summary.get(position+1).getComment().size(); i++) {
	    	String userName = news_summary.get(position+1).getComment().get(i).getNick()+":";
	    	String content = news_summary.get(position+1).getComment().get(i).getContent();
	    	if(StringUtil.isNotEmpty(itemColor)){
	    		mListItems.add("<font color='#969696'>"+userName+content+"</font>");
	    	}else{
	    		mListItems.add("<font color='#6097d6'>"+userName+"</font>"+content);	    		
	    	}
	    }
	     
	    // A new IndexAdapter is made on each bind, so a recycled row never shows another row's
	    // comments.
	    IndexAdapter indexAdapter = new IndexAdapter(mContext);
	    indexAdapter.setList(mListItems);
	    viewholder.listView.setAdapter(indexAdapter);//设置适配器
	    
	    viewholder.listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
				// Saves the news id under itself as the read marker, then refreshes so this row is
				// drawn in grey before the comment screen opens.
				MyApplication.getInstance().setConfig(news_summary.get(position+1).getNews_id(), news_summary.get(position+1).getNews_id());
				if(StringUtil.isNotEmpty(MyApplication.getInstance().getConfig(news_summary.get(position+1).getNews_id()))){
					notifyDataSetChanged();
				}
				String news_id = news_summary.get(position+1).getNews_id();
				System.out.println("onItemClick news_id:"+news_id);
				IntentUtil.startActivity(MoreCommentActivity.class, new Intent().putExtra("news_id", news_id));
			}
	    });
	    //显示图片
	    String face_url = news_summary.get(position+1).getImg_url();
		// If the holder has no image view, it is looked up again from the row before the image
		// loads.
		if (viewholder.lv_img != null){
			ImageLoader.getInstance().displayImage(face_url, viewholder.lv_img, ImageUtils.imageLoaderOptions());
		}else{
			viewholder.lv_img = (ImageView) convertView.findViewById(R.id.lv_img);
			ImageLoader.getInstance().displayImage(face_url, viewholder.lv_img, ImageUtils.imageLoaderOptions());
		}
	    
		return convertView;
	}

}
