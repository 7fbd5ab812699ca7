/*
 * Adapter for the user's saved news list. Each row shows a thumbnail, the title and the news
 * source. Rows are reused through a ViewHolder, and the image loader loads the thumbnail without
 * blocking the UI.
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
import com.wellalia.zuipao.entity.UserFavorite;
import com.wellalia.zuipao.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户收藏列表：图片、标题、来源
 */
public class UserFavoriteAdapter extends BaseAdapter {

	private Context context;
	// 列表在数据到达前就设给了 ListView，先用空表
	private List<UserFavorite> list = new ArrayList<UserFavorite>();

	public UserFavoriteAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Swaps in a new backing list. The adapter keeps the reference itself, not a copy.
	 */
	public void setList(List<UserFavorite> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_user_favorite, null);
			holder = new ViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.ls_fav_thumb);
			holder.title = (TextView) convertView.findViewById(R.id.ls_fav_title);
			holder.res = (TextView) convertView.findViewById(R.id.ls_fav_res);
			// Keeping the holder in the tag means a recycled row reuses its widget lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserFavorite favorite = list.get(position);
		holder.title.setText(favorite.getTitle());
		holder.res.setText(favorite.getNews_resource());
		// displayImage is called on every bind, recycled rows included. The ImageView therefore
		// always gets the URL of the current item, not the one from its previous row. The loader's
		// global configuration is set up in MyApplication.onCreate.
		ImageLoader.getInstance().displayImage(favorite.getThumb(), holder.thumb, ImageUtils.imageLoaderOptions());
		return convertView;
	}

	class ViewHolder {
		ImageView thumb;
		TextView title;
		TextView res;
	}
}
