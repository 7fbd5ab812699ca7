/*
 * Shows one comment with its replies and lets a logged-in user post a reply to it. onCreate reads
 * the comment's fields from the launching Intent. initData then fills the shared replies list,
 * either at once from InfoMap.COMMENTREPLIES or from the server on a worker thread, and init
 * builds the list header, the adapter and mHandler. Server results are swapped into replies on the
 * UI thread, and mHandler then redraws the list and the reply count. A layout listener on the root
 * view detects the soft keyboard and swaps the bottom comment bar for the reply input bar. tv_send
 * posts the typed text on another worker thread, and runnableUi reports the outcome.
 */
package com.wellalia.zuipao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.CommentReply;
import com.wellalia.zuipao.netrequest.JsonUtils;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.utils.DateUtil;
import com.wellalia.zuipao.utils.ImageUtils;
import com.wellalia.zuipao.utils.IntentUtil;
import com.wellalia.zuipao.utils.StringUtil;
import com.wellalia.zuipao.utils.ToastUtil;
import com.wellalia.zuipao.widget.CircleImageView;
import com.wellalia.zuipao.widget.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the OnLayoutChangeListener, so onResume can register it on the root view.
 */
public class SingleCommActivity extends BaseActivity implements View.OnLayoutChangeListener {

	private String tag;
	private String resFrom;
	private String icon_url;
	private String comment_id;
	private String n_title;
	private String img_url;
	private String news_id;
	private String com_contents;
	private String tagtoreply;
	/**
	 * Backing list for MyAdapter: the local branch adds to it in place and the server branch
	 * replaces it. MyAdapter reads the field on every call, so it follows a replacement.
	 */
	private List<CommentReply> replies = new ArrayList<CommentReply>();
	private MyAdapter adapter;
	private ImageView news_thumb;
	private int s_position;
	private LinearLayout singlenews;
	private ListView ls_reply;
	private TextView title;
	private TextView nickname;
	private TextView updatetime;
	private TextView resource;
	private TextView comment_body;
	private ImageView page_back;
	private CircleImageView ic_face;
	private String nickName;
	private String send_date;
	/**
	 * Used only to redraw the list after a server load; it is created in init, after initData has
	 * started the worker.
	 */
	private Handler mHandler;
	private View headViewContainer;
	private TextView go_comment;
	private TextView countofthiscomment;
	/**
	 * Carries runnableUi from the send thread back to the UI thread.
	 */
	private Handler handler;
	private TextView tv_send;
	private EditText et_content;
	private LinearLayout ll_reply_input;
	private RelativeLayout user_go_comment;
	private RelativeLayout rl_usergo_comment;
	/**
	 * Set by the send thread before runnableUi is posted; runnableUi reads it to choose the toast.
	 */
	private boolean isReply = false;
	private TextView transmit;
	private TextView comment_count;
	private TextView trans_count;
	private TextView fav_count;
	private View activityRootView;// 根布局，用于监听软键盘弹起/收起

	private int screenHeight = 0;//屏幕高度
	private int keyHeight = 0;//软件盘弹起后所占高度阀值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 进入界面时隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.activity_single_comm);
		activityRootView = findViewById(R.id.tag_of_single);

         screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
         keyHeight = screenHeight/3;//弹起高度为屏幕高度的1/3

		// Any extra may be absent: a missing string becomes null and position defaults to 0.
		Intent intent = getIntent();
		tag = intent.getStringExtra("tag");
		s_position = intent.getIntExtra("position", 0);
		news_id = intent.getStringExtra("news_id");
		nickName = intent.getStringExtra("nickName");
		send_date = intent.getStringExtra("send_date");
		com_contents = intent.getStringExtra("com_content");
		resFrom = intent.getStringExtra("resFrom");
		icon_url = intent.getStringExtra("icon_url");
		comment_id = intent.getStringExtra("comment_id");
		n_title = intent.getStringExtra("title");
		img_url = intent.getStringExtra("img_url");
		tagtoreply = intent.getStringExtra("tagtoreply");

