/*
 * Shows the signed-in user's system messages in a pull-to-refresh list, and loads pages and
 * deletes items over the network. Each request runs on a new background thread. That thread
 * updates msgNewList and then posts a numbered message to the main-thread handler, which refreshes
 * the adapter, shows toasts, toggles the empty image and dismisses the loading dialog. Pulling
 * down reloads from page value 0 and replaces the list, while pulling up adds 10 to pageNo and
 * appends. A long press stores the chosen item's id and index in fields that the delete thread
 * reads afterwards.
 */
package com.wellalia.zuipao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellalia.zuipao.adapter.UserMsgAdapter;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.UserMsg;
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

public class UserMsgActivity extends BaseActivity implements View.OnClickListener , PullToRefreshBase.OnRefreshListener2{
	private PullToRefreshListView listView;
	private UserMsgAdapter adapter;
	/**
	 * Holds only the latest page as parsed from the server; it is replaced on every successful
	 * fetch.
	 */
	private List<UserMsg> msgList = new ArrayList<UserMsg>();
	/**
	 * Accumulated messages across pages; this is the list handed to the adapter and the one
	 * indexed by long press and delete.
	 */
	private List<UserMsg> msgNewList = new ArrayList<UserMsg>();
	private ImageView imageView;
	private ImageView msg_back;
	/**
	 * Page value sent to the server: 0 on the first load and on pull-down, then 10, 20 and so on
	 * for each pull-up.
	 */
	private int pageNo = 0;
	/**
	 * "refresh" makes the next non-empty fetch clear msgNewList first; any other value appends.
	 */
	private String refreshState = "";
	private Handler handler = null;
	/**
	 * itemId and positions are set by a long press and read later by the delete thread, so they
	 * must be set before deleteMessage runs.
	 */
	private String itemId;
	private int positions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_msg);
		findView();
		initView();
	}

	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		imageView = (ImageView) findViewById(R.id.imageView);
		msg_back = (ImageView) findViewById(R.id.msg_back);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		adapter = new UserMsgAdapter(context);
		listView.setAdapter(adapter);
		//上下拉刷新
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setSelector(R.drawable.listview_selector);
		msg_back.setOnClickListener(this);
		// The handler must exist before the first fetch thread starts, because that thread posts
		// its result to it.
		getHander();
		loadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				getUserMsg(pageNo, refreshState);
			}
		}).start();

		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting one turns the row position into an index in msgNewList, so row 1
				// maps to the first message.
				itemId = msgNewList.get(position - 1).getItemid();
				positions = position - 1;
				final MaterialDialog materialDialog = new MaterialDialog(context, "提示！", "是否要删除该消息！");
				materialDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						materialDialog.dismiss();
					}
				});
				materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The delete runs on a worker thread; the loading dialog shown next is
						// dismissed by the handler on result 5 or 6.
						deleteMessage();
						loadingDialog.show();
					}
				});
				materialDialog.show();
				return true;
			}
		});
	}

	/**
	 * 删除消息
	 */
	private void deleteMessage(){
		// Posts 5 after removing the stored index from msgNewList when the server code is "1". It
		// posts 6 for any other code, a network error or unparsable JSON.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String userId=MyApplication.getInstance().getConfig("userInfoId");
					String result = RequestUtil.postOfdelete("https://www.newsapp.example/app/auth2/delete_system_message",itemId,userId);
					LogUtil.e("删除用户消息:"+result);
					String code=new JSONObject(result).getString("code");
					if("1".equals(code)){
						msgNewList.remove(positions);
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
					}else{//失败
						Message msg = new Message();
						msg.what = 6;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(6);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(6);
				}
			}
		}).start();
	}


	private void getHander() {
		// Message codes: 0 page loaded, 1 no further messages, 2 nothing at all, 5 delete
		// succeeded, 6 delete failed, 10 fetch failed. The handler is created from onCreate on the
		// main thread, so these branches run on the UI thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					listView.onRefreshComplete();
					adapter.setList(msgNewList);
					adapter.notifyDataSetChanged();
					loadingDialog.dismiss();
				}
				if (msg.what == 1) {
					listView.onRefreshComplete();
					Toast.makeText(context, "没有更多数据！", Toast.LENGTH_SHORT).show();
				}
				if (msg.what == 2) {
					listView.onRefreshComplete();
					imageView.setVisibility(View.VISIBLE);
					loadingDialog.dismiss();
				}
				if (msg.what == 5) {
					ToastUtil.show(UserMsgActivity.this.context,"删除成功");
					adapter.setList(msgNewList);
					adapter.notifyDataSetChanged();
					loadingDialog.dismiss();
					// Shows the empty-state image once the last message has been deleted.
					if(msgNewList.size()==0){
						imageView.setVisibility(View.VISIBLE);
					}
				}
				if (msg.what == 6) {
					ToastUtil.show(UserMsgActivity.this.context,"删除失败");
					loadingDialog.dismiss();
				}
				if (msg.what == 10) {
					listView.onRefreshComplete();
					Toast.makeText(context, "获取信息失败~", Toast.LENGTH_SHORT).show();
					loadingDialog.dismiss();
				}
			};
		};
	}

	/**
	 * Fetches one page synchronously, so it must run off the main thread. A non-"1" code or an IO
	 * or JSON failure posts 10, and a non-empty page posts 0. An empty page posts 2 if nothing is
	 * shown yet and 1 otherwise. For example, a pull-up at pageNo 20 that returns no rows after 20
	 * loaded messages reports no more data.
	 */
	private void getUserMsg(int pageNo, String refreshState){
		String userId = MyApplication.getInstance().getConfig("userInfoId");
		// Page size is InfoMap.LIMITTEN; pageNo is sent as text.
		String msgUrl = RequestUtil.systemMsgUrlscab("https://www.newsapp.example/app/auth2/get_in_system_message", InfoMap.ACCESS_TOKEN,userId, pageNo+"", InfoMap.LIMITTEN);
		try {
			String newsjson = RequestUtil.get(msgUrl);
			System.out.println("newsjson: " + newsjson);
			JSONObject jsonObject = new JSONObject(newsjson);
			String code=jsonObject.getString("code");
			if(!"1".equals(code)){
				Message msg = new Message();
				msg.what = 10;
				handler.sendMessage(msg);
			}else{
				JSONArray jsonArray=jsonObject.getJSONArray("data");
				msgList = GsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<UserMsg>>(){}.getType());
				if(msgList.size()>0){
					// Clearing happens only when new rows arrived, so a refresh that returns
					// nothing keeps the old list on screen.
					if("refresh".equals(refreshState))msgNewList.clear();
					msgNewList.addAll(msgList);
					LogUtil.e(msgNewList.size() + "");
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}else{
					if(msgNewList.size()==0){
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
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
		}
	}


	/**
	 * Formats the current time as month-day and hour-minute in the CHINA locale for the pull-down
	 * label.
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getTime());
		// Reloads only when a password and a phone are stored; otherwise no request starts.
		if(StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPassword"))&&
				StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPhone"))){
			pageNo = 0;
			refreshState = "refresh";
			new Thread(new Runnable() {
				@Override
				public void run() {
					getUserMsg(pageNo, refreshState);
				}
			}).start();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if(StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPassword"))&&
				StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPhone"))){
			// pageNo is advanced before the thread reads it, so the first pull-up requests with
			// 10.
			pageNo += 10;
			refreshState="loading";
			new Thread(new Runnable() {
				@Override
				public void run() {
					getUserMsg(pageNo, refreshState);
				}
			}).start();
		}

	}
}
