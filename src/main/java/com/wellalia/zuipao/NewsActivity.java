/*
 * Shows one news article with its comment list and the actions around it. The article fields come
 * from the shared InfoMap.singleMainnews; the body text and the header image load on worker
 * threads and reach mhandler, which fills the list header. Comments load as a chain of feeds:
 * first the app server, then a hot-comment feed, then a feed picked by the article's source
 * string. Each worker thread appends a page through handler message 3 and shows it with message 0,
 * and records in intoMethod and an offset field where the next pull-up should continue. Title-bar
 * icons post like and share counters, open a font-size popup and a share grid, and a long press on
 * a comment opens a report popup. Comment submission and reporting report back through
 * toasthandler.
 */
package com.wellalia.zuipao;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellalia.zuipao.adapter.MoreCommentAdapter;
import com.wellalia.zuipao.adapter.PopWindowAdapter;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.DetailComments;
import com.wellalia.zuipao.entity.PopDetail;
import com.wellalia.zuipao.netrequest.GetHtmlContent;
import com.wellalia.zuipao.netrequest.JsonUtils;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.utils.CommentUtil;
import com.wellalia.zuipao.utils.ImageUtils;
import com.wellalia.zuipao.utils.IntentUtil;
import com.wellalia.zuipao.utils.LogUtil;
import com.wellalia.zuipao.utils.NetUtil;
import com.wellalia.zuipao.utils.StringUtil;
import com.wellalia.zuipao.utils.ToastUtil;
import com.wellalia.zuipao.widget.MaterialDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the root view's layout-change listener, to react to the keyboard, and as the
 * pull-to-refresh listener, where pull-down reloads and pull-up pages.
 */