		// Created here on the main thread, so runnables posted from the send worker run on the UI
		// thread.
		handler = new Handler();
		System.out.println("tag:" + tag + "s_position:" + s_position);
		// initData runs before init, so the local branch has filled replies before the adapter
		// exists and needs no refresh.
		initData();// 初始评论
		init();
	}

	// 加载列表数据
	private void initData() {
		// 如果是检索信息，则从数组中遍历得出
		if (StringUtil.isNotEmpty(tag) && tag.substring(0, 4).equals("sina")) {
			for (int i = 0; i < InfoMap.COMMENTREPLIES.size(); i++) {
				if (InfoMap.COMMENTREPLIES.get(i).getTagtoreply().equals(tag)) {
					replies.add(InfoMap.COMMENTREPLIES.get(i));
				}
			}
			System.out.println("reply.size:" + replies.size() + "replies:"
					+ replies.toString());
			loadingDialog.dismiss();
		}
		// 如果从服务器获取数据
		if (tag != null && tag.equals("server")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String path = "https://www.app-host.example/app/auth2/get_in_comment_replies"
								+ "?access_token=" + InfoMap.ACCESS_TOKEN
								+ "&comment_id=" + comment_id;
						// Blocking GET, hence the worker thread. An IOException is only logged,
						// and replies then stays as it was.
						String jsonstr = RequestUtil.get(path);

						System.out.println("single_jsonstr:" + jsonstr);
						final List<CommentReply> got = JsonUtils.getCommentReply(jsonstr);
						// init() creates mHandler after this thread starts, and the list reads replies:
						// hand both over on the UI thread, once onCreate is done.
						runOnUiThread(new Runnable() {
							public void run() {
								replies = got;
								mHandler.dispatchMessage(mHandler.obtainMessage(0));
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void init() {
		// Inflated with a null parent. It holds the original comment and the news card, and it
		// scrolls with the replies.
		headViewContainer = getLayoutInflater().inflate(
				R.layout.layout_single_comm, null);
		page_back = (ImageView) findViewById(R.id.s_page_back);
		transmit = (TextView) findViewById(R.id.transmit);

		ic_face = (CircleImageView) headViewContainer
				.findViewById(R.id.ic_face);
		singlenews = (LinearLayout) headViewContainer
				.findViewById(R.id.singlenews);
		news_thumb = (ImageView) headViewContainer
				.findViewById(R.id.s_news_thumb);
		nickname = (TextView) headViewContainer.findViewById(R.id.s_nickname);
		updatetime = (TextView) headViewContainer
				.findViewById(R.id.s_update_time);
		title = (TextView) headViewContainer.findViewById(R.id.s_news_title);
		resource = (TextView) headViewContainer.findViewById(R.id.s_news_res);
		comment_body = (TextView) headViewContainer
				.findViewById(R.id.comment_body);

		ls_reply = (ListView) findViewById(R.id.comms_detail);
		go_comment = (TextView) findViewById(R.id.s_comment);
		user_go_comment = (RelativeLayout) findViewById(R.id.rl_usergo_comment);
		countofthiscomment = (TextView) findViewById(R.id.count_of_thiscom);

		rl_usergo_comment = (RelativeLayout) findViewById(R.id.rl_usergo_comment);
		ll_reply_input = (LinearLayout) findViewById(R.id.defineview);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_content = (EditText) findViewById(R.id.editText1);

		singlenews.setOnClickListener(click);

		tv_send.setOnClickListener(click);
		go_comment.setOnClickListener(click);
		ll_reply_input.setOnClickListener(click);
		adapter = new MyAdapter();
		// The header is added before setAdapter, which older platform versions require.
		ls_reply.addHeaderView(headViewContainer);
		ls_reply.setAdapter(adapter);

		if (StringUtil.isNotEmpty(img_url)) {
			ImageLoader.getInstance().displayImage(img_url, news_thumb,
					ImageUtils.imageLoaderOptions());
		}

		// dispatchMessage calls handleMessage directly on the caller's thread, here the UI thread
		// through runOnUiThread. For what 0 it shows the new list size and sets the adapter again,
		// so the rows rebind against the replaced list.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					countofthiscomment.setText("" + replies.size());
					ls_reply.setAdapter(adapter);
					loadingDialog.dismiss();
				}

			}
		};
		// 昵称为空则显示空白
		if (StringUtil.isEmpty(nickName)) {
			nickname.setText("");
		} else {
			nickname.setText(nickName);
		}
		// A date containing Chinese text is shown as given; otherwise DateUtil.friendlyTime
		// converts it. Each reply row uses the same rule.
		boolean isTrue = StringUtil.isContainChinese(send_date);
		if (isTrue) {
			updatetime.setText(send_date);
		} else {
			updatetime.setText(DateUtil.friendlyTime(send_date));
		}
		comment_body.setText(com_contents);
		title.setText(n_title);
		if (StringUtil.isNotEmpty(resFrom)) {
			resource.setText(resFrom);
		} else {
			resource.setText("来自嘴炮");
		}

		if (StringUtil.isNotEmpty(icon_url)) {
			ImageLoader.getInstance().displayImage(icon_url, ic_face);
		}
		page_back.setOnClickListener(click);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listens on the root view, whose bottom edge moves when the window resizes for the
		// keyboard.
		activityRootView.addOnLayoutChangeListener(this);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Both bottoms must be non-zero, which skips the first layout pass. On a 1920 px screen
		// keyHeight is 640. A bottom shrinking from 1800 to 1000 (800 > 640) counts as the
		// keyboard opening and shows the input bar, and growing back by more than 640 restores the
		// comment bar. Smaller shifts change nothing.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
			user_go_comment.setVisibility(View.GONE);
			ll_reply_input.setVisibility(View.VISIBLE);
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom > keyHeight)) {
			user_go_comment.setVisibility(View.VISIBLE);
			ll_reply_input.setVisibility(View.GONE);
		}
	}

	// 设置监听事件
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.s_page_back:
				System.out.println("s_page_back");
				// Closing goes through the application object's finishActivity rather than
				// finish().
				MyApplication.getInstance().finishActivity();
				break;
			case R.id.singlenews:
				// Opens the news article that this comment belongs to, identified by news_id.
				Intent intent = new Intent();
				intent.putExtra("news_id", news_id);
				intent.setClass(getBaseContext(), NewsActivity.class);
				startActivity(intent);
				break;

			case R.id.s_comment:
				user_go_comment.setVisibility(View.GONE);

				ll_reply_input.setVisibility(View.VISIBLE);

				// 获取焦点
				et_content.requestFocus();

				// 显示软件盘
				InputMethodManager imm = (InputMethodManager) et_content
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput opens the hidden keyboard. The layout listener then sees the
				// shrink and keeps the input bar visible.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				break;
			case R.id.defineview:
				// Tapping the input bar only hides the keyboard. The resulting layout growth lets
				// onLayoutChange bring the comment bar back.
				InputMethodManager imm1 = (InputMethodManager) getSystemService(SingleCommActivity.this.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(et_content.getWindowToken(), 0); // 隐藏键盘
				break;
			case R.id.tv_send:
				// 在发送之前,要先判断是否已经授权
				if (StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPassword"))
						&& StringUtil.isNotEmpty(MyApplication.getInstance().getConfig("userInfoPhone"))) {
					// 如果满足这两个条件，则可发布评论
				final	String com_content = et_content.getText().toString();
					// Empty text only shows a toast; no request starts and the loading dialog
					// stays hidden.
					if (StringUtil.isEmpty(com_content)) {
						ToastUtil.show(context, "评论回复不能为空！");
					}else {
						loadingDialog.show();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									String userId = MyApplication.getInstance().getConfig("userInfoId");
									// Sends the user id, the news id, the typed reply, the parent
									// comment's text and that comment author's nickname.
									String jsonstr = RequestUtil.postOfreply("https://www.app-host.example/app/auth2/submit_user_comment", userId, news_id, com_content, com_contents, nickName);
									System.out.println("jsonstr_reply:"+jsonstr);
									// JsonUtils.refreshCommentReply decides success from the
									// response, and a network error counts as failure. Either way
									// runnableUi is posted, which also closes the dialog.
									isReply = JsonUtils.refreshCommentReply(jsonstr);
									handler.post(runnableUi);
								} catch (IOException e) {
									isReply = false;
									handler.post(runnableUi);
									e.printStackTrace();
								}

							}
						}).start();
					}
				}else {
					Intent intent_ok = new Intent();
					intent_ok.putExtra("intoComment", "intoComment");
					IntentUtil.startActivity(LoginActivity.class, intent_ok);
				}

				break;
			default:
				break;
			}

		}
	};

	// 评论成功或失败,刷新UI
	private Runnable runnableUi = new Runnable() {

		@Override
		public void run() {
			loadingDialog.dismiss();
			if (isReply) {
				// The input is cleared only on success, so failed text stays in place to be
				// resent.
				et_content.setText("");
				ToastUtil.show(context, "评论已提交，待审核。");
			} else {
				ToastUtil.show(context, "评论提交失败。");

			}
		}
	};

	// 如果未登录，则提示用户去登录界面
	private void showLoginDialog() {
		// Cancel just dismisses the dialog; accept opens LoginActivity without extras and leaves
		// the dialog showing.
		final MaterialDialog materialDialog = new MaterialDialog(context, "提示！",
				"您还没登录，是否登录？");
		materialDialog.setOnCancelButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		});
		materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.startActivity(LoginActivity.class);
			}
		});
		materialDialog.show();
	}

	/**
	 * Binds each entry of replies to one row. The ListView adds the header row itself, so position
	 * here starts at the first reply.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			return replies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewholder = null;
			// Rows are inflated once and then recycled; the ViewHolder stored in the tag saves
			// repeating the view lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.lv_singlecomment, null);
				viewholder = new ViewHolder();
				viewholder.ic_face = (CircleImageView) convertView
						.findViewById(R.id.lv_s_face);

				viewholder.nick = (TextView) convertView
						.findViewById(R.id.lv_s_nick);
				viewholder.ctime = (TextView) convertView
						.findViewById(R.id.lv_s_ctime);
				viewholder.content = (TextView) convertView
						.findViewById(R.id.lv_s_content);
				viewholder.resource = (TextView) convertView
						.findViewById(R.id.lv_s_res);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.nick.setText(replies.get(position).getNick());
			String time = replies.get(position).getCtime();
			boolean isTrue = StringUtil.isContainChinese(time);
			if (isTrue) {
				viewholder.ctime.setText(time);
			} else {
				viewholder.ctime.setText(DateUtil.friendlyTime(time));
			}

			viewholder.content.setText(replies.get(position).getContent());
			System.out.println("content:" + replies.get(position).getContent());
			String res = replies.get(position).getRes();
			// An empty source falls back to the same default label as the header.
			if (StringUtil.isEmpty(res)) {
				viewholder.resource.setText("来自嘴炮");
			} else {
				viewholder.resource.setText(res);
			}
			String face_url = replies.get(position).getFace();
			// Loaded on every bind, so a recycled row's avatar is replaced with this reply's.
			ImageLoader.getInstance().displayImage(face_url,
					viewholder.ic_face, ImageUtils.imageLoaderUserOptions());
			return convertView;

		}

	}

	/**
	 * Holds the child views of one reply row, cached for reuse.
	 */
	class ViewHolder {
		private CircleImageView ic_face;
		private TextView nick;
		private TextView ctime;
		private TextView content;
		private TextView resource;
	}

}
