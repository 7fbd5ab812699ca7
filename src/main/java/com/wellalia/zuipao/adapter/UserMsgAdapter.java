/*
 * Adapter for the system message list. Each row shows the title, the content and the time of one
 * message. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.wellalia.zuipao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalia.zuipao.R;
import com.wellalia.zuipao.entity.UserMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表
 */
public class UserMsgAdapter extends BaseAdapter {

	private Context context;
	// 列表在数据到达前就设给了 ListView，先用空表
	private List<UserMsg> list = new ArrayList<UserMsg>();

	public UserMsgAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only the reference is stored. A list the caller changes later shows up the next time rows
	 * are drawn.
	 */
	public void setList(List<UserMsg> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_user_msg, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_message_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_message_content);
			holder.date = (TextView) convertView.findViewById(R.id.tv_message_date);
			// The holder lets a recycled row skip its findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set again on every bind, so a recycled row does not keep stale
		// text.
		UserMsg msg = list.get(position);
		holder.title.setText(msg.getTitle());
		holder.content.setText(msg.getContent());
		holder.date.setText(msg.getCtime());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView date;
	}
}
