/*
 * Shows one news item's header (cover image, title, source, summary) above a pull-to-refresh list
 * of comments, and handles liking, collecting, sharing, reporting and posting comments. onCreate
 * calls init, which wires the views and the main-thread `handler`, and then initData, which
 * fetches the news item on a worker thread; that item's comment URLs drive getCommentData. Worker
 * threads never touch the list directly: they post what=3 with a page to append to `comments`, and
 * what=0 to push that list to the adapter and end the refresh. `intoMethod` and the offset fields
 * record which source the next pull-up continues from and where. Like, collect and share requests
 * run in `csfrunnable`, with `clicktype` choosing the branch, and report back through `csfhandler`
 * or `collectionhandler`; comment posts and reports report back through `toasthandler`.
 */
package com.wellalia.zuipao;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellalia.zuipao.adapter.MoreCommentAdapter;
import com.wellalia.zuipao.adapter.PopWindowAdapter;
import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.DetailComments;
import com.wellalia.zuipao.entity.PopDetail;
import com.wellalia.zuipao.netrequest.JsonUtils;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.utils.CommentUtil;
import com.wellalia.zuipao.utils.ImageUtils;
import com.wellalia.zuipao.utils.IntentUtil;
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

public class MoreCommentActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2, View.OnLayoutChangeListener {
	private Button btnSend;
	private PopupWindow reportWindow;
	private PopupWindow shareWindow;
	private LinearLayout llZan;
	private EditText et_write_com;
	private ListView listView;
	private View headViewContainer;
	/**
	 * Text taken from the input box when Send is pressed; the posting thread reads it from this
	 * field.
	 */
	private String com_content = null;
	private ImageView head_p_back, head_zan, head_fav, head_trans;
	private View activityRootView;
	private ImageView image_header;
	private LinearLayout ll_combottom;
	private TextView tv_com_counts, tv_title;
	/**
	 * Comment URL of the news item, copied from the fetched item. The paging methods split it on
	 * markers such as "offset=", "&page=" or "&offset=" and read the second part, so it must
	 * contain the marker its source uses.
	 */
	private String comment_api;
	/**
	 * Hot-comment URL of the news item. When non-empty it must contain "offset=" followed by
	 * "&limit=15" and some further text, because both splits read their second part.
	 */
	private String comment_hotapi;
	// 评论list
	private List<DetailComments> comments = new ArrayList<DetailComments>();
	/**
	 * Each per-source list holds only the last page fetched from that source and is replaced on
	 * every fetch; only `comments` accumulates.
	 */
	private List<DetailComments> wyHotComment = new ArrayList<DetailComments>();
	private List<DetailComments> serverComment = new ArrayList<DetailComments>();
	private List<DetailComments> sinaComment = new ArrayList<DetailComments>();
	private List<DetailComments> wyComment = new ArrayList<DetailComments>();
	private List<DetailComments> jrttComment = new ArrayList<DetailComments>();
	private List<DetailComments> ydzxComment = new ArrayList<DetailComments>();
	private List<DetailComments> commentsList = new ArrayList<DetailComments>();
	/**
	 * Views of the report popup, looked up again each time showReport inflates a fresh layout.
	 */
	private TextView garbage_info, illegal_info, untrue_info, harmful_info,
			others, cancle, head_title_, head_res_, head_summary;
	private TextView qq, q_zone, wechat, wechat_moment;
	List<Drawable> pic;
	/**
	 * True while the share popup is up; the back key checks it to close the popup instead of
	 * leaving.
	 */
	private boolean isshown = false;
	private String NewsRes, face_url, userId;
	/**
	 * Clipboard used by the "copy link" grid item.
	 */
	private ClipboardManager myClipboard;
	private ClipData myClip;
	/**
	 * Cover image, written by the image thread in initData and read by `handler` on what=1.
	 */
	private Bitmap bitmap;
	/**
	 * Main-thread handler created in init. Codes: 3 appends msg.obj to `comments`, 0 pushes
	 * `comments` to the adapter and ends the refresh, 1 applies the cover image and header text, 2
	 * shows a "no more data" toast, 5 and 6 show collect toasts.
	 */
	private Handler handler = null;
	/**
	 * 0 = like, 1 = collect, 2 = share. The worker thread and `csfhandler` read this field when
	 * they run, not when the click happens, so a second click before they run changes which branch
	 * they take.
	 */
	private int clicktype = 0;
	/**
	 * Count change sent with like, collect and share requests: "1", "-1" or "0".
	 */
	private String increase = "1";
	private boolean isAgree = false, isCollection = false, isShare = false;
	/**
	 * `type` is the first parameter of every like or share post. `item_id` is the collection
	 * record id from the lookup or add response, and deleteCollection needs it.
	 */
	private String type = "0", item_id = null, title;
	private Handler collectionhandler, csfhandler, toasthandler;
	private int pageNo = 0, index = 0;
	private String news_id;
	private PullToRefreshListView lv_comments;
	private MoreCommentAdapter adapter;
	private String refreshState = "";
	/**
	 * Position of the long-pressed row in the list. It counts header rows, so reportPost subtracts
	 * 2 to index `comments`.
	 */
	private int clickposition = 0;
	/**
	 * Report reason labels, rebuilt on every report; reportPost picks one by index.
	 */
	private List<String> info = null;
	private RelativeLayout header_wraper;
	private String summary;
	private int intentfrom = 0;
	private String isFragment = "";
	private View popView;
	private GridView gridView;
	private List<PopDetail> detailList = new ArrayList<PopDetail>();
	private int screenHeight = 0;
	/**
	 * Never assigned in this class, so onLayoutChange treats any change in the root's bottom edge
	 * as the keyboard opening or closing.
	 */
	private int keyHeight = 0;
	private int tag = 0;
	/**
	 * Source the next pull-up continues from: "serverComment", "hotComment", "sinaComment",
	 * "wyComment", "ttComment" or "ydzxComment". Pull-down does not reset it, and while it is
	 * empty a pull-up starts no fetch.
	 */
	private String intoMethod = "";
	private int limit = 10;// 网易评论条数
	/**
	 * Advanced only after a full page of 10 hot comments. The first hot request instead uses the
	 * offset written in the hot URL itself.
	 */
	private int offset = 0;// 偏移量
	private int page = 1;// 新浪偏移量
	private int serverLimit = 10;// 服务器评论条数
	private int serverOffset = 0;// 服务器偏移量
	private int wyOffset = 0;// 网易,jrtt偏移量
	