public class NewsActivity extends BaseActivity implements
		OnLayoutChangeListener, OnRefreshListener2 {
	private Button btnSend;
	private TextView wechat, wechat_moment, qq, q_zone, sina_weibo, tx_weibo,
			copy_, largesize, midsize, smallsize, xlargesize;
	private String news_path, title, face_url, news_id, summary,
			source, comment_hotapi, comment_api;
	/**
	 * The combined list the adapter shows. Only handler's message 3 appends to it, on the UI
	 * thread, and onPullDownToRefresh clears it. reportPost and getYdzxComment index into it.
	 */
	private List<DetailComments> comments = new ArrayList<DetailComments>();
	private ImageView news_back, trans_in_title, textsize, iv_agree,
			news_head_wraper;
	private MoreCommentAdapter adapter;
	private ListView listView;
	private String com_content = null;
	private EditText news_sendcom;
	/**
	 * Body text fetched by initData's worker thread; mhandler's message 0 copies it into
	 * news_main_body.
	 */
	private String news = "";
	/**
	 * mhandler handles the article body and the header image, handler handles the comment feeds,
	 * and toasthandler handles the results of comment submission and reporting.
	 */
	private Handler mhandler, handler, toasthandler;
	/**
	 * Toggle state of the like, font-size and share icons in the title bar; each one picks the
	 * icon's normal or pressed drawable.
	 */
	private boolean isAgree = false, isTextsize = false, isShare = false;
	private String increase = "1";// 说明，负一说明点了一次添加负一，点了两次没有效果
	private PopupWindow shareWindow;
	private String type = "0";// 区分是评论还是文章
	/**
	 * Selects the counter that csfrunnable posts: 0 for like, 1 for share.
	 */
	private int clicktype = 0;
	/**
	 * Decoded on the worker thread in init and read by mhandler's message 1 on the UI thread.
	 */
	private Bitmap bitmap;
	private List<PopDetail> detailList = new ArrayList<PopDetail>();
	private GridView gridView;
	private LinearLayout user_writecom, rl_share;
	private View popView, activityRootView, headViewContainer;
	/**
	 * True while the share window built by showBottom is showing; onKeyDown and the window's touch
	 * listener set it back to false.
	 */
	private boolean isshown = false;
	private RelativeLayout tagofnews;
	private TextView news_res_from, news_summary, tv_title, news_title_,
			news_main_body;
	private ClipboardManager myClipboard;
	private ClipData myClip;
	private PullToRefreshListView ls_popular;
	private PopupWindow ppWindow, reportWindow;
	/**
	 * List position of the last long-pressed row, which reportPost turns into an index in
	 * comments.
	 */
	private int clickposition = 0;
	/**
	 * Report reason labels, rebuilt by report in the order reportPost indexes them.
	 */
	private List<String> info = null;

	private TextView garbage_info, illegal_info, untrue_info, harmful_info,
			others, cancle;
	/**
	 * Read once when the activity object is built; the size buttons update it and store the new
	 * level.
	 */
	private int texttype = MyApplication.getInstance().getTexttype("textsize");// 初始化字体
	/**
	 * Each per-feed list holds the last page fetched from that feed; message 3 copies it into
	 * comments.
	 */
	private List<DetailComments> wyHotComment = new ArrayList<DetailComments>();
	private List<DetailComments> serverComment = new ArrayList<DetailComments>();
	private List<DetailComments> sinaComment = new ArrayList<DetailComments>();
	private List<DetailComments> wyComment = new ArrayList<DetailComments>();
	private List<DetailComments> jrttComment = new ArrayList<DetailComments>();
	private List<DetailComments> ydzxComment = new ArrayList<DetailComments>();
	private List<DetailComments> commentsList = new ArrayList<DetailComments>();
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0;// 软键盘高度

	/**
	 * Names the feed that onPullUpToRefresh continues. Loaders set it, and it stays empty until
	 * the first load sets it.
	 */
	private String intoMethod ="";
	/**
	 * Page size for the server and hot feeds; offset pages the hot feed and page pages the
	 * source-specific feed read by getSinaComment.
	 */
	private int limit =10;
	private int offset =0;
	private int page = 1;
	private int serverLimit =10;
	private int serverOffset =0;
	/**
	 * Next offset for getWyComment and getTtComment; those two feeds share this one counter.
	 */
	private int wyOffset =0;
	/**
	 * One listener serves the title bar, the share buttons in the header and the buttons inside
	 * the size and report popups, dispatching on view id.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			System.out.println("click");
			switch (v.getId()) {
			case R.id.wechat_:
				showBottom(context, Wechat.NAME, true);
				break;
			case R.id.wechat_moment:
				showBottom(context, WechatMoments.NAME, true);
				break;
			case R.id.qq:
				showBottom(context, QQ.NAME, true);
				break;
			case R.id.q_zone:
				showBottom(context, QZone.NAME, true);
				break;
			case R.id.tv_title:
				ls_popular.getRefreshableView().setSelection(0);// 滚动到头部
				break;
			case R.id.news_back:
				MyApplication.getInstance().finishActivity();
				break;
			case R.id.iv_agree:
				clicktype = 0;// 区分iv返回
				if (isAgree) {
					isAgree = false;
					increase = "-1";
					iv_agree.setBackgroundResource(R.drawable.ic_good);
				} else {
					isAgree = true;
					increase = "1";
					iv_agree.setBackgroundResource(R.drawable.ic_good_white_pre);
				}

				// csfrunnable reads clicktype and increase when the thread runs, so both are set
				// before it starts.
				new Thread(csfrunnable).start();
				break;
			case R.id.textsize:
				if (isTextsize) {
					isTextsize = false;
					textsize.setBackgroundResource(R.drawable.ic_font_white);
				} else {
					isTextsize = true;
					increase = "1";
					textsize.setBackgroundResource(R.drawable.ic_font_white_pre);
					// The popup opens only on the toggle-on tap; the popup's own touch listener
					// also resets the icon and isTextsize.
					showPopMenu();
				}
				break;
			case R.id.trans_in_title:
				clicktype = 1;
				if (isShare) {
					isShare = false;
					increase = "-1";
					trans_in_title
							.setBackgroundResource(R.drawable.ic_share_white);
				} else {
					isShare = true;
					increase = "1";
					trans_in_title
							.setBackgroundResource(R.drawable.ic_share_white_pre);
					showBottom();
				}
				// The share counter is posted on both the opening and the closing tap, with
				// increase set to 1 or -1.
				new Thread(csfrunnable).start();
				break;
			case R.id.smallsize:
				// Each size button stores the level with setTexttype, updates texttype, then
				// restyles the article and the popup buttons through setTextsize.
				MyApplication.getInstance().setTexttype("textsize", 0);
				texttype = 0;
				setTextsize(texttype);
				break;
			case R.id.midsize:
				MyApplication.getInstance().setTexttype("textsize", 1);
				texttype = 1;
				setTextsize(texttype);
				break;
			case R.id.largesize:
				MyApplication.getInstance().setTexttype("textsize", 2);
				texttype = 2;
				setTextsize(texttype);
				break;
			case R.id.xlargesize:
				MyApplication.getInstance().setTexttype("textsize", 3);
				texttype = 3;
				setTextsize(texttype);
				break;
			case R.id.sina_weibo:
				showBottom(context, SinaWeibo.NAME, true);
				break;
			case R.id.copy_:
				// Builds the article's web link from news_id; showBottom shares the same link.
				myClip = ClipData.newPlainText("text",
						"http://www.newsapp.example/wap/default/archives?newsid="
								+ news_id);
				myClipboard.setPrimaryClip(myClip);
				ToastUtil.show(context, "链接已复制");
				break;
			case R.id.cancle:
				reportWindow.dismiss();
				break;
			case R.id.garbage_info:
				// The five reasons map to indices 0 to 4 here; report turns them into reason
				// numbers 1 to 5.
				report(0);
				break;
			case R.id.illegal_info:
				report(1);
				break;
			case R.id.untrue_info:
				report(2);
				break;
			case R.id.harmful_info:
				report(3);
				break;
			case R.id.others:
				report(4);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden at start even though the layout holds the comment field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 软键盘默认隐藏

		setContentView(R.layout.activity_news);
		// checkNetwork does all the setup; without a network no views are found and only the
		// dialog shows.
		checkNetwork();
		toasthandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadingDialog.dismiss();
				// Every message first dismisses the loading dialog. Message 0 (comment sent) also
				// clears the input, message 2 (report sent) leaves it, and message 1 shows
				// failure.
				if (msg.what == 0) {
					Toast.makeText(getBaseContext(), "提交成功，待审核。",
							Toast.LENGTH_SHORT).show();
					news_sendcom.setText("");
				} else if (msg.what == 2) {
					ToastUtil.show(context, "提交成功，待审核。");
				} else if (msg.what == 1) {
					Toast.makeText(getBaseContext(), "提交失败",
							Toast.LENGTH_SHORT).show();
				}
			}

		};
	}

	/**
	 * With a network it initialises ShareSDK and the clipboard and reads news_id from the intent.
	 * Then it runs initData before init, because init shows title, source, summary and face_url
	 * and builds the adapter with news_id.
	 */
	private void checkNetwork() {
		if (!NetUtil.hasNetWork()) {
			showDialog();
		} else {
			ShareSDK.initSDK(this);
			myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);// 粘贴管理器
			news_id = getIntent().getStringExtra("news_id");
			initData();
			init();
		}
	}

	/**
	 * Accept runs checkNetwork again, which builds the page if the network is back or opens
	 * another dialog.
	 */
	private void showDialog() {
		final MaterialDialog materialDialog = new MaterialDialog(context,
				"提示！", "网络不可以用,请确认网络是否连接");
		materialDialog.setOnCancelButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		});
		materialDialog.setOnAcceptButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkNetwork();
			}
		});
		materialDialog.show();
	}

	/**
	 * Reads the article from the shared InfoMap.singleMainnews, which must be set before this
	 * activity opens. The loading dialog shown here stays until a handler message dismisses it.
	 */
	private void initData() {
		loadingDialog.show();
		news_path = InfoMap.singleMainnews.getNews_url();
		System.out.println("NewsActivity--\n news_path:" + news_path);
		title = InfoMap.singleMainnews.getTitle();
		source = InfoMap.singleMainnews.getResuorce();
		summary = InfoMap.singleMainnews.getSummary();
		face_url = InfoMap.singleMainnews.getImg_url();
		comment_api = InfoMap.singleMainnews.getComment_api();
		comment_hotapi = InfoMap.singleMainnews.getComment_hotapi();

		// The body fetch blocks, so it runs here; the result goes to mhandler through the UI
		// thread.
		new Thread(new Runnable() {// 服务器请求网络数据其实是堵塞的所以需要开辟线程
			@Override
			public void run() {
				GetHtmlContent getmaintext = new GetHtmlContent();
				news = getmaintext.getHtmlcontent(news_path, source);
				final Message message = new Message();
				message.what = 0;
				// init() creates mhandler after this thread starts: send once onCreate is done.
				runOnUiThread(new Runnable() {
					public void run() {
						mhandler.sendMessage(message);
					}
				});
			}
		}).start();
	}

	/**
	 * Finds the views and adds the inflated header to the list. It then starts the image thread,
	 * sets up the adapter and both handlers, and starts the comment load last, since
	 * getCommentData posts to handler.
	 */
	private void init() {
		news_back = (ImageView) findViewById(R.id.news_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		news_sendcom = (EditText) findViewById(R.id.news_sendcom);
		user_writecom = (LinearLayout) findViewById(R.id.user_writecom);
		iv_agree = (ImageView) findViewById(R.id.iv_agree);
		textsize = (ImageView) findViewById(R.id.textsize);
		trans_in_title = (ImageView) findViewById(R.id.trans_in_title);
		tagofnews = (RelativeLayout) findViewById(R.id.tagofnews);
		rl_share = (LinearLayout) findViewById(R.id.rl_share);
		btnSend = (Button) findViewById(R.id.btnSend);
		// Same view as tagofnews; onResume watches its layout changes to notice the keyboard.
		activityRootView = findViewById(R.id.tagofnews);
		tagofnews = (RelativeLayout) findViewById(R.id.tagofnews);

		ls_popular = (PullToRefreshListView) findViewById(R.id.ls_popular);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headViewContainer = getLayoutInflater().inflate(
				R.layout.layout_news_header, ls_popular, false);
		// The header gets AbsListView layout params, the type a ListView gives its child views.
		headViewContainer.setLayoutParams(layoutParams);
		listView = ls_popular.getRefreshableView();
		news_main_body = (TextView) headViewContainer
				.findViewById(R.id.news_main_body);// 这里需要引用里面的textview
		news_title_ = (TextView) headViewContainer.findViewById(R.id.news_title_);
		news_res_from = (TextView) headViewContainer
				.findViewById(R.id.news_res_from);
		news_summary = (TextView) headViewContainer
				.findViewById(R.id.news_summary);
		news_head_wraper = (ImageView) headViewContainer
				.findViewById(R.id.news_head_wraper);
		// Applies the stored level without touching the popup buttons, which setTextsize needs and
		// which do not exist yet.
		initTextsize(texttype);

		// 底部的分享按钮
		wechat = (TextView) headViewContainer.findViewById(R.id.wechat_);
		wechat_moment = (TextView) headViewContainer
				.findViewById(R.id.wechat_moment);
		qq = (TextView) headViewContainer.findViewById(R.id.qq);
		q_zone = (TextView) headViewContainer.findViewById(R.id.q_zone);
		sina_weibo = (TextView) headViewContainer.findViewById(R.id.sina_weibo);
		tx_weibo = (TextView) headViewContainer.findViewById(R.id.tx_weibo);
		copy_ = (TextView) headViewContainer.findViewById(R.id.copy_);

		new Thread(new Runnable() {// 服务器请求网络数据其实是堵塞的所以需要开辟线程
					@Override
					public void run() {
						// Without a face_url no message 1 is sent and the header image keeps its
						// layout height.
						if (StringUtil.isNotEmpty(face_url)) {
							bitmap = ImageUtils.getBitMBitmap(face_url);
							runOnUiThread(new Runnable() {// mhandler is created below
								public void run() {
									mhandler.sendMessage(mhandler.obtainMessage(1));
								}
							});
						}

					}
				}).start();
		news_title_.setText(title);
		news_res_from.setText(source);
		news_summary.setText(summary);

		// 适配list
		listView.setSelector(R.drawable.listview_selector);
		// The header is added before setAdapter, the order ListView required before Android 4.4.
		listView.addHeaderView(headViewContainer);
		adapter = new MoreCommentAdapter(context, news_id, title, face_url);
		ls_popular.setAdapter(adapter);
		// Mode.BOTH makes the list call both onPullDownToRefresh and onPullUpToRefresh.
		ls_popular.setMode(Mode.BOTH);// 启用下拉加载、上拉更多
		ls_popular.setOnRefreshListener(this);// 设置刷新监听
		
		mhandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					news_main_body.setText(news);
					loadingDialog.dismiss();
					ls_popular.getRefreshableView()
							.setOnItemLongClickListener(new OnItemLongClickListener() {
								
								@Override
								public boolean onItemLongClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The long-click listener is only installed once the article
									// body has arrived in message 0. Only comment rows are reported.
									if (!(parent.getItemAtPosition(position) instanceof DetailComments)) {
										return false;
									}
									showReport();
									// reportPost reads comments at this index less the two rows
									// above them (the pull-to-refresh frame and the header).
									clickposition = position;
									return true;
								}
							});// 设置长按监听
				}
				if (msg.what == 1) {
					if (bitmap != null) {
						int bwidth = bitmap.getWidth();
						int bHeight = bitmap.getHeight();
						WindowManager wm = (WindowManager) context
								.getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
						LogUtil.e(bwidth + " " + bHeight + " " + width);
						// Scales the image to the screen width while keeping its aspect ratio, in
						// integer math; for example a 600x400 bitmap on a 1080-pixel-wide screen
						// gives 1080*400/600 = 720.
						int height = width * bHeight / bwidth;
						LayoutParams para;
						para = news_head_wraper.getLayoutParams();
						para.height = height;
						news_head_wraper.setLayoutParams(para);
						news_head_wraper.setImageBitmap(bitmap);
					}
				}
			}
		};

		news_back.setOnClickListener(click);
		news_sendcom.setOnClickListener(click);
		tv_title.setOnClickListener(click);
		iv_agree.setOnClickListener(click);
		textsize.setOnClickListener(click);
		trans_in_title.setOnClickListener(click);
		wechat.setOnClickListener(click);
		wechat_moment.setOnClickListener(click);
		qq.setOnClickListener(click);
		q_zone.setOnClickListener(click);
		sina_weibo.setOnClickListener(click);
		tx_weibo.setOnClickListener(click);
		copy_.setOnClickListener(click);

		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A user counts as logged out only when both the stored password and phone are
				// empty; then the login screen opens with the intoComment extra instead of
				// posting.
				if (StringUtil.isEmpty(MyApplication.getInstance().getConfig("userInfoPassword"))
						&& StringUtil.isEmpty(MyApplication.getInstance().getConfig("userInfoPhone"))) {
					Intent intent = new Intent();
					intent.setClass(getBaseContext(), LoginActivity.class);
					intent.putExtra("intoComment", "intoComment");
					startActivity(intent);
				} else {
					com_content = news_sendcom.getText().toString();
					// Only an exactly empty string is rejected; text made only of spaces is still
					// sent.
					if (com_content.equals("")) {
						Toast.makeText(getBaseContext(), "评论不能为空。",
								Toast.LENGTH_SHORT).show();
					} else {
						loadingDialog.show();
						// The post blocks, so it runs here. JsonUtils.commentResult decides
						// between message 0 and message 1, and an IOException also sends message
						// 1.
						new Thread(new Runnable() {

							@Override
							public void run() {
								Message msg = new Message();
								try {
									String jsonstr = RequestUtil.postOfreply(
											"https://www.newsapp.example/app/auth2/submit_user_comment",
											MyApplication.getInstance().getConfig("userInfoId"), news_id,
											com_content);
									System.out.println("go_com_news:jsonstr:"
											+ jsonstr);
									if (JsonUtils.commentResult(jsonstr)) {
										msg.what = 0;
										System.out.println("1");
									} else {
										msg.what = 1;
										System.out.println("2");
									}
								} catch (IOException e) {
									msg.what = 1;
									e.printStackTrace();
								}

								toasthandler.sendMessage(msg);
							}
						}).start();
					}
				}
			}
		});
		handler =new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Message 3 adds a loader's comments to the list here, on the UI thread. Message 0
				// pushes the combined list into the adapter and ends the refresh animation.
				// Message 2 ends the animation with a "no more data" toast.
				if(msg.what == 3){
					// Messages from one loader arrive in the order sent, so a page's message 3
					// lands before the message 0 that follows it.
					comments.addAll((List<DetailComments>) msg.obj);
				}
				if(msg.what == 0){
					loadingDialog.dismiss();
					adapter.setList(comments);
					adapter.notifyDataSetChanged();
					ls_popular.onRefreshComplete();
				}
				if(msg.what==2){
					ToastUtil.show(context, "没有更多数据");
					ls_popular.onRefreshComplete();
				}
			}
		};
		getCommentData();
	}

	/**
	 * First load on a worker thread. It asks the server for offset 0, falls back to the hot feed
	 * when that page is short, and when the hot page is also short falls back to the feed for the
	 * article's source. Each step appends its page before the next one starts.
	 */
	private void getCommentData() {
		Runnable runnable = new Runnable() {
			public void run() {
				 // This local limit hides the field of the same name inside the runnable.
				 int limit =10;
				serverComment = CommentUtil.getServerComment(news_id,"" + limit, "0" );
				// A full page of 10 leaves the next page on the server feed, so serverOffset moves
				// from 0 to 10 and the list is shown at once.
				if(serverComment.size()==limit){
				serverOffset = serverOffset+10;
				intoMethod = "serverComment";
				handler.sendMessage(handler.obtainMessage(3, serverComment));
				 handler.sendMessage(handler.obtainMessage(0));
				}else if(serverComment.size()<limit){
				handler.sendMessage(handler.obtainMessage(3, serverComment));
				if(StringUtil.isNotEmpty(comment_hotapi)){
					// Rewrites the hot URL to ask for 10 rows. It expects "offset=" followed by a
					// number and then "&limit=15": "h?offset=0&limit=15&k=v" becomes
					// "h?offset=0&limit=10&k=v".
					String[] hotapi = comment_hotapi.split("offset=");
					String hothttp =hotapi[0];
					String[] paging = hotapi[1].split("&limit=15");
					int offset = Integer.parseInt(paging[0]);
					String param = paging[1];
					String uri = hothttp + "offset=" + offset + "&limit="
							+ limit + param;
					wyHotComment = CommentUtil.getWyHotComment(uri);
				}
				// When comment_hotapi is empty, wyHotComment keeps its current contents, which is
				// an empty list on the first load and after a pull-down.
				if(wyHotComment.size()==limit){
					// This offset is the field again, since the local of that name ended with the
					// block above, so the next hot page starts at 10.
					offset = offset +10;
					intoMethod = "hotComment";
					handler.sendMessage(handler.obtainMessage(3, wyHotComment));
					 handler.sendMessage(handler.obtainMessage(0));
				}else if(wyHotComment.size()<limit){
					handler.sendMessage(handler.obtainMessage(3, wyHotComment));
					// Exactly one source branch runs, matched by equal strings; for an unmatched
					// source intoMethod keeps its previous value.
					if(source.equals("新浪新闻")){
						// page becomes 2 for the next getSinaComment, which writes it into the
						// URL's page parameter.
						page = 2;
						intoMethod = "sinaComment";
						sinaComment = CommentUtil.getSinaComment(comment_api);
						handler.sendMessage(handler.obtainMessage(3, sinaComment));
					}else if(source.equals("网易新闻")){
						intoMethod = "wyComment";
						String[] wyApi = comment_api.split("offset=");
						String wyHttp = wyApi[0];
						String[] paging = wyApi[1].split("&limit=15");
						String param = paging[1];
						// Fills the first screen up to limit: if the server returned 4 comments,
						// this asks for 6 from offset 0.
						int wyLimit = limit - serverComment.size();
						String uri = wyHttp + "offset=" + "0" + "&limit="
								+ wyLimit + param;
						wyComment = CommentUtil.getWyComment(uri);
						if(wyComment!=null){
						// wyOffset equals the number received, so the next getWyComment starts
						// right after them.
						wyOffset = wyComment.size();
							handler.sendMessage(handler.obtainMessage(3, wyComment));
						}
					}else if(source.equals("今日头条")){
						intoMethod = "ttComment";
						jrttComment = CommentUtil.getJrttComment(comment_api);
						if(jrttComment!=null){
						wyOffset = jrttComment.size();
						}
						handler.sendMessage(handler.obtainMessage(3, jrttComment));
					}else if(source.equals("一点资讯")){
						intoMethod = "ydzxComment";
						ydzxComment = CommentUtil.getYdzx(comment_api);
						handler.sendMessage(handler.obtainMessage(3, ydzxComment));
					}			
				 // One message 0 shows every page appended above.
				 handler.sendMessage(handler.obtainMessage(0));
				}
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Sets the four article views for levels 0 to 3, in sp units, with the same sizes as
	 * setTextsize; any other value leaves them unchanged.
	 */
	protected void initTextsize(int type) {
		switch (type) {
		case 0:
			news_title_.setTextSize(14);
			news_res_from.setTextSize(11);
			news_summary.setTextSize(11);
			news_main_body.setTextSize(14);
			break;
		case 1:
			news_title_.setTextSize(17);
			news_res_from.setTextSize(14);
			news_summary.setTextSize(14);
			news_main_body.setTextSize(17);
			break;
		case 2:
			news_title_.setTextSize(18);
			news_res_from.setTextSize(15);
			news_summary.setTextSize(15);
			news_main_body.setTextSize(18);
			break;
		case 3:
			news_title_.setTextSize(20);
			news_res_from.setTextSize(17);
			news_summary.setTextSize(17);
			news_main_body.setTextSize(20);
			break;
		}

	}

	/**
	 * Inflates a fresh report layout on each call and wires its five reasons and cancel to click.
	 * The window itself is reused.
	 */
	protected void showReport() {
		View view = View.inflate(getBaseContext(), R.layout.user_report, null);

		garbage_info = (TextView) view.findViewById(R.id.garbage_info);
		illegal_info = (TextView) view.findViewById(R.id.illegal_info);
		untrue_info = (TextView) view.findViewById(R.id.untrue_info);
		harmful_info = (TextView) view.findViewById(R.id.harmful_info);
		others = (TextView) view.findViewById(R.id.others);
		cancle = (TextView) view.findViewById(R.id.cancle);
		RelativeLayout rl_report = (RelativeLayout) view
				.findViewById(R.id.rl_report);

		garbage_info.setOnClickListener(click);
		illegal_info.setOnClickListener(click);
		untrue_info.setOnClickListener(click);
		harmful_info.setOnClickListener(click);
		others.setOnClickListener(click);
		cancle.setOnClickListener(click);
		view.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		rl_report.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// The window is built once, then reused with new content each time.
		if (reportWindow == null) {
			reportWindow = new PopupWindow(getBaseContext());
			reportWindow = new PopupWindow(this);
			reportWindow.setWidth(LayoutParams.MATCH_PARENT);
			reportWindow.setHeight(LayoutParams.MATCH_PARENT);
			reportWindow.setBackgroundDrawable(new BitmapDrawable());
			reportWindow.setFocusable(true);
			reportWindow.setOutsideTouchable(true);
		}

		reportWindow.setContentView(view);
		reportWindow.showAtLocation(news_main_body, Gravity.BOTTOM, 0, 0);
		reportWindow.update();
	}

	/**
	 * Also stores the level with setConfig. It needs the four size views that showPopMenu finds,
	 * so it is called only from showPopMenu and from those buttons. The chosen button turns white
	 * with its own background and the others turn grey.
	 */
	protected void setTextsize(int type) {
		MyApplication.getInstance()
				.setConfig("textsize", type + "");
		switch (type) {
		case 0:
			news_title_.setTextSize(14);
			news_res_from.setTextSize(11);
			news_summary.setTextSize(11);
			news_main_body.setTextSize(14);
			smallsize.setTextColor(0xffffffff);
			midsize.setTextColor(0xff999999);
			largesize.setTextColor(0xff999999);
			xlargesize.setTextColor(0xff999999);
			smallsize.setBackgroundResource(R.drawable.se1);
			midsize.setBackgroundResource(R.drawable.se_2);
			largesize.setBackgroundResource(R.drawable.se_3);
			xlargesize.setBackgroundResource(R.drawable.se_4);
			break;
		case 1:
			news_title_.setTextSize(17);
			news_res_from.setTextSize(14);
			news_summary.setTextSize(14);
			news_main_body.setTextSize(17);
			midsize.setTextColor(0xffffffff);
			smallsize.setTextColor(0xff999999);
			largesize.setTextColor(0xff999999);
			xlargesize.setTextColor(0xff999999);
			smallsize.setBackgroundResource(R.drawable.se_1);
			midsize.setBackgroundResource(R.drawable.se2);
			largesize.setBackgroundResource(R.drawable.se_3);
			xlargesize.setBackgroundResource(R.drawable.se_4);
			break;
		case 2:
			news_title_.setTextSize(18);
			news_res_from.setTextSize(15);
			news_summary.setTextSize(15);
			news_main_body.setTextSize(18);
			largesize.setTextColor(0xffffffff);
			smallsize.setTextColor(0xff999999);
			midsize.setTextColor(0xff999999);
			xlargesize.setTextColor(0xff999999);
			smallsize.setBackgroundResource(R.drawable.se_1);
			midsize.setBackgroundResource(R.drawable.se_2);
			largesize.setBackgroundResource(R.drawable.se3);
			xlargesize.setBackgroundResource(R.drawable.se_4);
			break;
		case 3:
			news_title_.setTextSize(20);
			news_res_from.setTextSize(17);
			news_summary.setTextSize(17);
			news_main_body.setTextSize(20);
			xlargesize.setTextColor(0xffffffff);
			smallsize.setTextColor(0xff999999);
			midsize.setTextColor(0xff999999);
			largesize.setTextColor(0xff999999);
			smallsize.setBackgroundResource(R.drawable.se_1);
			midsize.setBackgroundResource(R.drawable.se_2);
			largesize.setBackgroundResource(R.drawable.se_3);
			xlargesize.setBackgroundResource(R.drawable.se4);
			break;
		}
	}

	/**
	 * Closes the popup and rebuilds the label list, then maps reason indices 0 to 4 to
	 * reportPost's numbers 1 to 5. reportPost reads back with i - 1, so garbage_info gives index
	 * 0, number 1 and then the first label again.
	 */
	protected void report(final int which) {
		reportWindow.dismiss();
		info = new ArrayList<String>();
		info.add("垃圾营销");
		info.add("违法信息");
		info.add("不实信息");
		info.add("有害信息");
		info.add("其它");
		System.out.println("which:" + which);
		// reportPost posts over the network, so it runs off the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				switch (which) {
				case 0:
					reportPost(1);
					break;
				case 1:
					reportPost(2);
					break;
				case 2:
					reportPost(3);
					break;
				case 3:
					reportPost(4);
					break;
				case 4:
					reportPost(5);
					break;
				}
			}
		}).start();
	}

	private void reportPost(int i) {
		String jsonstr;
		System.out.println(i);

		try {
				// A long press at list position 5 reports comments.get(3), the fourth comment. The
				// reason label is sent together with that comment's id.
				jsonstr = RequestUtil.postOfreport(
						"https://www.newsapp.example/app/auth2/tip", "",
						info.get(i - 1), comments.get(clickposition - 2)
								.getComment_id(), "0");
				System.out.println("report_jsonstr:" + jsonstr);
				// Reads the response's "code" as a string; a body without it throws JSONException,
				// which ends as failure message 1.
				String code = new JSONObject(jsonstr).getString("code");
				Message msg = new Message();
				// Code "1" and "44001" show the success text through message 2, which clears
				// nothing. Any other code, and an exception, shows failure.
				if (code.equals("1")) {
					msg.what = 2;
					toasthandler.sendMessage(msg);

				}
				else if("44001".equals(code)){
					msg.what = 2;
					toasthandler.sendMessage(msg);
				}
				else {
					msg.what = 1;
					toasthandler.sendMessage(msg);
				}
			}
		catch (IOException e) {
			toasthandler.sendEmptyMessage(1);
			e.printStackTrace();
		} catch (JSONException e) {
			toasthandler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}

	// 提交点赞或分享
	private Runnable csfrunnable = new Runnable() {
		// Runs on its own thread for each like or share tap. Like sends increase in the first
		// counter slot and "0" in the second, and share does the reverse; errors are only printed.
		public void run() {
			switch (clicktype) {
			case 0:// 点赞
				try {
					RequestUtil.postOfcsf(
							"https://www.newsapp.example/app/auth2/submit_csf", type,
							news_id, increase, "0");
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 1:// 分享
				try {
					RequestUtil.postOfcsf(
							"https://www.newsapp.example/app/auth2/submit_csf", type,
							news_id, "0", increase);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("onKeyDown:" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			System.out.println("KEYCODE_BACK");
			// While the share window shows (isshown), Back only closes it and is consumed.
			if (isshown) {
				shareWindow.dismiss();
				shareWindow = null;
				isshown = false;
				return true;
			} else {
				// Otherwise Back finishes the activity through the application, and the key still
				// goes on to super.onKeyDown.
				MyApplication.getInstance().finishActivity();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Inflates the size popup on each call, restores the current level and highlight, and shows it
	 * at the bottom of the page.
	 */
	private void showPopMenu() {
		View view = View.inflate(getApplicationContext(),
				R.layout.layout_news_setting, null);
		smallsize = (TextView) view.findViewById(R.id.smallsize);
		midsize = (TextView) view.findViewById(R.id.midsize);
		largesize = (TextView) view.findViewById(R.id.largesize);
		xlargesize = (TextView) view.findViewById(R.id.xlargesize);
		// Reapplies the current level to the article and the popup buttons, which needs the four
		// fields just assigned.
		setTextsize(texttype);

		// 更新字体大小
		if (texttype == 0) {
			smallsize.setBackgroundResource(R.drawable.se1);
			midsize.setBackgroundResource(R.drawable.se_2);
			largesize.setBackgroundResource(R.drawable.se_3);
			xlargesize.setBackgroundResource(R.drawable.se_4);
			smallsize.setTextColor(0xffffffff);
			midsize.setTextColor(0xff999999);
			largesize.setTextColor(0xff999999);
			xlargesize.setTextColor(0xff999999);
		} else if (texttype == 1) {
			smallsize.setBackgroundResource(R.drawable.se_1);
			midsize.setBackgroundResource(R.drawable.se2);
			largesize.setBackgroundResource(R.drawable.se_3);
			xlargesize.setBackgroundResource(R.drawable.se_4);
			midsize.setTextColor(0xffffffff);
			smallsize.setTextColor(0xff999999);
			largesize.setTextColor(0xff999999);
			xlargesize.setTextColor(0xff999999);
		} else if (texttype == 2) {
			smallsize.setBackgroundResource(R.drawable.se_1);
			midsize.setBackgroundResource(R.drawable.se_2);
			largesize.setBackgroundResource(R.drawable.se3);
			xlargesize.setBackgroundResource(R.drawable.se_4);
			largesize.setTextColor(0xffffffff);
			smallsize.setTextColor(0xff999999);
			midsize.setTextColor(0xff999999);
			xlargesize.setTextColor(0xff999999);
		} else if (texttype == 3) {
			smallsize.setBackgroundResource(R.drawable.se_1);
			midsize.setBackgroundResource(R.drawable.se_2);
			largesize.setBackgroundResource(R.drawable.se_3);
			xlargesize.setBackgroundResource(R.drawable.se4);
			xlargesize.setTextColor(0xffffffff);
			smallsize.setTextColor(0xff999999);
			midsize.setTextColor(0xff999999);
			largesize.setTextColor(0xff999999);
		}
		smallsize.setOnClickListener(click);
		midsize.setOnClickListener(click);
		largesize.setOnClickListener(click);
		xlargesize.setOnClickListener(click);

		view.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		RelativeLayout ll_popup = (RelativeLayout) view
				.findViewById(R.id.rl_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// The window is nulled on dismiss, so it is rebuilt the next time the popup opens.
		if (ppWindow == null) {
			ppWindow = new PopupWindow(this);
			ppWindow.setWidth(LayoutParams.MATCH_PARENT);
			ppWindow.setHeight(LayoutParams.MATCH_PARENT);
			ppWindow.setBackgroundDrawable(new BitmapDrawable());
			ppWindow.setFocusable(true);
			ppWindow.setOutsideTouchable(true);
		}

		ppWindow.setContentView(view);
		ppWindow.showAtLocation(tagofnews, Gravity.BOTTOM, 0, 0);
		ppWindow.update();
		view.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (ppWindow != null && ppWindow.isShowing()) {
					ppWindow.dismiss();
					textsize.setBackgroundResource(R.drawable.ic_font_white);
					// The window is nulled so the next showPopMenu builds a new one. The font icon
					// and isTextsize are reset here.
					isTextsize = false;
					ppWindow = null;
				}
				// Returning false lets the touch continue to the popup's buttons after the window
				// has been closed.
				return false;
			}
		});
	}

	// 第三方分享
	private void showBottom() {
		// Builds and shows the share grid only when no window exists; the touch and item listeners
		// are set again on each call.
		if (shareWindow == null) {
			popView = getLayoutInflater().inflate(R.layout.sharewindow, null,
					false);
			shareWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			gridView = (GridView) popView.findViewById(R.id.gridView);
			setGridView();
			PopWindowAdapter popAdapter = new PopWindowAdapter(context);
			popAdapter.setList(detailList);
			gridView.setAdapter(popAdapter);
			shareWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			shareWindow.showAtLocation((View) context.findViewById(R.id.tagofnews),
					Gravity.BOTTOM, 0, 0);
			isshown = true;
		}
		// Any touch on the window's view closes it and drops the window, so the next share tap
		// builds a new one.
		popView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (shareWindow != null && shareWindow.isShowing()) {
					shareWindow.dismiss();
					shareWindow = null;
					isshown = false;
				}
				return false;
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Grid positions 0 to 4 open the share editor for one platform and position 5
				// copies the link; position 6, the blank entry, does nothing.
				if (position == 0) {
					//微信好友
					showBottom(context,Wechat.NAME,true);
				}else if (position ==1) {
					//朋友圈
					showBottom(context,WechatMoments.NAME,true);
				}else if (position == 2) {
					//qq好友
					showBottom(context,QQ.NAME,true);
				}else if(position == 3){
					//qq空间
					showBottom(context,QZone.NAME,true);
				}else if(position ==4){
					//新浪微博
					showBottom(context,SinaWeibo.NAME,true);
				}else if(position == 5){
					//复制链接
					myClip = ClipData.newPlainText("text","http://www.newsapp.example/wap/default/archives?newsid="+ news_id);
					myClipboard.setPrimaryClip(myClip);
					ToastUtil.show(context, "链接已复制");
				}
			}
		});
	}

	/**
	 * Builds a OnekeyShare for the article's title, summary and web link with a fixed icon. Every
	 * call in this class passes true, so the share is not silent.
	 */
	protected void showBottom(Context context, String platformToShare,
			boolean showContentEdit) {
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!showContentEdit);
		// With a null platform no platform is set on the share.
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setText(summary);
		oks.setTitleUrl("http://www.newsapp.example/wap/default/archives?newsid="
				+ news_id);
		oks.setImageUrl("http://res.newsapp.example/img/icon.png");
		oks.setUrl("http://www.newsapp.example/wap/default/archives?newsid="
				+ news_id);
		oks.show(context);
	}

	/**
	 * Clears the list first, so repeated calls do not add the entries twice; the order of the
	 * seven entries matches the positions handled in showBottom.
	 */
	private void setGridView() {
		detailList.clear();
		PopDetail detail1 = new PopDetail();
		detail1.setName("微信");
		detail1.setImageRes(R.drawable.ic_wechart);
		detailList.add(detail1);
		PopDetail detail2 = new PopDetail();
		detail2.setName("朋友圈");
		detail2.setImageRes(R.drawable.ic_pyq);
		detailList.add(detail2);
		PopDetail detail3 = new PopDetail();
		detail3.setName("QQ好友");
		detail3.setImageRes(R.drawable.ic_qq);
		detailList.add(detail3);
		PopDetail detail4 = new PopDetail();
		detail4.setName("QQ空间");
		detail4.setImageRes(R.drawable.ic_qqkj);
		detailList.add(detail4);
		PopDetail detail5 = new PopDetail();
		detail5.setName("新浪微博");
		detail5.setImageRes(R.drawable.ic_xlwb);
		detailList.add(detail5);
		PopDetail detail6 = new PopDetail();
		detail6.setName("复制链接");
		detail6.setImageRes(R.drawable.ic_fzlj);
		detailList.add(detail6);
		PopDetail detail7 = new PopDetail();
		// The seventh entry has no name and reuses the copy icon; no grid position action handles
		// it.
		detail7.setName("");
		detail7.setImageRes(R.drawable.ic_fzlj);
		detailList.add(detail7);

	}

	@Override
	protected void onResume() {
		// 软件盘顶起布局
		super.onResume();
		// Keyboard open and close are detected from layout changes of the root view, which init
		// finds only once there is a network.
		if (activityRootView != null) {
			activityRootView.addOnLayoutChangeListener(this);
		}
	}

	// 当软件盘打开时，隐藏图标，关闭时显示图标
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// With keyHeight at its initial 0, any shrink of the root view's bottom counts as the
		// keyboard opening. For example, a bottom moving from 1800 to 1100 hides the share bar and
		// shows the send button, and growing back reverses that. A zero bottom, as in the first
		// layout pass, is ignored.
		if (oldBottom != 0 && bottom != 0
				&& (oldBottom - bottom) > keyHeight) {
			rl_share.setVisibility(View.GONE);
			btnSend.setVisibility(View.VISIBLE);
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom) > keyHeight) {
			rl_share.setVisibility(View.VISIBLE);
			btnSend.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the user to log in; accept opens LoginActivity through IntentUtil.
	 */
	private void showLoginDialog() {
		final MaterialDialog materialDialog = new MaterialDialog(context,
				"提示！", "您还没登录，是否登录？");
		materialDialog.setOnCancelButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		});
		materialDialog.setOnAcceptButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.startActivity(LoginActivity.class);
			}
		});
		materialDialog.show();
	}

	/**
	 * Runs on a worker thread from onPullUpToRefresh. It rewrites comment_hotapi with the current
	 * offset and limit in the same way as getCommentData.
	 */
	private void getHotComment() {
		if (!comment_hotapi.equals("")) {
			String[] hotapi = comment_hotapi.split("offset=");
			String hothttp = hotapi[0];
			String[] paging = hotapi[1].split("&limit=15");
			String param = paging[1];
			String uri = hothttp + "offset=" + offset + "&limit=" + limit
					+ param;
			wyHotComment = CommentUtil.getWyHotComment(uri);
		}
		// A full page advances offset by limit, for example from 10 to 20, and keeps intoMethod on
		// the hot feed.
		if(wyHotComment.size()==limit){
			offset = offset +limit;
			intoMethod = "hotComment";
			handler.sendMessage(handler.obtainMessage(3, wyHotComment));
			 handler.sendMessage(handler.obtainMessage(0));
		}else if(wyHotComment.size()<limit){
			handler.sendMessage(handler.obtainMessage(3, wyHotComment));
			// A short hot page is followed by getWyComment, whatever the article's source.
			getWyComment();
		}
	}

	private void getServerComment() {
		serverComment = CommentUtil.getServerComment(news_id,""+limit , ""+serverOffset );
		// A full page keeps intoMethod on the server feed. A short page hands over to the feed
		// that matches source; an unmatched source just shows the page.
		if(serverComment.size()== limit){
			// For example, serverOffset goes from 10 to 20 after the second full page.
			serverOffset = serverOffset+10;
			intoMethod = "serverComment";
			handler.sendMessage(handler.obtainMessage(3, serverComment));
			 handler.sendMessage(handler.obtainMessage(0));
		}else if(serverComment.size()<limit){
			handler.sendMessage(handler.obtainMessage(3, serverComment));
			if (source.equals("新浪新闻")) {
				getSinaComment();
			} else if (source.equals("网易新闻")) {
				getWyComment();
			}else if (source.equals("今日头条")) {
				getTtComment();
			}else if (source.equals("一点资讯")) {
				getYdzxComment();
			}else {
				handler.sendMessage(handler.obtainMessage(0));
			}
		}
	}

	private void getSinaComment(){
		intoMethod ="sinaComment";
		// Replaces the page value between "&page=" and "&_=" while keeping both ends:
		// "a&page=1&_=9" with page 3 becomes "a&page=3&_=9".
		String[] sinaApi = comment_api.split("&page=");
		String sinaHttp = sinaApi[0];
		String[] param = sinaApi[1].split("&_=");
		String sinaUrl = sinaHttp+"&page="+page+"&_="+param[1];
		sinaComment = CommentUtil.getSinaComment(sinaUrl);
		// An empty page sends message 2, the "no more data" toast, and the message 0 below still
		// follows.
		if(sinaComment.size()==0){
			 handler.sendMessage(handler.obtainMessage(2));
		}else if(sinaComment.size()>0){
			page = page+1;
			handler.sendMessage(handler.obtainMessage(3, sinaComment));
		}
		 handler.sendMessage(handler.obtainMessage(0));
	}
	
	private void getWyComment(){
		intoMethod ="wyComment";
		String[] wyApi = comment_api.split("offset=");
		String wyHttp = wyApi[0];
		String[] paging = wyApi[1].split("&limit=15");
		String param = paging[1];
		// Asks for limit rows from wyOffset; the part of comment_api after "&limit=15" is kept.
		String uri = wyHttp + "offset=" + wyOffset+ "&limit="
				+ limit+ param;
		wyComment = CommentUtil.getWyComment(uri);
		// An empty page sends only message 2, which ends the refresh.
		if(wyComment.size()==0){
			 handler.sendMessage(handler.obtainMessage(2));
		}else if(wyComment.size()>0){
			// Adds 10 for any non-empty page, for example from 6 to 16, however many rows came
			// back.
			wyOffset =wyOffset+10;
			handler.sendMessage(handler.obtainMessage(3, wyComment));
			 handler.sendMessage(handler.obtainMessage(0));
		}
	}
	
	private void getTtComment(){
		intoMethod ="ttComment";
		// Replaces the offset value between "&offset=" and "&item_id": "h?x=1&offset=0&item_id=5"
		// with wyOffset 20 becomes "h?x=1&offset=20&item_id=5".
		String[] jrttApi = comment_api.split("&offset=");
		String jrttHttp = jrttApi[0];
		String[] jrttParam = jrttApi[1].split("&item_id");
		String api = jrttHttp+"&offset="+wyOffset+"&item_id"+jrttParam[1];
		jrttComment = CommentUtil.getJrttComment(api);
		if(jrttComment.size()==0){
			 handler.sendMessage(handler.obtainMessage(2));
		}else if(jrttComment.size()>0){
			wyOffset =wyOffset+10;
			handler.sendMessage(handler.obtainMessage(3, jrttComment));
			 handler.sendMessage(handler.obtainMessage(0));
		}
	}
	
	private void getYdzxComment(){
		intoMethod ="ydzxComment";
		// This source pages by the id of the last comment in the combined list; with no comment
		// yet it asks for the first page.
		String api = comments.isEmpty() ? comment_api : comment_api +"&last_comment_id="+comments.get(comments.size()-1).getComment_id();
		// This feed keeps no page counter; an empty answer sends message 2.
		ydzxComment = CommentUtil.getYdzx(api);
		if(ydzxComment.size()==0){
			 handler.sendMessage(handler.obtainMessage(2));
		}else if(ydzxComment.size()>0){
			handler.sendMessage(handler.obtainMessage(3, ydzxComment));
			 handler.sendMessage(handler.obtainMessage(0));
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Runs on the UI thread. It empties the combined and per-feed lists, resets every paging
		// counter and then repeats the first load. intoMethod keeps its value until that load sets
		// it again.
		comments.clear();
		wyHotComment.clear();
		serverComment.clear();
		sinaComment.clear();
		wyComment.clear();
		jrttComment.clear();
		ydzxComment.clear();
		serverOffset = 0;
		wyOffset =0;
		page = 1;
		offset =0;
		getCommentData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Continues the feed named by intoMethod on a new thread, since each loader blocks on the
		// network. With any other value, including the empty start value, no loader starts.
		if("hotComment".equals(intoMethod)){
			new Thread(new Runnable() {
				public void run() {
					getHotComment();
				}
			}).start();
		}else if("serverComment".equals(intoMethod)){
			new Thread(new Runnable() {
						public void run() {
							getServerComment();
						}
					}).start();
		}else if("sinaComment".equals(intoMethod)){
			new Thread(new Runnable() {
				public void run() {
					getSinaComment();
				}
			}).start();
		}else if("wyComment".equals(intoMethod)){
			new Thread(new Runnable() {
				public void run() {
					getWyComment();
				}
			}).start();
		}else if("ttComment".equals(intoMethod)){
			new Thread(new Runnable() {
				public void run() {
					getTtComment();
				}
			}).start();
		}else if("ydzxComment".equals(intoMethod)){
			new Thread(new Runnable() {
				public void run() {
					getYdzxComment();
				}
			}).start();
		}
		
	}
}
