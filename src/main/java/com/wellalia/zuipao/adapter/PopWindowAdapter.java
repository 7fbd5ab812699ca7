/*
 * Binds a list of PopDetail entries to popup rows, each showing the entry's name and its image
 * resource. The rows reuse inflated views through a nested holder that is kept as the row's tag.
 */
package com.wellalia.zuipao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalia.zuipao.R;
import com.wellalia.zuipao.entity.PopDetail;

import java.util.List;

public class PopWindowAdapter extends BaseAdapter {

	private Context mContext;
	public PopWindowAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	private List<PopDetail> detailList = null;
	public void setList(List<PopDetail> detailList){
		this.detailList = detailList;
	}

	@Override
	public int getCount() {
		// Needs setList to have been called first, because detailList starts out null.
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolders viewholder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_popwindow, null);
			viewholder = new ViewHolders();
			viewholder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewholder.lv_title = (TextView) convertView.findViewById(R.id.lv_title);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolders) convertView.getTag();
		}

		// Only positions 0 to 5 are filled in. A row at position 6 or later shows whatever its
		// newly inflated or recycled view already holds.
		if(position<6){
			viewholder.lv_title.setText(detailList.get(position).getName());
			viewholder.imageView.setImageResource(detailList.get(position).getImageRes());
		}
	    
		return convertView;
	}

	/**
	 * Inside this class, the name ViewHolders refers to this nested holder, not to the
	 * package-level class of the same name.
	 */
	class ViewHolders{
		ImageView imageView;
		TextView lv_title;
	}
}