	/**
	 * Order matters: init must run before initData, because the news handler uses `lv_comments`
	 * and `handler`. The collection lookup may start before setContentView, because its reply is
	 * handled on the main thread only after onCreate returns, when `head_fav` exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		Intent intent = getIntent();
		news_id = intent.getStringExtra("news_id");
		loadingDialog.show();
		// Counts the user as logged in only when both the stored password and the stored phone are
		// non-empty.
		if (StringUtil.isNotEmpty(MyApplication.getInstance().getConfig(
				"userInfoPassword"))
				&& StringUtil.isNotEmpty(MyApplication.getInstance().getConfig(
						"userInfoPhone"))) {
			// Lookup result: 1 shows the filled collect icon. 3 shows the outline icon, and only
			// deleteCollection sends it.
			collectionhandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						head_fav.setBackgroundResource(R.drawable.ic_collection_white_pre);
					} else if (msg.what == 3) {
						head_fav.setBackgroundResource(R.drawable.ic_save);
					}
				}
			};
			userId = MyApplication.getInstance().getConfig("userInfoId");
			getCollectionState();
		}
		isFragment = intent.getStringExtra("isFragment");
		// Any non-empty "isFragment" extra turns off swipe-to-go-back.
		if (StringUtil.isNotEmpty(isFragment)) {
			setSwipeBackEnable(false);
		}
		// Keeps the keyboard closed when the screen opens; onLayoutChange reacts when it later
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_more_comment);
		init();
		initData();
		// 0 = comment posted: clear the input box. 2 = report accepted: same toast, input kept. 1
		// = post or report failed.
		toasthandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("msg:" + msg.what);
				if (msg.what == 0) {
					loadingDialog.dismiss();
					Toast.makeText(getBaseContext(), "提交成功，待审核。",
							Toast.LENGTH_SHORT).show();
					et_write_com.setText("");
				} else if (msg.what == 1) {
					loadingDialog.dismiss();
					Toast.makeText(getBaseContext(), "提交失败",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2) {
					loadingDialog.dismiss();
					Toast.makeText(getBaseContext(), "提交成功，待审核。",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Result of a csfrunnable request, where 1 means the server returned code 1. Only the
		// collect branch reacts to failure, by resetting the optimistic icon; the share branch
		// does not dismiss the dialog.
		csfhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("msg:" + msg.what);
				switch (clicktype) {
				case 0:
					if (msg.what == 1) {
					}
					loadingDialog.dismiss();
					break;
				case 1:
					if (msg.what != 1) {
						head_fav.setImageResource(R.drawable.ic_save);
						ToastUtil.show(context, "收藏失败");
					}
					loadingDialog.dismiss();
					break;
				case 2:
					if (msg.what == 1) {
					}
					break;
				}
			}
		};
	}

	/**
	 * Fetches the news item by id on a worker thread and stores it in the shared static
	 * InfoMap.singleMainnews. It then posts 0 if an item was parsed and 1 if not. On an
	 * IOException nothing is posted, so the header and comments never load.
	 */
	private void getNewsInfo(final String news_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = RequestUtil.listUrlscab(
						"https://www.newsapp.example/app/auth2/get_list_archives",
						InfoMap.ACCESS_TOKEN, news_id);
				System.out.println("url: " + url);
				try {
					String jsonstr = RequestUtil.get(url);
					InfoMap.singleMainnews = JsonUtils
							.getNews(jsonstr);
					System.out.println("InfoMap.singleMainnews:"
							+ InfoMap.singleMainnews);
					loadingDialog.dismiss();
					Message msg = new Message();
					msg.what = InfoMap.singleMainnews == null ? 1 : 0;// 1: no news in the answer
					newsHandler.sendMessage(msg);
				} catch (IOException e) {
					loadingDialog.dismiss();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Assigned in initData before getNewsInfo starts its thread, so the thread always finds it
	 * set.
	 */
	private Handler newsHandler;

	/**
	 * Runs after every return to this screen, so the collect icon catches up with a login made on
	 * another screen. It swaps in a collection handler that reacts only to what=1 and reads
	 * `userId` again before the lookup.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
		activityRootView.addOnLayoutChangeListener(this);
		userId = MyApplication.getInstance().getConfig("userInfoId");
		if (StringUtil.isNotEmpty(MyApplication.getInstance().getConfig(
				"userInfoPassword"))
				&& StringUtil.isNotEmpty(MyApplication.getInstance().getConfig(
						"userInfoPhone"))) {
			collectionhandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						head_fav.setImageResource(R.drawable.ic_collection_white_pre);
					}
				}
			};
			getCollectionState();
		}
	}

	/**
	 * Asks the server whether this user has collected this news item. A non-empty "data" array
	 * means yes: it keeps the first entry's "itemid" for later deletion and posts 1. Otherwise it
	 * posts 0. On a network or JSON error nothing is posted and `isCollection` keeps its old
	 * value.
	 */
	private void getCollectionState() {
		System.out.println("getCollectionState");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					String jsonstr = RequestUtil.get(RequestUtil
							.isNewsCollectionscab(
									"https://www.newsapp.example/app/auth2/get_user_collect",
									InfoMap.ACCESS_TOKEN, userId, news_id));
					System.out.println("getCollectionState_json:" + jsonstr);
					JSONArray arr1 = new JSONObject(jsonstr)
							.getJSONArray("data");
					if (arr1.length() > 0) {
						isCollection = true;
						msg.what = 1;
						JSONObject obj2 = arr1.getJSONObject(0);
						item_id = obj2.getString("itemid");
						System.out.println("itemid:" + item_id);
					} else {
						isCollection = false;
						msg.what = 0;
					}
					// Goes to whichever collection handler is installed when the reply arrives,
					// since onCreate, onResume and the collect click each replace it.
					collectionhandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Installs the news handler, then starts the fetch. Only result 0 reaches the header and
	 * comment loading; result 1 is ignored.
	 */
	private void initData() {
		newsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					title = InfoMap.singleMainnews.getTitle();
					NewsRes = InfoMap.singleMainnews.getResuorce();
					summary = InfoMap.singleMainnews.getSummary();
					comment_api = InfoMap.singleMainnews.getComment_api();
					comment_hotapi = InfoMap.singleMainnews
							.getComment_hotapi();
					face_url = InfoMap.singleMainnews.getImg_url();
					// Downloads the cover on its own thread and posts what=1 only if a URL exists.
					// Title, source and summary are also set in that what=1 branch, so a news item
					// without an image leaves the header text blank.
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (StringUtil.isNotEmpty(face_url)) {
								bitmap = ImageUtils.getBitMBitmap(face_url);
								handler.sendMessage(handler.obtainMessage(1));
							}
						}
					}).start();
					// 读取评论
					InfoMap.Detail_COMMENTS.clear();
					// The adapter is created here, before getCommentData, because every what=0
					// message calls adapter.setList.
					loadingDialog.show();
					adapter = new MoreCommentAdapter(context, news_id, title,
							face_url);
					lv_comments.setAdapter(adapter);
					// BOTH enables pull-down (onPullDownToRefresh, reload) and pull-up
					// (onPullUpToRefresh, next page).
					lv_comments.setMode(PullToRefreshBase.Mode.BOTH);
					lv_comments.setOnRefreshListener(MoreCommentActivity.this);
					// 加载评论
					getCommentData();
				}
			}
		};
		getNewsInfo(news_id);
	}

	/**
	 * 获取评论数据
	 */
	private void getCommentData() {
		// First load runs a cascade and stops at the first full page. Server comments come first:
		// 10 of them set intoMethod to "serverComment" and end there. Fewer are appended, and hot
		// comments follow; 10 of those end with "hotComment". Otherwise the news item's own source
		// is fetched, chosen by NewsRes. Example: 4 server and 3 hot comments give 7 appended rows
		// plus one page from the source.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 服务器评论
				serverComment = CommentUtil.getServerComment(news_id,
						serverLimit+"", "0");
				if (serverComment.size() == serverLimit) {
					serverOffset = serverOffset + 10;
					intoMethod = "serverComment";
					handler.sendMessage(handler.obtainMessage(3, serverComment));
					handler.sendMessage(handler.obtainMessage(0));
				} else if (serverComment.size() < serverLimit) {
					handler.sendMessage(handler.obtainMessage(3, serverComment));
					// 执行第二个
					// 网易热门
					if (StringUtil.isNotEmpty(comment_hotapi)) {
						// Rewrites the page size from 15 to 10 and keeps the rest. Example:
						// "...offset=0&limit=15&x=1" becomes "...offset=0&limit=10&x=1". The local
						// `offset` shadows the field only inside this block.
						String[] hotapi = comment_hotapi.split("offset=");
						String hothttp = hotapi[0];
						String[] paging = hotapi[1].split("&limit=15");
						int offset = Integer.parseInt(paging[0]);
						String param = paging[1];
						String uri = hothttp + "offset=" + offset + "&limit=10"
								+ param;
						wyHotComment = CommentUtil.getWyHotComment(uri);
					}
					// If the hot URL is empty, the list keeps its earlier contents, which is empty
					// on first load and after pull-down.
					if (wyHotComment.size() == 10) {
						offset = offset + 10;
						intoMethod = "hotComment";
						handler.sendMessage(handler.obtainMessage(3, wyHotComment));
						handler.sendMessage(handler.obtainMessage(0));
					} else if (wyHotComment.size() < 10) {
						handler.sendMessage(handler.obtainMessage(3, wyHotComment));
						// 执行第三个
						if (NewsRes.equals("新浪新闻")) {
							// The first page is fetched with comment_api as given, so the next
							// pull-up asks for page 2.
							page = 2;
							intoMethod = "sinaComment";
							sinaComment = CommentUtil.getSinaComment(comment_api);
							handler.sendMessage(handler.obtainMessage(3, sinaComment));
						} else if (NewsRes.equals("网易新闻")) {
							intoMethod = "wyComment";
							// 网易评论
							String[] wyApi = comment_api.split("offset=");
							String wyHttp = wyApi[0];
							String param = wyApi[1].split("&limit=15")[1];
							// Tops the first screen up to 10 rows. Example: 4 server comments give
							// wyLimit 6, and wyOffset becomes the number actually received, where
							// the next pull-up continues.
							int wyLimit = limit - serverComment.size();
							String uri = wyHttp + "offset=" + 0 + "&limit="
									+ wyLimit + param;
							wyComment = CommentUtil.getWyComment(uri);
							if(wyComment!=null){
								wyOffset  = wyComment.size();
								handler.sendMessage(handler.obtainMessage(3, wyComment));
							}
						} else if (NewsRes.equals("今日头条")) {
							intoMethod = "ttComment";
							// 今日头条评论
							jrttComment = CommentUtil.getJrttComment(comment_api);
							if(jrttComment!=null){
								wyOffset  = jrttComment.size();
							}
							handler.sendMessage(handler.obtainMessage(3, jrttComment));
						} else if (NewsRes.equals("一点资讯")) {
							intoMethod = "ydzxComment";
							// 一点资讯评论
							ydzxComment = CommentUtil.getYdzx(comment_api);
							handler.sendMessage(handler.obtainMessage(3, ydzxComment));
						}
						// One refresh after the source page. If NewsRes matches none of the four
						// names, no source is fetched and `intoMethod` keeps its earlier value.
						handler.sendMessage(handler.obtainMessage(0));
					}
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * One listener serves the header buttons and the report popup options, dispatching on view id.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Flips the like state and its icon before the server answers. It sends -1 to undo and
			// +1 to like.
			case R.id.head_zan:
				clicktype = 0;
				loadingDialog.show();
				if (isAgree) {
					isAgree = false;
					increase = "-1";
					head_zan.setImageResource(R.drawable.ic_good);
				} else {
					isAgree = true;
					increase = "1";
					head_zan.setImageResource(R.drawable.ic_good_white_pre);
				}
				new Thread(csfrunnable).start();
				break;
			case R.id.head_fav:
				// Opens login only when both password and phone are empty; otherwise it goes ahead
				// as a logged-in user.
				if (StringUtil.isEmpty(MyApplication.getInstance().getConfig(
						"userInfoPassword"))
						&& StringUtil.isEmpty(MyApplication.getInstance()
								.getConfig("userInfoPhone"))) {
					IntentUtil.startActivity(LoginActivity.class);
				} else {
					clicktype = 1;
					// Already collected: installs a handler that waits for what=3 and then deletes
					// by the stored item id. Not collected: shows the filled icon at once and adds
					// through csfrunnable branch 1.
					if (isCollection) {
						collectionhandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == 3) {
									increase = "-1";
									head_fav.setImageResource(R.drawable.ic_save);
									isCollection = false;
									System.out.println("set isCollection false");
								}
							}
						};
						deleteCollection(item_id);
					} else {
						loadingDialog.show();
						increase = "1";
						head_fav.setImageResource(R.drawable.ic_collection_white_pre);
						new Thread(csfrunnable).start();
					}
				}
				break;
			case R.id.head_trans:
				clicktype = 2;
				// Either way the share popup opens; the toggle only decides whether "1" or "0" is
				// sent as the share count.
				if (isShare) {
					isShare = false;
					increase = "0";
					showBottom();
				} else {
					isShare = true;
					increase = "1";
					showBottom();
				}
				new Thread(csfrunnable).start();
				head_trans.setImageResource(R.drawable.ic_share_white_pre);
				break;
			case R.id.head_p_back:
				System.out.println("pagebake ----onclick ");
				if (intentfrom == 1) {
					Intent intent = new Intent();
					intent.setClass(getBaseContext(), MainActivity.class);
					startActivity(intent);
					MyApplication.getInstance().finishActivity();
				} else {
					MyApplication.getInstance().finishActivity();
				}
				break;
			// Hands the same `comments` list object to the news screen through the shared static
			// field.
			case R.id.header_wraper:
				System.out.println("header ----onclick ");
				InfoMap.RECOMMANDLIST = comments;
				Intent intent = new Intent();
				intent.putExtra("news_id", news_id);
				intent.setClass(MoreCommentActivity.this, NewsActivity.class);
				startActivity(intent);
				break;
			case R.id.cancle:
				reportWindow.dismiss();
				break;
			// Report options map to indices 0 to 4, which report turns into reason numbers 1 to 5.
			case R.id.garbage_info:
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
			}
		}
	};

	private Runnable reportrunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * Runs on a worker thread with the branch taken from `clicktype`. Like sends `increase` in the
	 * fourth argument and share sends it in the fifth, each with "0" in the other slot. If an
	 * IOException occurs, msg.what stays 0 and the handler treats it as failure.
	 */
	private Runnable csfrunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			String jsonstr;
			switch (clicktype) {
			case 0:
				try {
					jsonstr = RequestUtil.postOfcsf(
							"https://www.newsapp.example/app/auth2/submit_csf", type, news_id,
							increase, "0");
					System.out.println("csf_json:" + jsonstr);
					if (jsonUtil(jsonstr)) {
						msg.what = 1;
					} else {
						msg.what = 0;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				csfhandler.sendMessage(msg);
				break;
			case 1:
				// Adds the collection only when not yet collected; otherwise it just posts what=0.
				if (!isCollection) {
					try {
						jsonstr = RequestUtil
								.postOfAddCollection(
										"https://www.newsapp.example/app/auth2/submit_user_collect",
										MyApplication
												.getInstance()
												.getConfig("userInfoId"),
										news_id);
						System.out.println("newsjson: " + jsonstr);
						JSONObject jsonObject = new JSONObject(jsonstr);
						String code = jsonObject.getString("code");
						// Read before the code check, so a reply without "itemid" throws
						// JSONException, and msg.what stays 0 even if the code was 1.
						item_id = jsonObject.getString("itemid");
						System.out.println("item_id:" + item_id);
						if ("1".equals(code)) {
							msg.what = 1;
							isCollection = true;
							System.out.println("set isCollection true");
						} else {
							msg.what = 0;
							isCollection = false;
							System.out.println("set isCollection false");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				System.out.println("msg.what --isCollection:" + msg.what);
				csfhandler.sendMessage(msg);
				break;
			case 2:
				try {
					jsonstr = RequestUtil.postOfcsf(
							"https://www.newsapp.example/app/auth2/submit_csf", type, news_id, "0",
							increase);
					System.out.println("csf_json:" + jsonstr);
					if (jsonUtil(jsonstr)) {
						msg.what = 1;
					} else {
						msg.what = 0;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				csfhandler.sendMessage(msg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Looks up the views, adds the news header as a list header row, and installs the main
	 * handler, the long-press report trigger and the Send action.
	 */
	@SuppressLint("NewApi")
	private void init() {
		head_p_back = (ImageView) findViewById(R.id.head_p_back);
		head_zan = (ImageView) findViewById(R.id.head_zan);
		head_fav = (ImageView) findViewById(R.id.head_fav);
		head_trans = (ImageView) findViewById(R.id.head_trans);
		activityRootView = findViewById(R.id.tag_of_thiswindow);
		llZan = (LinearLayout) findViewById(R.id.llZan);
		btnSend = (Button) findViewById(R.id.btnSend);
		et_write_com = (EditText) findViewById(R.id.et_write_com);
		tv_com_counts = (TextView) findViewById(R.id.tv_com_counts);
		lv_comments = (PullToRefreshListView) findViewById(R.id.lv_comments);
		ll_combottom = (LinearLayout) findViewById(R.id.ll_combottom);
		tv_title = (TextView) findViewById(R.id.tv_title);

		/* 下面是header头布局 */
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Inflated against the list but not attached, then given AbsListView params, which list
		// header rows use.
		headViewContainer = getLayoutInflater().inflate(
				R.layout.layout_more_comment_header, lv_comments, false);
		headViewContainer.setLayoutParams(layoutParams);
		listView = lv_comments.getRefreshableView();
		image_header = (ImageView) headViewContainer
				.findViewById(R.id.image_header);
		head_title_ = (TextView) headViewContainer
				.findViewById(R.id.head_title_);
		head_res_ = (TextView) headViewContainer.findViewById(R.id.head_res_);
		head_summary = (TextView) headViewContainer
				.findViewById(R.id.head_summary);
		header_wraper = (RelativeLayout) headViewContainer
				.findViewById(R.id.header_wraper);

		// Tapping the title scrolls the comments back to the top.
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.smoothScrollToPosition(0);
			}
		});

		listView = lv_comments.getRefreshableView();
		listView.setSelector(R.drawable.listview_selector);
		listView.addHeaderView(headViewContainer);
		head_p_back.setOnClickListener(click);
		et_write_com.setOnClickListener(click);
		header_wraper.setOnClickListener(click);
		head_trans.setOnClickListener(click);
		head_fav.setOnClickListener(click);
		head_zan.setOnClickListener(click);
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Append and refresh are separate messages so that one fetch can append several
				// pages and refresh once.
				if (msg.what == 3) {
					comments.addAll((List<DetailComments>) msg.obj);
				}
				if (msg.what == 0) {
					loadingDialog.dismiss();
					adapter.setList(comments);
					adapter.notifyDataSetChanged();
					lv_comments.onRefreshComplete();
				}
				// Scales the header image to the screen width and keeps the aspect ratio. Example:
				// a 600x400 bitmap on a 1080-wide screen gives 1080*400/600 = 720. Multiplying
				// before dividing keeps the integer result exact.
				if (msg.what == 1 && bitmap != null) {
					int bwidth = bitmap.getWidth();
					int bHeight = bitmap.getHeight();
					WindowManager wm = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					LogUtil.e(bwidth + " " + bHeight + " " + width);
					int height = width * bHeight / bwidth;
					ViewGroup.LayoutParams para = image_header
							.getLayoutParams();
					para.height = height;
					image_header.setLayoutParams(para);
					image_header.setImageBitmap(bitmap);
					head_title_.setText(title);
					head_res_.setText(NewsRes);
					head_summary.setText(summary);
				}
				if (msg.what == 2) {
					ToastUtil.show(context, "没有更多数据");
					lv_comments.onRefreshComplete();
				}
				if (msg.what == 5) {
					ToastUtil.show(context, "收藏成功");
					loadingDialog.dismiss();
				}
				if (msg.what == 6) {
					ToastUtil.show(context, "收藏失败");
					loadingDialog.dismiss();
				}
			};
		};

		// Only real comment rows open the report popup; header rows return false. The position is
		// saved for reportPost, which runs after an option is picked.
		lv_comments.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (!(parent.getItemAtPosition(position) instanceof DetailComments)) {
							return false;
						}
						showReport();
						clickposition = position;
						return true;
					}
				});
		// Logged-out users go to login with an "intoComment" extra. Otherwise the text is posted
		// on a worker thread and the outcome comes back as 0 or 1 through toasthandler.
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (StringUtil.isEmpty(MyApplication.getInstance().getConfig(
						"userInfoPassword"))
						&& StringUtil.isEmpty(MyApplication.getInstance()
								.getConfig("userInfoPhone"))) {
					Intent intent = new Intent();
					intent.setClass(getBaseContext(), LoginActivity.class);
					intent.putExtra("intoComment", "intoComment");
					startActivity(intent);
				} else {
					System.out.println("onEditorAction");
					com_content = et_write_com.getText().toString();
					// Only an exactly empty string is rejected; text made only of spaces is sent.
					if (com_content.equals("")) {
						Toast.makeText(getBaseContext(), "评论不能为空。",
								Toast.LENGTH_SHORT).show();
					} else {
						loadingDialog.show();
						new Thread(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								try {
									String jsonstr = RequestUtil
											.postOfreply(
													"https://www.newsapp.example/app/auth2/submit_user_comment",
													userId, news_id,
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

	}

	/**
	 * Inflates a fresh report layout on each call but keeps one PopupWindow, created on first use.
	 * The window fills the screen and animates the sheet in from the bottom.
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
		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		rl_report.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));
		
		if (reportWindow == null) {
			reportWindow = new PopupWindow(getBaseContext());
			reportWindow = new PopupWindow(this);
			reportWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			reportWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A non-null background lets the popup close on outside touches and on the back key.
			reportWindow.setBackgroundDrawable(new BitmapDrawable());
			reportWindow.setFocusable(true);
			reportWindow.setOutsideTouchable(true);
		}
		reportWindow.setContentView(view);
		reportWindow.showAtLocation(head_p_back, Gravity.BOTTOM, 0, 0);
		reportWindow.update();
	}

	/**
	 * Deletes the collection record on a worker thread. Code "1" clears `isCollection` and posts
	 * 3, which the click-installed handler turns into the outline icon. Any other code posts 0,
	 * which that handler ignores. Errors post nothing.
	 */
	protected void deleteCollection(final String itemid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String jsonstr = RequestUtil
							.postOfdelete(
									"https://www.newsapp.example/app/auth2/delete_user_collect",
									itemid);
					System.out.println("deleteCollection_json:" + jsonstr);
					JSONObject jsonObject = new JSONObject(jsonstr);
					String code = jsonObject.getString("code");
					Message msg = new Message();
					if ("1".equals(code)) {
						isCollection = false;
						msg.what = 3;
					}
					collectionhandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Dismisses the popup, rebuilds the labels, then maps option 0..4 to reason 1..5 on a worker
	 * thread.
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
		new Thread(new Runnable() {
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

	/**
	 * The label is info.get(i - 1), which is the same option as `which`. The comment is
	 * comments[clickposition - 2]; a long-press at position 2 reports comments[0]. Codes "1" and
	 * "44001" both show the accepted toast, and every other outcome shows the failure toast.
	 */
	private void reportPost(int i) {
		System.out.println(i);
		try {
			String jsonstr = RequestUtil.postOfreport(
					"https://www.newsapp.example/app/auth2/tip", "",
					info.get(i - 1), comments.get(clickposition - 2)
							.getComment_id(), "0");
			System.out.println("report_jsonstr:" + jsonstr);
			JSONObject jsonObject = new JSONObject(jsonstr);
			String code = jsonObject.getString("code");
			Message msg = new Message();
			if (code.equals("1")) {
				msg.what = 2;
				toasthandler.sendMessage(msg);
			} else if ("44001".equals(code)) {
				msg.what = 2;
				toasthandler.sendMessage(msg);
			} else {
				msg.what = 1;
				toasthandler.sendMessage(msg);
			}
		} catch (IOException e) {
			toasthandler.sendEmptyMessage(1);
			e.printStackTrace();
		} catch (JSONException e) {
			toasthandler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}

	/**
	 * True only when "code" parses to 1; a parse failure leaves 0 and gives false.
	 * JSONObject.getInt also accepts a numeric string such as "1".
	 */
	private boolean jsonUtil(String jsonstr) {
		int code = 0;
		try {
			code = new JSONObject(jsonstr).getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (code == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Back with the share popup open only closes it and consumes the key. Otherwise it opens the
	 * main screen and finishes this one, and because `handled` stays false the default back
	 * handling also runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("onKeyDown:" + keyCode);
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			System.out.println("KEYCODE_BACK");
			if (isshown) {
				shareWindow.dismiss();
				shareWindow = null;
				isshown = false;
				handled = true;
			} else {
				Intent intent = new Intent(getBaseContext(), MainActivity.class);
				startActivity(intent);
				MyApplication.getInstance().finishActivity();
			}
			break;
		}
		return handled || super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds and shows the share popup only when none exists. A touch on the popup's view closes
	 * it and nulls the field, so the next call builds it again. Grid positions 0 to 4 share to a
	 * ShareSDK platform, position 5 copies the news link, and the blank seventh item does nothing.
	 */
	protected void showBottom() {
		if (shareWindow == null) {
			popView = getLayoutInflater().inflate(R.layout.sharewindow, null,
					false);
			shareWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			gridView = (GridView) popView.findViewById(R.id.gridView);
			setGridView();
			PopWindowAdapter popAdapter = new PopWindowAdapter(context);
			popAdapter.setList(detailList);
			gridView.setAdapter(popAdapter);
			shareWindow.showAtLocation((View) findViewById(R.id.tag_of_thiswindow),
					Gravity.BOTTOM, 0, 0);
			isshown = true;
		}

		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (shareWindow != null && shareWindow.isShowing()) {
					shareWindow.dismiss();
					shareWindow = null;
					isshown = false;
					return false;
				}
				return false;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					showBottom(context, Wechat.NAME, true);
				} else if (position == 1) {
					showBottom(context, WechatMoments.NAME, true);
				} else if (position == 2) {
					showBottom(context, QQ.NAME, true);
				} else if (position == 3) {
					showBottom(context, QZone.NAME, true);
				} else if (position == 4) {
					showBottom(context, SinaWeibo.NAME, true);
				} else if (position == 5) {
					// Copies the mobile page link built from the news id.
					myClip = ClipData
							.newPlainText(
									"text",
									"http://www.newsapp.example/wap/default/archives?newsid="
											+ news_id);
					myClipboard.setPrimaryClip(myClip);
					ToastUtil.show(context, "链接已复制");
				}
			}
		});
	}

	/**
	 * Opens the ShareSDK share flow for one platform, with the editor shown because every caller
	 * passes true. Title and text come from the loaded news item, and links point to the mobile
	 * page for `news_id`.
	 */
	protected void showBottom(Context context, String platformToShare,
			boolean showContentEdit) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!showContentEdit);
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setText(summary);
		oks.setTitleUrl("http://www.newsapp.example/wap/default/archives?newsid=" + news_id);
		oks.setImageUrl("http://res.newsapp.example/img/icon.png");
		oks.setUrl("http://www.newsapp.example/wap/default/archives?newsid=" + news_id);
		oks.show(context);
	}

	/**
	 * Rebuilds the seven grid entries in the order onItemClick expects; clearing first keeps them
	 * from doubling on a rebuild.
	 */
	private void setGridView() {
		detailList.clear();
		PopDetail eDetail = new PopDetail();
		eDetail.setName("微信");
		eDetail.setImageRes(R.drawable.ic_wechart);
		detailList.add(eDetail);

		PopDetail eDetail2 = new PopDetail();
		eDetail2.setName("朋友圈");
		eDetail2.setImageRes(R.drawable.ic_pyq);
		detailList.add(eDetail2);

		PopDetail eDetail3 = new PopDetail();
		eDetail3.setName("QQ好友");
		eDetail3.setImageRes(R.drawable.ic_qq);
		detailList.add(eDetail3);

		PopDetail eDetail4 = new PopDetail();
		eDetail4.setName("QQ空间");
		eDetail4.setImageRes(R.drawable.ic_qqkj);
		detailList.add(eDetail4);

		PopDetail eDetail5 = new PopDetail();
		eDetail5.setName("新浪微博");
		eDetail5.setImageRes(R.drawable.ic_xlwb);
		detailList.add(eDetail5);

		PopDetail eDetail6 = new PopDetail();
		eDetail6.setName("复制链接");
		eDetail6.setImageRes(R.drawable.ic_fzlj);
		detailList.add(eDetail6);

		PopDetail eDetail7 = new PopDetail();
		eDetail7.setName("");
		eDetail7.setImageRes(R.drawable.ic_fzlj);
		detailList.add(eDetail7);
	}

	/**
	 * Current local time as "MM-dd HH:mm", formatted in the China locale.
	 */
	private String getTime() {
		final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MM-dd HH:mm", Locale.CHINA);
		return dateFormat.format(new Date());
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Zero bottoms are skipped so the first layout pass is ignored. A shrinking root, for
		// example bottom 1800 to 1100, is read as the keyboard opening: the like bar hides and
		// Send shows. Growth reverses this.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
			llZan.setVisibility(View.GONE);
			btnSend.setVisibility(View.VISIBLE);
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom > keyHeight)) {
			llZan.setVisibility(View.VISIBLE);
			btnSend.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks whether to log in. Cancel closes the dialog; accept opens login and leaves the dialog
	 * as it is.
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

	//获取热门评论
	private void getHotComment(){
		// Pages hot comments with the field `offset`, 10 at a time. A full page stops there. A
		// short page is appended and then continues with getWyComment, whatever the news source.
		if(!comment_hotapi.equals("")){
			String[] hotapi = comment_hotapi.split("offset=");
			String hothttp = hotapi[0];
			String[] paging = hotapi[1].split("&limit=15");
			String param = paging[1];
			String uri = hothttp + "offset=" + offset + "&limit=10" + param;
			wyHotComment = CommentUtil.getWyHotComment(uri);
		}
		if (wyHotComment.size() == 10) {
			offset = offset + 10;
			intoMethod = "hotComment";
			handler.sendMessage(handler.obtainMessage(3, wyHotComment));
			handler.sendMessage(handler.obtainMessage(0));
		} else if (wyHotComment.size() < 10) {
			handler.sendMessage(handler.obtainMessage(3, wyHotComment));
			// 执行第三个
			//网易普通评论
			getWyComment();
		}
	}
	//获取服务器评论
	private void getServerComment(){
		// Continues server comments from `serverOffset`. Example: offset 10 returning 3 rows
		// appends them and goes on to the news item's own source. An unknown source just
		// refreshes.
		serverComment = CommentUtil.getServerComment(news_id, "10", serverOffset+"");
		if (serverComment.size() == 10) {
			serverOffset = serverOffset + 10;
			intoMethod = "serverComment";
			handler.sendMessage(handler.obtainMessage(3, serverComment));
			handler.sendMessage(handler.obtainMessage(0));
		} else if (serverComment.size() < 10) {
			handler.sendMessage(handler.obtainMessage(3, serverComment));
			// 执行第二个
			if (NewsRes.equals("新浪新闻")) {
				getSinaComment();
			} else if (NewsRes.equals("网易新闻")) {
				getWyComment();
			} else if (NewsRes.equals("今日头条")) {
				getTtComment();
			} else if (NewsRes.equals("一点资讯")) {
				getYdzxComment();
			} else {
				handler.sendMessage(handler.obtainMessage(0));
			}
		}
	}
	
	//获取新浪评论
	private void getSinaComment(){
		// Rewrites the page number and keeps the trailing "&_=" parameter, for example
		// "...&page=1&_=9" to "...&page=2&_=9". An empty page shows "no more data"; what=0 is sent
		// in both cases.
		intoMethod = "sinaComment";
		String[] sinaApi = comment_api.split("&page=");
		String sinaHttp = sinaApi[0];
		String[] param = sinaApi[1].split("&_=");
		String sinaUrl = sinaHttp + "&page=" + page + "&_=" + param[1];
		sinaComment = CommentUtil.getSinaComment(sinaUrl);
		if(sinaComment.size()==0){
			handler.sendMessage(handler.obtainMessage(2));
		}else if(sinaComment.size()>0){
			page ++;
			handler.sendMessage(handler.obtainMessage(3, sinaComment));
		}
		handler.sendMessage(handler.obtainMessage(0));
	}
	//获取网易普通评论
	private void getWyComment(){
		// Requests 10 rows from `wyOffset` and advances it by 10 whatever the count received.
		// Example: first load set it to 6, so pages go on at 6, 16, 26.
		intoMethod = "wyComment";
		String[] wyApi = comment_api.split("offset=");
		String wyHttp = wyApi[0];
		String[] paging = wyApi[1].split("&limit=15");
		String param = paging[1];
		String uri = wyHttp + "offset=" + wyOffset + "&limit=" + limit + param;
		wyComment = CommentUtil.getWyComment(uri);
		if(wyComment.size()==0){
			handler.sendMessage(handler.obtainMessage(2));
		}else if(wyComment.size()>0){
			wyOffset = wyOffset + 10;
			handler.sendMessage(handler.obtainMessage(3, wyComment));
			handler.sendMessage(handler.obtainMessage(0));
		}
	}
	
	//获取TT评论
	private void getTtComment(){
		// Splits on "&offset=" and "&item_id" and shares `wyOffset` with getWyComment. An empty
		// page shows "no more data" and leaves the offset unchanged.
		intoMethod = "ttComment";
		String[] jrttApi = comment_api.split("&offset=");
		String jrttHttp = jrttApi[0];
		String[] jrttParam = jrttApi[1].split("&item_id");
		String api = jrttHttp + "&offset=" + wyOffset + "&item_id" + jrttParam[1];
		jrttComment = CommentUtil.getJrttComment(api);
		if(jrttComment.size()==0){
			handler.sendMessage(handler.obtainMessage(2));
		}else if(jrttComment.size()>0){
			wyOffset = wyOffset + 10;
			handler.sendMessage(handler.obtainMessage(3, jrttComment));
			handler.sendMessage(handler.obtainMessage(0));
		}
	}
	
	//获取一点评论
	private void getYdzxComment(){
		// Pages by cursor: it sends the id of the last comment in the merged list, or the bare URL
		// when the list is empty.
		intoMethod = "ydzxComment";
		String api = comments.isEmpty() ? comment_api : comment_api+"&last_comment_id="+comments.get(comments.size()-1).getComment_id();
		ydzxComment = CommentUtil.getYdzx(api);
		if(ydzxComment.size()==0){
			handler.sendMessage(handler.obtainMessage(2));
		}else if(ydzxComment.size()>0){
			handler.sendMessage(handler.obtainMessage(3, ydzxComment));
			handler.sendMessage(handler.obtainMessage(0));
		}
	}
	//刷新评论
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		offset =0;// 偏移量
		page = 1;// 新浪偏移量
		serverOffset = 0;// 服务器偏移量
		wyOffset = 0;// 网易,jrtt偏移量
		//清空评论
		comments.clear();
		wyHotComment.clear();
		serverComment.clear();
		sinaComment.clear();
		wyComment.clear();
		jrttComment.clear();
		ydzxComment.clear();
		//重新添加评论
		getCommentData();
	}
	//获取更多评论
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Each source fetch runs on its own worker thread and returns results through `handler`.
		// When `intoMethod` matches none of these names, no fetch starts.
		if ("hotComment".equals(intoMethod)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					MoreCommentActivity.this.getHotComment();
				}
			}).start();
		} else if ("serverComment".equals(intoMethod)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					MoreCommentActivity.this.getServerComment();
				}
			}).start();
		} else if ("sinaComment".equals(intoMethod)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					MoreCommentActivity.this.getSinaComment();
				}
			}).start();
		} else if ("wyComment".equals(intoMethod)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					MoreCommentActivity.this.getWyComment();
				}
			}).start();
		}else if ("ttComment".equals(intoMethod)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					MoreCommentActivity.this.getTtComment();
				}
			}).start();
		}else if ("ydzxComment".equals(intoMethod)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					MoreCommentActivity.this.getYdzxComment();
				}
			}).start();
		}
	}

}
