/*
 * Adapter that shows the current user's own comments. Each row shows the comment text, its time
 * and the title of the news item it is on. Rows are reused through a ViewHolder stored in the
 * view's tag.
 */
package com.wellalia.zuipao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalia.zuipao.R;
import com.wellalia.zuipao.entity.UserComments;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评论列表：评论内容、时间和所评论的新闻标题
 */
public class UserCommentsAdapter extends BaseAdapter {

	private Context context;
	// 列表在数据到达前就设给了 ListView，先用空表
	private List<UserComments> list = new ArrayList<UserComments>();

	public UserCommentsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list reference. Rows show the new list the next time the ListView asks the
	 * adapter.
	 */
	public void setList(List<UserComments> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_user_comments, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			// The holder is kept as the tag, so a recycled row skips the three findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set again on each bind, because a recycled row still shows the previous
		// item's text.
		UserComments comment = list.get(position);
		holder.content.setText(comment.getContent());
		holder.date.setText(comment.getCtime());
		holder.title.setText(comment.getTitle());
		return convertView;
	}

	class ViewHolder {
		TextView content;
		TextView date;
		TextView title;
	}
}
