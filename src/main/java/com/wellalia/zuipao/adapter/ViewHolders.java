/*
 * Holds a news row's child views for MyAdapter, which fills it once for each inflated row and
 * keeps it as the row's tag.
 */
package com.wellalia.zuipao.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalia.zuipao.selfdefineview.MyListView;

class ViewHolders{
	TextView head_res,lv_title,coms_counts,com_one_username,com_one,com_two_username,com_two,com_three_username,com_three;
	MyListView listView;
	ImageView lv_img;
	LinearLayout ll_item;
}
