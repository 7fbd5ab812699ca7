/*
 * Adapter for a single-line list of comment previews. Each string item is parsed as HTML, so
 * markup such as font colour tags shows as styled text.
 */
package com.wellalia.zuipao.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalia.zuipao.R;

import java.util.List;

/**
 * 新闻列表每一行里的评论预览：每项是一段 font 标记（昵称:内容），按 HTML 显示
 */
public class IndexAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mListItems;

	public IndexAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setList(List<String> mListItems) {
		this.mListItems = mListItems;
	}

	@Override
	public int getCount() {
		// No list has been set until setList is called. Returning 0 then keeps getItem and getView
		// from being called on a null list.
		return mListItems == null ? 0 : mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_main_item, null);
			text = (TextView) convertView.findViewById(R.id.text);
			// The row's only TextView is stored as the tag itself, so no holder class is needed.
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		// Each string is parsed as HTML on every bind. Any markup it contains shows as styling,
		// not as literal text.
		text.setText(Html.fromHtml(mListItems.get(position)));
		return convertView;
	}
}
