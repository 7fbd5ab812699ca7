/*
 * Shows the logged-in user's own comments in a pull-to-refresh list and opens the related news
 * item's comment screen on tap. Fetches run on background threads: getUserComment parses a page,
 * merges it into msgNewList and posts a code to handler. The handler gives that list to the
 * adapter or shows a toast, and ends the refresh indicator. initView creates the handler before
 * getComment starts the first fetch. Only that initial fetch checks the stored login fields;
 * pull-down and pull-up fetch without checking them.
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
import com.wellalia.zuipao.adapter.UserCommentsAdapter;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.UserComments;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.utils.GsonUtil;
import com.wellalia.zuipao.utils.StringUtil;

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
 * 
 * 用户的评论列表
 *
 */
public class UserMineCommentsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView listView; //用户评论列表
	private ImageView imageView;
	/**
	 * Holds only the most recently parsed page and is replaced on each fetch.
	 */
	private List<UserComments> msgList=new ArrayList<UserComments>();//用户评论list
	/**
	 * The accumulated list the adapter shows and the tap handler indexes into.
	 */
	private List<UserComments> msgNewList=new ArrayList<UserComments>(); //新用户评论list
	private UserCommentsAdapter adapter;
	//返回键
	private ImageView msg_back;
	/**
	 * Offset sent as the page parameter: reset to 0 on pull-down and raised by 6 on each pull-up,
	 * e.g. 0, 6, 12.
	 */
	private int pageNo=0; // 分页时的页数
	/**
	 * "refresh" clears msgNewList before adding a page; "loading" and the initial "" append.
	 */
	private String refreshState=""; // 刷新状态:loading/refresh ,它们表示上啦刷新和下拉刷新
	private Handler handler=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_mine_comments);
		findView();
		initView();
	}
	//初始化控件
	private void findView() {
		listView=(PullToRefreshListView) findViewById(R.id.listView);
		imageView=(ImageView) findViewById(R.id.imageView);
		msg_back=(ImageView) findViewById(R.id.msg_back);
	}
	
	//加载数据
	private void initView() {
		msg_back.setOnClickListener(this);
		adapter=new UserCommentsAdapter(context);
		listView.setAdapter(adapter);
		//上下拉刷新
		listView.setMode(PullToRefreshBase.Mode.BOTH); 
		listView.setOnRefreshListener(this); 
		
		//取消ListView的点击背景
		listView.getRefreshableView().setSelector(R.drawable.listview_selector);
		
		// Created before getComment runs, since the worker thread posts its codes here; 0 is new
		// data, 1 no more data, 2 nothing at all, 10 a failed fetch.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					
					adapter.setList(msgNewList);
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
				if (msg.what == 1) {
					Toast.makeText(context, "没有更多数据！", Toast.LENGTH_SHORT).show();
					listView.onRefreshComplete();
				}
				if (msg.what == 2) {
					imageView.setVisibility(View.VISIBLE); //没有数据显示图片
					listView.onRefreshComplete();
				}
				if (msg.what==10) {
					Toast.makeText(context, "获取评论失败~", Toast.LENGTH_SHORT).show();
					listView.onRefreshComplete();
				}
			}

		};
		getComment();
		//listView item 点击进入原文详情页
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("msgList.size: "+msgList.size()+" position:"+position);
				// The tapped position is one higher than the list index, so position 1 reads
				// msgNewList index 0.
				String news_id=msgNewList.get(position-1).getNewsid();
				Intent intent=new Intent();
				intent.putExtra("news_id", news_id);
				System.out.println("news_id:"+news_id);
				intent.setClass(UserMineCommentsActivity.this, MoreCommentActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取用户的评论
	 */
	private void getComment(){
		// The first fetch starts only when both a stored password and a stored phone are
		// non-empty.
		if(StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPassword")) && StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPhone"))){
			new Thread(new Runnable() {
				
				@Override
				public void run() {		
					// pageNo is turned into a string when the thread runs, not when it is created.
					getUserComment(pageNo+"");
				}
			}).start();
		}
		
	}
	private void getUserComment(String pageNo) {
		String userId=MyApplication.getInstance().getConfig("userInfoId");
		// Request arguments are the stored user id, the offset string, InfoMap.LIMIT, "1" and the
		// access token.
		String url=RequestUtil.getUserCommentsList("https://www.newsportal.example/app/auth2/list_user_comments", userId, pageNo, InfoMap.LIMIT, "1", InfoMap.ACCESS_TOKEN);
		
		try {
			String newsjson=RequestUtil.get(url);
			System.out.println("newsjson: "+newsjson);
			JSONObject jsonObject=new JSONObject(newsjson);
			String code=jsonObject.getString("code");
			if ("1".equals(code)) {
				JSONArray jsonArray=jsonObject.getJSONArray("data");
				msgList=GsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<UserComments>>(){}.getType());
				// A non-empty page is merged and posts 0. An empty page with nothing shown yet
				// posts 2, which shows the placeholder image. An empty page after earlier pages
				// posts 1.
				if(msgList.size()>0){
					if ("refresh".equals(refreshState)) {
						msgNewList.clear();
					}
					msgNewList.addAll(msgList);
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
	private String getTime(){
		String label=new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
		return label;
	}
	
	//下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getTime());
		// The offset and state are reset on the main thread before the fetch thread starts.
		pageNo=0;
		refreshState="refresh";
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getUserComment(pageNo+"");
			}
		}).start();
		
	}
    //上拉加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Here the offset and state are updated inside the worker thread just before
				// fetching, so successive pulls request 6, then 12.
				pageNo+=6;
				refreshState="loading";
				getUserComment(pageNo+"");
			}
		}).start();
	}
}
