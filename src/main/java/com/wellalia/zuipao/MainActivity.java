/*
 * Runs the app's home news feed: a pull-to-refresh list whose first item also fills a header with
 * its title, source, comment count, scaled background image and up to three comment previews, next
 * to a side popup menu for account screens. Worker threads fetch pages in getNewsList, change the
 * shared news_summary list and post a code to the UI Handler, which rebuilds the header and list.
 * Login state is judged each time by whether the stored password and phone config values are both
 * non-empty, and that choice routes menu taps either to LoginActivity or to the user's own
 * screens. An avatar picked from the gallery or camera passes through a crop activity, is saved as
 * a JPEG, shown at once and uploaded on a thread, and facehandler then shows the server's image
 * URL or a failure toast. A version result delivered to afterBLExecuted can open an update prompt.
 */
package com.wellalia.zuipao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellalia.zuipao.adapter.MyAdapter;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.asyncTask.CheckVersionAsyncTask;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.CheckVersion;
import com.wellalia.zuipao.entity.CheckVersionArray;
import com.wellalia.zuipao.entity.MainNews;
import com.wellalia.zuipao.myinterface.LoginResult;
import com.wellalia.zuipao.netrequest.JsonUtils;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.utils.AppUtil;
import com.wellalia.zuipao.utils.CommonUtils;
import com.wellalia.zuipao.utils.DisplayUtil;
import com.wellalia.zuipao.utils.ImageUtils;
import com.wellalia.zuipao.utils.IntentUtil;
import com.wellalia.zuipao.utils.LogUtil;
import com.wellalia.zuipao.utils.StringUtil;
import com.wellalia.zuipao.utils.ToastUtil;
import com.wellalia.zuipao.utils.UpdateManager;
import com.wellalia.zuipao.utils.Utils;
import com.wellalia.zuipao.widget.CircleImageView;
import com.wellalia.zuipao.widget.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Avatar URL returned by the upload; written on the upload thread and read by facehandler on
	 * the UI thread after the message arrives.
	 */
	private String face_path = "";
	/**
	 * Avatar-source popup; showPopMenu builds it lazily on first use and then reuses it, swapping
	 * in a freshly inflated content view each time.
	 */
	private PopupWindow ppWindow;
	private boolean hasset = false;
	private View popupWindow_view;
	private TextView head_title, head_resource, head_coms_counts, headsum;
	private Bitmap bitmap;
	private CircleImageView btn_user, user_icon;
	private ImageView iv_search;
	private RelativeLayout rl_top, rl_head, rl_login, rl_message, rl_coment,
			rl_favorite, rl_read, rl_settings;
	private ImageView img_msg, img_coment, img_collection, img_settings;
	/**
	 * Side menu popup; the touch listener set in showPopWindow clears it to null, which makes the
	 * next showPopWindow call build a new one.
	 */
	private PopupWindow window;
	private TextView tv_register_login, tv, third_ban;
	private PullToRefreshListView lv_news_skip;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * initData points this at InfoMap.MAIMLIST itself, not at a copy, so the clear and addAll in
	 * getNewsList change that shared list as well.
	 */
	private List<MainNews> news_summary = new ArrayList<MainNews>();
	/**
	 * Holds only the most recently parsed page; getNewsList appends it to news_summary when it is
	 * non-empty.
	 */
	private List<MainNews> news_data = new ArrayList<MainNews>();
	private boolean isLogin = false;
	private Handler handler = null;
	/**
	 * Offset sent to the server: reset to 0 on pull-down and raised by 6 on each pull-up, so two
	 * pull-ups after a refresh request offset 12.
	 */
	private int pageNo = 0;
	private View headViewContainer;// 顶部布局文件；
	private int screenWidth;// 屏幕宽度
	private String face_url;
	private int commentsize;
	/**
	 * "refresh" makes getNewsList clear the list before appending the new page; "loading" appends
	 * to what is already there.
	 */
	private String refreshState = "";
	private Button takephoto, album_res, btn_cancle;
	/**
	 * Request codes tell onActivityResult which step of the avatar chain returned: gallery pick,
	 * camera shot, or crop result.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * The camera writes its full image to this name in DCIM, and the crop result is saved under
	 * IMAGE_AVATAR in the same folder.
	 */
	private static final String IMAGE_FILE_NAME = "pic.jpg";
	private static final String IMAGE_AVATAR = "avatar.jpg";
	private TextView sum_one, sum_two, sum_three;
	private TextView sum_one_username, sum_two_username, sum_three_username;
	private LinearLayout ll_one, ll_two, ll_three;
	/**
	 * Path of the saved cropped avatar, set by getImageToView; the upload runnable does nothing
	 * while it is empty.
	 */
	private String imagePath;

	/** check version */
	private String version = "", apkUrl = "", description = "";
	/**
	 * Created only when the server reports a newer version than the installed one.
	 */
	private UpdateManager mUpdateManager;

	/**
	 * item单击跳转到评论
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		// The ListView positions are offset by one from news_summary to match the header view
		// added in init, so position 1 opens the first news item.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Drops rapid repeated taps so that one tap opens only one comment screen.
			if (Utils.isNotFastClick()) {
				// Stores the item's id as a config entry keyed by the id itself; once that entry
				// reads back non-empty the list is redrawn before the comment screen opens.
				MyApplication.getInstance().setConfig(
						news_summary.get(position - 1).getNews_id(),
						news_summary.get(position - 1).getNews_id());
				if (StringUtil.isNotEmpty(MyApplication.getInstance()
						.getConfig(
								news_summary.get(position - 1).getNews_id()))) {
					adapter.notifyDataSetChanged();
				}
				String news_id = news_summary.get(position - 1).getNews_id();
				System.out.println("onItemClick news_id:" + news_id);

				IntentUtil.startActivity(MoreCommentActivity.class, new Intent()
						.putExtra("news_id", news_id));
			}
		}
	};

	// 上传头像到网络并请求后台设置头像；

	Runnable uploadImageRunnable = new Runnable() {
		// Runs on a background thread started after the crop result is saved. It uploads the file
		// at imagePath with the token and stored user id; a JSON code of "1" means success, and
		// its data field becomes the new avatar URL in InfoMap.USERINFO and the config. Success or
		// failure is reported to facehandler as what 1 or 0, because views may only be changed on
		// the UI thread. With an empty imagePath no message is sent, so no toast appears.
		@Override
		public void run() {
			String RequestURL = "https://www.newsapp.example/app/auth2/uploadheadimg";
			Message msg = new Message();
			if (StringUtil.isNotEmpty(imagePath)) {
				String requesturl = RequestUtil.upImageUrlscab(RequestURL,
						InfoMap.ACCESS_TOKEN, MyApplication.getInstance()
								.getConfig("userInfoId"), "1");
				String result = RequestUtil.upload(requesturl, imagePath);

				JSONObject obj1;
				try {
					obj1 = new JSONObject(result);
					if (obj1.getString("code").equals("1")) {
						face_path = obj1.getString("data");
						InfoMap.USERINFO.setFace(face_path);
						MyApplication.getInstance().setConfig("userInfoImage",
								face_path);
						msg.what = 1;

					} else {
						msg.what = 0;
					}
					facehandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 0;
					facehandler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * One listener shared by the header, top bar, side menu and avatar popup, dispatching on view
	 * id. Most account entries repeat the same check: the user counts as logged out when either
	 * the stored password or the stored phone is empty, and is then sent to LoginActivity.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.center_comms:
				if (!StringUtil.isNotEmpty(MyApplication.getInstance()
						.getConfig("userInfoPassword"))
						|| !StringUtil.isNotEmpty(MyApplication.getInstance()
								.getConfig("userInfoPhone"))) {
					IntentUtil.startActivity(LoginActivity.class);
				} else {
					CommonUtils.startIntent(MainActivity.this,
							UserMineCommentsActivity.class);
				}
				break;
			case R.id.btn_user:
				System.out.println("btn_user");
				showPopWindow();
				break;
			case R.id.tv:
				// Tapping the title text scrolls the feed back to the top.
				listView.smoothScrollToPosition(0);
				break;

			case R.id.searchofhead:// 搜索

				CommonUtils.startIntent(MainActivity.this, SearchActivity.class);
				break;
			case R.id.tv_register_login:
				if (!StringUtil.isNotEmpty(MyApplication.getInstance()
						.getConfig("userInfoPassword"))
						|| !StringUtil.isNotEmpty(MyApplication.getInstance()
								.getConfig("userInfoPhone"))) {
					// The side menu is dismissed before leaving, so it is not still open when the
					// user comes back.
					window.dismiss();
					IntentUtil.startActivity(LoginActivity.class);
				} else {
					window.dismiss();
					CommonUtils.startIntent(MainActivity.this,
							UserSettingsActivity.class);// 进入设置
				}

				break;
			case R.id.rl_head:// 设置顶部的事件跳转
				// The header shows news_summary item 0, so it opens the comments of that item;
				// this needs the list to be non-empty.
				Intent intent = new Intent();
				intent.putExtra("news_id", news_summary.get(0).getNews_id());
				intent.setClass(MainActivity.this, MoreCommentActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_message:
				if (!StringUtil.isNotEmpty(MyApplication.getInstance()
						.getConfig("userInfoPassword"))
						|| !StringUtil.isNotEmpty(MyApplication.getInstance()
								.getConfig("userInfoPhone"))) {
					IntentUtil.startActivity(LoginActivity.class);
				} else {
					CommonUtils.startIntent(MainActivity.this,
							UserMsgActivity.class);
				}
				break;
			case R.id.takephoto:// 头像拍照

				takePhoto();
				System.out.println("takephoto--onclick");
				break;
			case R.id.album_res:// 头像相册选择
				selectImage();
				System.out.println("pickfromalbum--onclick");
				break;
			case R.id.btn_cancle:// 头像选择取消按钮
				// ppWindow is non-null here, since the cancel button exists only inside the popup
				// that showPopMenu creates.
				ppWindow.dismiss();
				break;
			case R.id.rl_login:
				if (!StringUtil.isNotEmpty(MyApplication.getInstance()
						.getConfig("userInfoPassword"))
						|| !StringUtil.isNotEmpty(MyApplication.getInstance()
								.getConfig("userInfoPhone"))) {
					window.dismiss();
					IntentUtil.startActivity(LoginActivity.class);
				} else {
					window.dismiss();
					CommonUtils.startIntent(MainActivity.this,
							UserSettingsActivity.class);// 进入设置
				}
				break;
			case R.id.slid_user_icon:// 用户头像设置
				if (!StringUtil.isNotEmpty(MyApplication.getInstance()
						.getConfig("userInfoPassword"))
						|| !StringUtil.isNotEmpty(MyApplication.getInstance()
								.getConfig("userInfoPhone"))) {
					window.dismiss();
					IntentUtil.startActivity(LoginActivity.class);
				} else {
					window.dismiss();
					// Logged-in users choose between camera and gallery for a new avatar; the
					// result comes back through onActivityResult.
					showPopMenu();
				}
				break;
			case R.id.imageview_msg:// 系统消息
				if (!StringUtil.isNotEmpty(MyApplication.getInstance()
						.getConfig("userInfoPassword"))
						|| !StringUtil.isNotEmpty(MyApplication.getInstance()
								.getConfig("userInfoPhone"))) {
					IntentUtil.startActivity(LoginActivity.class);
				} else {
					CommonUtils.startIntent(MainActivity.this,
							UserMsgActivity.class);
				}
				break;
			case R.id.rl_coment:
				if (!StringUtil.isNotEmpty(MyApplication.getInstance()
						.getConfig("userInfoPassword"))
						|| !StringUtil.isNotEmpty(MyApplication.getInstance()
								.getConfig("userInfoPhone"))) {
					IntentUtil.startActivity(LoginActivity.class);
				} else {
					CommonUtils.startIntent(MainActivity.this,
							UserMineCommentsActivity.class);
				}
				break;
			case R.id.imageview_coment:
				if (!StringUtil.isNotEmpty(MyApplication.getInstance()
						.getConfig("userInfoPassword"))
						|| !StringUtil.isNotEmpty(MyApplication.getInstance()
								.getConfig("userInfoPhone"))) {
					IntentUtil.startActivity(LoginActivity.class);
				} else {
					CommonUtils.startIntent(MainActivity.this,
							UserMineCommentsActivity.class);
				}
				break;
			case R.id.rl_favorite:
				if (!StringUtil.isNotEmpty(MyApplication.getInstance()
						.getConfig("userInfoPassword"))
						|| !StringUtil.isNotEmpty(MyApplication.getInstance()
								.getConfig("userInfoPhone"))) {
					IntentUtil.startActivity(LoginActivity.class);
				} else {
					CommonUtils.startIntent(MainActivity.this,
							UserFavoriteActivity.class);
				}
				break;
			case R.id.imageview_favorite:
				if (!StringUtil.isNotEmpty(MyApplication.getInstance()
						.getConfig("userInfoPassword"))
						|| !StringUtil.isNotEmpty(MyApplication.getInstance()
								.getConfig("userInfoPhone"))) {
					IntentUtil.startActivity(LoginActivity.class);
				} else {
					CommonUtils.startIntent(MainActivity.this,
							UserFavoriteActivity.class);
				}
				break;
			case R.id.rl_read:
				ToastUtil.show(context, "正在完善中……");
				break;
			case R.id.third_ban:
				CommonUtils.startIntent(MainActivity.this,
						ThirdLoginChooseActivity.class);
				break;
			case R.id.rl_settings:
				CommonUtils.startIntent(MainActivity.this,
						UserSettingsActivity.class);
				break;
			case R.id.imageview_settings:
				CommonUtils.startIntent(MainActivity.this,
						UserSettingsActivity.class);
				break;

			default:
				break;
			}

		}

	};
	/**
	 * Time of the last back press; onKeyDown compares it with the current time to decide whether a
	 * second press exits.
	 */
	private long mExitTime;

	/**
	 * Receives the upload result on the UI thread: what 1 loads face_path into both the menu
	 * avatar and the top-bar avatar, and what 0 shows a failure toast.
	 */
	private Handler facehandler = new Handler() {
		public void handleMessage(Message msg) {

			System.out.println("facehandler");
			System.out.println("face_path:" + face_path);
			if (msg.what == 1) {
				System.out.println("face_path0:" + face_path);

				ImageLoader.getInstance().displayImage(face_path, user_icon,
						ImageUtils.imageLoaderUserOptions());
				ImageLoader.getInstance().displayImage(face_path, btn_user,
						ImageUtils.imageLoaderUserOptions());
			} else if (msg.what == 0) {
				ToastUtil.show(getBaseContext(), "头像上传失败！");
			}

		};
	};

	/**
	 * Order matters: initData must run before init, because init reads news_summary to fill the
	 * header and start the image thread. The loading dialog shown here is dismissed only by the
	 * handler's message 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate");
		this.setSwipeBackEnable(false);
		/* 始终隐藏软键盘 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_main);

		loadingDialog.show();

		/** check version */
		checkVersion();

		initData();
		init();
	}

	private void initData() {
		news_summary = InfoMap.MAIMLIST;
	}

	/** init settings */
	@SuppressLint("NewApi")
	private void init() {
		// Builds the side menu popup and the list header, then defines the UI handler and starts
		// the first image load. The menu width is two thirds of the screen using integer maths: on
		// a 1080-pixel-wide screen, 1080/3 = 360, times 2 gives 720.
		popupWindow_view = this.getLayoutInflater().inflate(
				R.layout.slid_menu_layout, null, false);
		int wid = DisplayUtil.getScreenPoint(getBaseContext()).x / 3 * 2;
		window = new PopupWindow(popupWindow_view, wid, ViewGroup.LayoutParams.MATCH_PARENT, true);

		rl_login = (RelativeLayout) popupWindow_view
				.findViewById(R.id.rl_login);
		rl_message = (RelativeLayout) popupWindow_view
				.findViewById(R.id.rl_message);
		rl_coment = (RelativeLayout) popupWindow_view
				.findViewById(R.id.rl_coment);
		rl_favorite = (RelativeLayout) popupWindow_view
				.findViewById(R.id.rl_favorite);
		rl_read = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_read);
		rl_settings = (RelativeLayout) popupWindow_view
				.findViewById(R.id.rl_settings);
		user_icon = (CircleImageView) popupWindow_view
				.findViewById(R.id.slid_user_icon);
		tv_register_login = (TextView) popupWindow_view
				.findViewById(R.id.tv_register_login);

		img_msg = (ImageView) popupWindow_view
				.findViewById(R.id.imageview_msg);
		img_coment = (ImageView) popupWindow_view
				.findViewById(R.id.imageview_coment);
		img_collection = (ImageView) popupWindow_view
				.findViewById(R.id.imageview_favorite);
		img_settings = (ImageView) popupWindow_view
				.findViewById(R.id.imageview_settings);
		third_ban = (TextView) popupWindow_view.findViewById(R.id.third_ban);

		lv_news_skip = (PullToRefreshListView) findViewById(R.id.lv_news_skip);

		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		btn_user = (CircleImageView) findViewById(R.id.btn_user);

		iv_search = (ImageView) findViewById(R.id.searchofhead);

		// tv资讯 搜索图标 头像所在布局
		rl_top = (RelativeLayout) findViewById(R.id.Rl_user);
		tv = (TextView) findViewById(R.id.tv);

		// Inflating against the list with attachToRoot false lets the layout resolve its size; its
		// params are then replaced with AbsListView params, which a list header needs.
		headViewContainer = this.getLayoutInflater().inflate(
				R.layout.layout_index_header, lv_news_skip, false);

		rl_head = (RelativeLayout) headViewContainer.findViewById(R.id.rl_head);

		head_title = (TextView) headViewContainer.findViewById(R.id.head_title);

		head_resource = (TextView) headViewContainer
				.findViewById(R.id.head_res);

		head_coms_counts = (TextView) headViewContainer
				.findViewById(R.id.rec_coms_counts);

		sum_one = (TextView) headViewContainer.findViewById(R.id.sum_one);
		sum_two = (TextView) headViewContainer.findViewById(R.id.sum_two);
		sum_three = (TextView) headViewContainer.findViewById(R.id.sum_three);

		sum_one_username = (TextView) headViewContainer
				.findViewById(R.id.sum_one_username);
		sum_two_username = (TextView) headViewContainer
				.findViewById(R.id.sum_two_username);
		sum_three_username = (TextView) headViewContainer
				.findViewById(R.id.sum_three_username);

		ll_one = (LinearLayout) headViewContainer.findViewById(R.id.ll_one);
		ll_two = (LinearLayout) headViewContainer.findViewById(R.id.ll_two);
		ll_three = (LinearLayout) headViewContainer.findViewById(R.id.ll_three);

		headViewContainer.setLayoutParams(layoutParams);
		listView = lv_news_skip.getRefreshableView();
		// The header is added here, before the adapter is set in the message-0 branch, because
		// older Android versions accept header views only before setAdapter.
		listView.addHeaderView(headViewContainer);
		listView.setSelector(R.drawable.listview_selector);

		// Only logged-in users have a stored avatar URL to show in the menu at start.
		if (StringUtil.isNotEmpty(MyApplication.getInstance().getConfig(
				"userInfoPassword"))
				&& StringUtil.isNotEmpty(MyApplication.getInstance().getConfig(
						"userInfoPhone"))) {
			ImageLoader.getInstance().displayImage(
					MyApplication.getInstance().getConfig("userInfoImage"),
					user_icon, ImageUtils.imageLoaderOptions());
		}
		// Message codes: 0 is the first load (scale the header, build the adapter, wire the
		// refresh and click listeners, dismiss the loading dialog); 1 is a loaded page; 2 is an
		// empty page; 3 is a failed request. Codes 2 and 3 end the refresh animation without
		// changing the list. Code 1 relies on the adapter that code 0 creates.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					if (bitmap != null) {
						int bwidth = bitmap.getWidth();
						int bHeight = bitmap.getHeight();
						WindowManager wm = (WindowManager) context
								.getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						LogUtil.e(bwidth + " " + bHeight + " " + width);
						// Scales the header height to the screen width while keeping the image's
						// aspect ratio, with integer division: a 640x360 bitmap on a 1080-pixel
						// screen gives 360*1080/640 = 607 pixels.
						int height = (bHeight * width) / bwidth;
						ViewGroup.LayoutParams para;
						para = rl_head.getLayoutParams();
						para.height = height;
						rl_head.setLayoutParams(para);
						Drawable db = new BitmapDrawable(bitmap);
						rl_head.setBackground(db);
					}
					getHeadData();

					adapter = new MyAdapter(context);
					adapter.setList(news_summary);
					lv_news_skip.setAdapter(adapter);
					// BOTH enables pull-down refresh and pull-up loading, which call the two
					// refresh methods at the end of this class.
					lv_news_skip.setMode(PullToRefreshBase.Mode.BOTH);
					lv_news_skip.setOnRefreshListener(MainActivity.this);
					lv_news_skip.setOnItemClickListener(listener);
					// Also ends any refresh state the list view may be showing, so the first
					// display is not left spinning.
					lv_news_skip.onRefreshComplete();
					loadingDialog.dismiss();
				}
				if (msg.what == 1) {
					getHeadData();
					adapter.setList(news_summary);
					adapter.notifyDataSetChanged();
					lv_news_skip.onRefreshComplete();// 结束刷新事件
				}
				if (msg.what == 2) {
					Toast.makeText(context, "没有更多数据！", Toast.LENGTH_SHORT).show();
					lv_news_skip.onRefreshComplete();// 结束刷新事件
				}
				if (msg.what == 3) {
					ToastUtil.show(context, "访问失败。");
					lv_news_skip.onRefreshComplete();// 结束刷新事件
				}
			}
		};
		// Only a non-empty list starts the image thread; with an empty list no message 0 is sent,
		// so the adapter, the refresh listener and the dismissal of the loading dialog in that
		// branch do not happen.
		if (news_summary != null) {
			int num = news_summary.size();
			if (num < 0) {
				return;
			} else if (num > 0) {
				getHeadData();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs off the UI thread because it fetches the first item's image over
						// the network; a null bitmap is tolerated by the handler's null check.
						face_url = news_summary.get(0).getImg_url();
						bitmap = ImageUtils.getBitMBitmap(face_url);
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}

		// Avatar, text and title listeners for the side menu are set in showPopWindow, where the
		// menu may have been rebuilt.
		btn_user.setOnClickListener(click);
		iv_search.setOnClickListener(click);
		rl_head.setOnClickListener(click);
		rl_login.setOnClickListener(click);
		rl_message.setOnClickListener(click);
		rl_coment.setOnClickListener(click);
		rl_favorite.setOnClickListener(click);
		rl_read.setOnClickListener(click);
		rl_settings.setOnClickListener(click);

		img_msg.setOnClickListener(click);
		img_coment.setOnClickListener(click);
		img_collection.setOnClickListener(click);
		img_settings.setOnClickListener(click);
		tv.setOnClickListener(click);
	}

	/**
	 * Fills the header from news_summary item 0 and needs a non-empty list. All three preview rows
	 * are made visible first, and then rows beyond the number of comments are hidden. For example,
	 * two comments fill rows one and two and hide row three. Any count other than 0 to 3 leaves
	 * all three rows visible without updating their text.
	 */
	private void getHeadData() {
		head_title.setText(news_summary.get(0).getTitle());
		head_resource.setText(news_summary.get(0).getResuorce());
		head_coms_counts.setText(news_summary.get(0).getCom_counts());

		commentsize = news_summary.get(0).getComment().size();
		// 先显示三行，评论不足三条时下面再隐藏多余的行
		ll_one.setVisibility(View.VISIBLE);
		ll_two.setVisibility(View.VISIBLE);
		ll_three.setVisibility(View.VISIBLE);
		if (commentsize == 3) {

			String userName1 = news_summary.get(0).getComment().get(0)
					.getNick()
					+ ":";
			String content1 = news_summary.get(0).getComment().get(0)
					.getContent();
			// Html.fromHtml renders the nick, with its colon added, in a coloured font span
			// followed by the plain comment text; a nick of "a1" with content "ok" is shown as a
			// coloured "a1:" then "ok".
			String usernameStr1 = "<font color='#6097d6'>" + userName1

			+ "</font>" + content1;
			String userName2 = news_summary.get(0).getComment().get(1)
					.getNick()
					+ ":";
			String content2 = news_summary.get(0).getComment().get(1)
					.getContent();
			String usernameStr2 = "<font color='#6097d6'>" + userName2

			+ "</font>" + content2;
			String userName3 = news_summary.get(0).getComment().get(2)
					.getNick()
					+ ":";
			String content3 = news_summary.get(0).getComment().get(2)
					.getContent();
			String usernameStr3 = "<font color='#6097d6'>" + userName3

			+ "</font>" + content3;
			sum_one_username.setText(Html.fromHtml(usernameStr1));
			sum_two_username.setText(Html.fromHtml(usernameStr2));
			sum_three_username.setText(Html.fromHtml(usernameStr3));

		} else if (commentsize == 2) {
			String userName1 = news_summary.get(0).getComment().get(0)
					.getNick()
					+ ":";
			String content1 = news_summary.get(0).getComment().get(0)
					.getContent();
			String usernameStr1 = "<font color='#6097d6'>" + userName1

			+ "</font>" + content1;
			String userName2 = news_summary.get(0).getComment().get(1)
					.getNick()
					+ ":";
			String content2 = news_summary.get(0).getComment().get(1)
					.getContent();
			String usernameStr2 = "<font color='#6097d6'>" + userName2

			+ "</font>" + content2;

			sum_one_username.setText(Html.fromHtml(usernameStr1));
			sum_two_username.setText(Html.fromHtml(usernameStr2));
			ll_three.setVisibility(View.GONE);
		} else if (commentsize == 1) {
			String userName1 = news_summary.get(0).getComment().get(0)
					.getNick()
					+ ":";
			String content1 = news_summary.get(0).getComment().get(0)
					.getContent();
			String usernameStr1 = "<font color='#6097d6'>" + userName1

			+ "</font>" + content1;
			sum_one_username.setText(Html.fromHtml(usernameStr1));
			ll_two.setVisibility(View.GONE);
			ll_three.setVisibility(View.GONE);
		} else if (commentsize == 0) {
			ll_one.setVisibility(View.GONE);
			ll_two.setVisibility(View.GONE);
			ll_three.setVisibility(View.GONE);
		}

	}

	/**
	 * Start pop window
	 */
	private void showPopWindow() {
		// Rebuilds the menu when the touch listener has cleared window. Listeners are set again
		// below on every show, because the views may be new objects.
		if (window == null) {

			popupWindow_view = this.getLayoutInflater().inflate(
					R.layout.slid_menu_layout, null, false);
			int wid = DisplayUtil.getScreenPoint(getBaseContext()).x / 3 * 2;
			window = new PopupWindow(popupWindow_view, wid,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			user_icon = (CircleImageView) popupWindow_view
					.findViewById(R.id.slid_user_icon);
			tv_register_login = (TextView) popupWindow_view
					.findViewById(R.id.tv_register_login);
			third_ban = (TextView) popupWindow_view
					.findViewById(R.id.third_ban);
			rl_login = (RelativeLayout) popupWindow_view
					.findViewById(R.id.rl_login);
			rl_message = (RelativeLayout) popupWindow_view
					.findViewById(R.id.rl_message);
			rl_coment = (RelativeLayout) popupWindow_view
					.findViewById(R.id.rl_coment);
			rl_favorite = (RelativeLayout) popupWindow_view
					.findViewById(R.id.rl_favorite);
			rl_read = (RelativeLayout) popupWindow_view
					.findViewById(R.id.rl_read);
			rl_settings = (RelativeLayout) popupWindow_view
					.findViewById(R.id.rl_settings);
			user_icon = (CircleImageView) popupWindow_view
					.findViewById(R.id.slid_user_icon);
			tv_register_login = (TextView) popupWindow_view
					.findViewById(R.id.tv_register_login);
			third_ban = (TextView) popupWindow_view
					.findViewById(R.id.third_ban);

			iv_search.setOnClickListener(click);
			rl_head.setOnClickListener(click);
			rl_login.setOnClickListener(click);
			rl_message.setOnClickListener(click);
			rl_coment.setOnClickListener(click);
			rl_favorite.setOnClickListener(click);
			rl_read.setOnClickListener(click);
			rl_settings.setOnClickListener(click);
		}
		WindowManager manager = (WindowManager) MainActivity.this
				.getSystemService(Context.WINDOW_SERVICE);
		// Only the popup width is halved, by Java operator precedence: on a 1080-pixel screen with
		// a 720-pixel menu, xoff = 1080 - 360 = 720.
		int xoff = manager.getDefaultDisplay().getWidth() - window.getWidth()/2 ;
		window.setAnimationStyle(R.style.AnimationFade);
		window.showAsDropDown(rl_top, xoff, 0);
		if (StringUtil.isNotEmpty(MyApplication.getInstance().getConfig(
				"userInfoPassword"))
				&& StringUtil.isNotEmpty(MyApplication.getInstance().getConfig(
						"userInfoPhone"))) {
			// For logged-in users this creates a "cache" folder in external storage if it does not
			// exist yet.
			File cache = new File(Environment.getExternalStorageDirectory(),
					"cache");
			if (!cache.exists()) {
				cache.mkdirs();
			}
			String userImageUrl = MyApplication.getInstance().getConfig(
					"userInfoImage");
			if (StringUtil.isNotEmpty(userImageUrl)) {
				ImageLoader.getInstance().displayImage(userImageUrl, user_icon,
						ImageUtils.imageLoaderUserOptions());
			}
			tv_register_login.setText(MyApplication.getInstance().getConfig(
					"userInfoNickName"));
		}
		user_icon.setOnClickListener(click);
		tv_register_login.setOnClickListener(click);
		third_ban.setOnClickListener(click);
		// A touch delivered to the menu's root view dismisses the menu and clears window, so the
		// next open builds a fresh one; returning false leaves the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (window != null && window.isShowing()) {
					window.dismiss();
					window = null;
				}
				return false;
			}
		});
		popupWindow_view.setFocusable(true);
		popupWindow_view.setFocusableInTouchMode(true);

		// Making the root focusable lets it receive key events. Back dismisses the menu but keeps
		// window set, so the same instance is shown again next time.
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						System.out.println("onKey");
						if (window != null && window.isShowing()) {
							window.dismiss();
						}
					}
				}
				return false;
			}
		});
	}

	/** 接收活动结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Second and third steps of the avatar chain. A gallery pick or camera shot goes to the
		// crop activity, and the crop result is saved and then uploaded. The gallery branch checks
		// only for data, while the camera branch checks RESULT_OK and reads the fixed DCIM file
		// that takePhoto asked the camera to write. getImageToView must run before the upload
		// thread starts, because it sets imagePath.
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case CAMERA_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
						+ "/" + IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(tempFile));
			}
			break;
		case RESULT_REQUEST_CODE:
			if (data != null) {
				getImageToView(data);
				// 上传头像
				new Thread(uploadImageRunnable).start();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 裁剪图片的方法
	 * @param uri 待裁剪图片的地址 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square 1:1 crop scaled to 80x80; return-data makes the result
		// come back as a Bitmap in the "data" extra, which getImageToView reads.
		Log.d("Test", "startPhotoZoom:" + uri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Saves the cropped bitmap as a JPEG at quality 80 to DCIM/avatar.jpg, closes the avatar
	 * popup, shows the bitmap in both avatar views and records the file path for the upload. With
	 * no extras nothing changes, so imagePath keeps any earlier value.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Log.d("Test", "getImageToView:" + data.getExtras().toString());
			Bitmap photo = extras.getParcelable("data");
			File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
					+ "/" + IMAGE_AVATAR);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(tempFile));
				photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				tempFile.delete(); // 没写成的头像不上传：上传找不到文件而失败并提示
			} catch (IOException e) {
				e.printStackTrace();
				tempFile.delete();
			}

			if (ppWindow != null && ppWindow.isShowing()) {
				ppWindow.dismiss();
			}
			Drawable drawable = new BitmapDrawable(getResources(), photo);
			user_icon.setImageDrawable(drawable);
			btn_user.setImageDrawable(drawable);
			imagePath = tempFile.getPath();
		}
	}

	/** 从相册选取 */
	private void selectImage() {
		// GET_CONTENT with an image type lets any picker app return an image URI, which arrives
		// under IMAGE_REQUEST_CODE.
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);// 去相册找
	}

	/** 调用相机拍照 */
	private void takePhoto() {
		// EXTRA_OUTPUT makes the camera write the full photo to DCIM/pic.jpg and return no data,
		// so onActivityResult opens the file from that same path.
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(path, IMAGE_FILE_NAME)));
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	/**
	 * Show menu
	 */
	private void showPopMenu() {
		// A new popup view is inflated on each call, and its buttons are wired to the shared click
		// listener. Only the window object is reused.
		View view = View.inflate(getApplicationContext(), R.layout.pop_icon,
				null);
		takephoto = (Button) view.findViewById(R.id.takephoto);
		album_res = (Button) view.findViewById(R.id.album_res);
		btn_cancle = (Button) view.findViewById(R.id.btn_cancle);

		takephoto.setOnClickListener(click);
		album_res.setOnClickListener(click);
		btn_cancle.setOnClickListener(click);

		Animation alphaAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in);
		view.startAnimation(alphaAnimation);

		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		if (ppWindow == null) {
			ppWindow = new PopupWindow(this);
			ppWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			ppWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// Giving the popup a background drawable is what lets outside touches and the back key
			// dismiss it on older Android versions.
			ppWindow.setBackgroundDrawable(new BitmapDrawable());
			ppWindow.setFocusable(true);
			ppWindow.setOutsideTouchable(true);
		}

		ppWindow.setContentView(view);
		ppWindow.showAtLocation(user_icon, Gravity.BOTTOM, 0, 0);
		ppWindow.update();
	}

	/**
	 * Builds a side menu 7/10 of the screen wide, using integer division (1080/10*7 = 756), and as
	 * tall as the screen minus the top bar. It replaces whatever window held before.
	 */
	private void showSlidPopmenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.slid_menu_layout, null);
		int pW = DisplayUtil.getScreenPoint(getBaseContext()).x / 10 * 7;
		int pH = DisplayUtil.getScreenPoint(getBaseContext()).y
				- rl_top.getHeight();
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 加载弹出框的宽度和高度
		window = new PopupWindow(v, pW, pH, true);
		window.setAnimationStyle(R.style.myslidwindow_anim_style);
		window.showAtLocation((View) findViewById(R.id.tagofthiswindow), Gravity.RIGHT, 0, 0);
		window.setOutsideTouchable(true);

	}

	// 从服务器获取数据

	private void getNewsList(String pageNo) {

		// Runs on a refresh worker thread. Each call first requests a new access token and keeps
		// the previous InfoMap.ACCESS_TOKEN if that request throws. It then fetches the page at
		// the given offset and reports the outcome to the handler as 1 (data added), 2 (empty
		// page) or 3 (request failed).
		String jsonstr = null;
		/* get access_token */
		try {
			jsonstr = RequestUtil.post("https://www.newsapp.example/app/token/access_token",
					RequestUtil.transtoJson());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (jsonstr != null) {
			InfoMap.ACCESS_TOKEN = JsonUtils.getAccessToken(jsonstr);
		}

		/* 根据分页获取新闻数据 */
		String url = RequestUtil.listUrlscab("https://www.newsapp.example/app/auth2/get_list_archives",
				InfoMap.ACCESS_TOKEN, pageNo,
				InfoMap.LIMIT, InfoMap.CALLBACK, InfoMap.COMMENT);
		try {
			String newsjson = RequestUtil.get(url);
			System.out.println("newsjson: " + newsjson);
			news_data = JsonUtils.getMainNews(newsjson);

			if (news_data.size() > 0) {
				// The list is cleared only when the new page is non-empty, so an empty refresh
				// keeps the old items on screen.
				if ("refresh".equals(refreshState)) {
					news_summary.clear();
				}
				news_summary.addAll(news_data);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// 请求失败时列表未变，下一页从列表现有的条数接着取
			this.pageNo = news_summary.size() - 6;
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}

	}

	// 登陆界面传回来成功登陆的监听
	private LoginResult lr;

	/**
	 * Must be called before resultofLogin, which calls lr without a null check.
	 */
	public void setHelperInterface(LoginResult lr) {
		this.lr = lr;
	}

	public void resultofLogin() {
		lr.onLoginResult();// 执行监听函数

		System.out.println("userinfo:" + InfoMap.USERINFO.toString());
	}

	/**
	 * Runs each time the screen returns, for example after login or logout, and refreshes both
	 * avatars and the menu label from the stored config. Logged-out users get the default icon and
	 * the login/register text.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume：");
		if (StringUtil.isNotEmpty(MyApplication.getInstance().getConfig(
				"userInfoPassword"))
				&& StringUtil.isNotEmpty(MyApplication.getInstance().getConfig(
						"userInfoPhone"))) {
			System.out.println("ISLOGIN:" + InfoMap.USERINFO.toString()
					+ "PHONE:"
					+ MyApplication.getInstance().getConfig("userInfoPhone")
					+ "  InfoMap.phone:" + InfoMap.MOBLIE);
			String face_url = MyApplication.getInstance().getConfig(
					"userInfoImage");
			ImageLoader.getInstance().displayImage(face_url, user_icon,
					ImageUtils.imageLoaderUserOptions());
			ImageLoader.getInstance().displayImage(face_url, btn_user,
					ImageUtils.imageLoaderUserOptions());

			tv_register_login.setText(MyApplication.getInstance().getConfig(
					"userInfoNickName"));

			hasset = true;
		} else {
			ImageLoader.getInstance().displayImage(
					InfoMap.DEFAULT_ICON, user_icon);
			ImageLoader.getInstance().displayImage(
					InfoMap.DEFAULT_ICON, btn_user);

			tv_register_login.setText("登录/注册");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("onPause");
	}

	/**
	 * Month-day hour:minute label shown as the last update time on pull-down.
	 */
	private String getTime() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return simpleDateFormat.format(new Date());
	}

	/**
	 * Back exits only when pressed twice within 2000 ms. The first press, with mExitTime still 0,
	 * shows a toast; a press at 10000 ms followed by one at 11500 ms gives a gap of 1500, which
	 * finishes every activity. The menu key is consumed and does nothing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				MyApplication.getInstance().finishAllActivity();
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) { // 监听按键
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Accept starts LoginActivity without dismissing the dialog; only cancel dismisses it.
	 */
	private void showLoginDialog() {
		final MaterialDialog materialDialog = new MaterialDialog(context,
				"提示！", "您还没登录，是否登录？");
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
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The label is set on the UI thread before the worker starts. The worker resets the offset
		// to 0 and marks a refresh, so the first page replaces the list.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getTime());
		new Thread(new Runnable() {
			@Override
			public void run() {
				pageNo = 0;
				refreshState = "refresh";
				getNewsList(pageNo + "");
			}
		}).start();
	}

	/**
	 * 上拉获取数据，刷新listview
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Advances the offset by a fixed 6 before loading, so the first pull-up after a refresh
		// requests offset 6.
		new Thread(new Runnable() {

			@Override
			public void run() {
				pageNo += 6;
				refreshState = "loading";
				getNewsList(pageNo + "");
			}
		}).start();
	}

	/**
	 * Code 1 carries the version result. A code of "1" with at least one entry takes the first
	 * entry's version, download URL and description. The version is stored in the config even when
	 * empty. An update prompt appears only when the server version, parsed as a float, is higher:
	 * 1.2 installed and "1.3" on the server opens it. runOnUiThread runs the prompt at once on the
	 * UI thread, and otherwise posts it there.
	 */
	@Override
	public void afterBLExecuted(int what, Object object) {
		super.afterBLExecuted(what, object);
		switch (what) {
		case 1: // check version
			CheckVersionArray checkVersionArray = (CheckVersionArray) object;
			if (checkVersionArray == null) {
				ToastUtil.show(context, "访问失败。");
			} else {
				String code = checkVersionArray.getCode();
				if ("1".equals(code)) {
					List<CheckVersion> versionList = checkVersionArray
							.getData();
					if (versionList.size() > 0) {
						version = checkVersionArray.getData().get(0)
								.getVersion();
						apkUrl = checkVersionArray.getData().get(0).getApp();
						description = checkVersionArray.getData().get(0)
								.getDescription();
					}

					float currentVersion = AppUtil.getAppVersion();
					MyApplication.getInstance().setConfig("version", version);
					if (StringUtil.isNotEmpty(version)
							&& currentVersion < Float.parseFloat(version)) {
						mUpdateManager = new UpdateManager(context);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mUpdateManager.checkUpdateInfo(apkUrl,
										description);
							}
						});
					}
				} else {
					ToastUtil.show(context, "请求失败");
				}
			}
			break;

		default:
			break;
		}
	}
	
	/** check version */
	private void checkVersion() {
		// The first argument, 1, is the same code that afterBLExecuted handles as a version
		// result. It passes whatever token InfoMap holds at creation, before getNewsList fetches a
		// new one.
		CheckVersionAsyncTask checkVersionAsyncTask = new CheckVersionAsyncTask(
				context);
		checkVersionAsyncTask.doInBackground(1, CheckVersionArray.class,
				InfoMap.ACCESS_TOKEN);
	}
}
