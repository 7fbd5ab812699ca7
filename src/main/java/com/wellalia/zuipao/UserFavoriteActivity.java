/*
 * Shows the logged-in user's saved news items in a pull-to-refresh list, loads them page by page
 * on background threads and deletes one on long press after confirmation. Worker threads change
 * the shared msgNewList and post integer codes to handler. The handler then gives that list to the
 * adapter or shows a toast, and ends the refresh indicator. initView creates the handler before
 * getData starts the first load, because the worker posts to it. Pull-down restarts from offset 0
 * and clears the list. Pull-up moves the offset forward and appends. Taps and long presses index
 * into msgNewList.
 */
package com.wellalia.zuipao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellalia.zuipao.adapter.UserFavoriteAdapter;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.UserFavorite;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.utils.GsonUtil;
import com.wellalia.zuipao.utils.LogUtil;
import com.wellalia.zuipao.utils.StringUtil;
import com.wellalia.zuipao.utils.ToastUtil;
import com.wellalia.zuipao.widget.MaterialDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户收藏的新闻
 */
public class UserFavoriteActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView listView; //用户收藏列表
	private ImageView imageView;
	private int offset=0;                         //最初页数
	private int limit=10;                         //每次刷新显示数量
	/**
	 * Holds only the most recently parsed page and is replaced on each fetch.
	 */
	private List<UserFavorite> msgList=new ArrayList<UserFavorite>();  //用户收藏list
	/**
	 * The accumulated list the adapter shows; click, long-press and delete code index into it, so
	 * its order must match the rows on screen.
	 */
	private List<UserFavorite> msgNewList=new ArrayList<UserFavorite>();  //新用户收藏list
	private UserFavoriteAdapter adapter;
	/**
	 * Sent as the page parameter: 0 on pull-down, then 10, 20 and so on after each pull-up, so it
	 * counts items rather than pages.
	 */
	private int pageNo=0; // 分页时的页数
	/**
	 * "refresh" clears msgNewList before adding a page; "loading" and the initial "" append to it.
	 */
	private String refreshState=""; // 刷新状态:loading/refresh ,它们表示上啦刷新和下拉刷新
	// 返回键
	private ImageView msg_back;
	private Handler handler=null;
	private List<UserFavorite> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_favorite);
		findView();
		initView();
	}

	private void findView(){
		listView=(PullToRefreshListView) findViewById(R.id.listView);
		imageView=(ImageView) findViewById(R.id.imageView);
		msg_back=(ImageView) findViewById(R.id.msg_back);
	}

	private void initView(){
		msg_back.setOnClickListener(this);
		adapter=new UserFavoriteAdapter(context);

		listView.setAdapter(adapter);
		// 上下拉刷新
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		// The handler must exist before getData starts its thread, since getUserFavorite posts to
		// it.
		getHander();
		getData();

		//取消ListView的点击背景
		listView.getRefreshableView().setSelector(R.drawable.listview_selector);
		
		// listView单个item点击查看详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is one higher than the list index: tapping the first saved
				// item gives position 1, which reads msgNewList index 0.
				String news_id=msgNewList.get(position-1).getNews_id();
				Intent intent=new Intent();
				intent.putExtra("news_id", news_id);
				intent.setClass(UserFavoriteActivity.this, MoreCommentActivity.class);
				startActivity(intent);
			}
		});

		//长按进行删除
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Same one-row offset as for taps; position is final so the dialog's accept
				// listener can pass it on.
				final String itemId=msgNewList.get(position-1).getItemid();
				final MaterialDialog materialDialog=new MaterialDialog(context, "提示！", "是否要删除该收藏！");
				materialDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						materialDialog.dismiss();
					}
				});
				materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The loading dialog stays up until the worker posts message 5 or 6, and
						// both cases dismiss it.
						deleteFavorite(position-1,itemId);
						loadingDialog.show();
					}
				});
				materialDialog.show();
				return true;
			}
		});
	}

	/**
	 * 加载用户收藏数据
	 */
	private void getData(){
		// The login check runs on the worker thread; without a stored password and phone, nothing
		// is fetched and no message is posted.
		new Thread(new Runnable() {

			@Override
			public void run() {
				//判断用户是否已经登陆
				if(StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPassword")) && StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPhone"))){
					getUserFavorite(pageNo,refreshState);
				}
			}
		}).start();
	}


	//删除收藏
	private void deleteFavorite(final int position,final String itemId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result=RequestUtil.postOfdelete("https://www.newsportal.example/app/auth2/delete_user_collect", itemId);
					LogUtil.e(result);
					JSONObject jsonObject=new JSONObject(result);
					String code=jsonObject.getString("code");
					// A "code" of "1" means the server deleted the item. The row is then removed
					// from msgNewList on this thread, and message 5 gives the list back to the
					// adapter.
					if ("1".equals(code)) {
						msgNewList.remove(position);
						Message msg=new Message();
						msg.what=5;
						handler.sendMessage(msg);
					}else {
						Message msg=new Message();
						msg.what=6;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Network and JSON failures are reported the same way as a server refusal,
					// with message 6.
					handler.sendEmptyMessage(6);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(6);
				}
			}
		}).start();
	}


	/**
	 * 界面传送的消息
	 */
	private void getHander() {
		// Codes are 0 for new data, 1 for no more data, 2 for nothing at all, 5 and 6 for delete
		// success or failure, and 10 for a failed fetch; every fetch outcome ends the refresh
		// indicator.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 0) {
					
					adapter.setList(msgNewList);
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}

				if (msg.what == 1) {
					listView.onRefreshComplete();
					Toast.makeText(context, "没有更多数据！", Toast.LENGTH_SHORT).show();
				}

				if (msg.what == 2) {
					imageView.setVisibility(View.VISIBLE); //没有数据显示图片
					listView.onRefreshComplete();
				}

				//删除成功
				if (msg.what==5) {
					ToastUtil.show(context, "删除成功");
					adapter.setList(msgNewList);
					adapter.notifyDataSetChanged();
					loadingDialog.dismiss();
				}
				//删除失败
				if (msg.what==6) {
					ToastUtil.show(context, "删除失败");
					loadingDialog.dismiss();
				}

				if (msg.what==10) {
					ToastUtil.show(context, "获取收藏列表失败！");
					listView.onRefreshComplete();
				}
			}

		};

	}

	/**
	 * Runs on a worker thread. It builds the request from the stored user id, the access token,
	 * the given offset and InfoMap.LIMITTEN, then reads the "data" array when "code" is "1".
	 */
	private void getUserFavorite(int pageNo, String refreshState) {
		String userId=MyApplication.getInstance().getConfig("userInfoId");
		String url=RequestUtil.userCollectionUrlscab("https://www.newsportal.example/app/auth2/get_user_collect", userId, InfoMap.ACCESS_TOKEN, pageNo+"", InfoMap.LIMITTEN);
		try {
			String newsjson=RequestUtil.get(url);
			System.out.println("newsjson: "+newsjson);
			JSONObject jsonObject=new JSONObject(newsjson);
			String code=jsonObject.getString("code");
			if ("1".equals(code)) {
				JSONArray jsonArray=jsonObject.getJSONArray("data");
				msgList=GsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<UserFavorite>>(){}.getType());
				// A non-empty page is merged and posts 0. An empty page when nothing is shown yet
				// posts 2, which shows the placeholder image. An empty page after earlier pages
				// posts 1.
				if (msgList.size()>0) {
					if ("refresh".equals(refreshState)) {
						msgNewList.clear();
					}
					msgNewList.addAll(msgList);
					LogUtil.e(msgNewList.size()+"");
					Message msg=new Message();
					msg.what=0;
					handler.sendMessage(msg);
				}else if (msgNewList.size()==0) {
					Message msg=new Message();
					msg.what=2;
					handler.sendMessage(msg);
				}else {
					Message msg=new Message();
					msg.what=1;
					handler.sendMessage(msg);
				}
			}else {
				Message msg=new Message();
				msg.what=10;
				handler.sendMessage(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(10);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(10);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_back:
			MyApplication.getInstance().finishActivity();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the "last updated" label from the current time as month-day hour:minute.
	 */
	private String getTime(){
		String label = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
		.format(new Date());
		
		return label;
	}
	// 下拉刷新
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getTime());
			//判断是否登陆
			if(StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPassword")) && StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPhone"))){
				
				// The offset and state are set before the thread starts, and the thread reads
				// these fields when it runs.
				pageNo = 0;
				refreshState = "refresh";
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						getUserFavorite(pageNo, refreshState);
					}
				}).start();
			}

		}
		// 上拉加载更多
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			//判断用户是否已经登陆
			if(StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPassword")) && StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPhone"))){
				
				// Each pull-up moves forward by 10 items, so successive requests ask for offsets
				// 10, 20, 30.
				pageNo += 10;
				refreshState = "loading";
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						getUserFavorite(pageNo, refreshState);
					}
				}).start();
			}

		}


}
