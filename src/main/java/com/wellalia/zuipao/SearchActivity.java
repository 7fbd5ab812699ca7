/*
 * Runs a news search screen. A worker thread fetches suggested keywords into the shared
 * InfoMap.SEARCHKEYWORD, and mHandler, on the UI thread, puts them into four tappable text views.
 * Tapping a keyword, or the search button of the edit field, stores the query in search_title and
 * starts searchrunnable on a new thread, which posts parsed results back through mHandler. Results
 * replace the keyword layout with a list whose titles highlight the query, and tapping an item
 * opens MoreCommentActivity with that item's news_id.
 */
package com.wellalia.zuipao;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.data.InfoMap;
import com.wellalia.zuipao.entity.IconCenterEditText;
import com.wellalia.zuipao.entity.MainNews;
import com.wellalia.zuipao.netrequest.JsonUtils;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.utils.ImageUtils;
import com.wellalia.zuipao.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends EditActivity { // 新闻搜索
	
	private List<String> list = null;
	private IconCenterEditText et_search;
	private TextView tv1, tv2, tv3, tv4, wechat_;
	private ImageView  iv_del_all;
	private Handler mHandler;
	private RelativeLayout rl_keyword; // 布局文件
	private ListView lv_search_news;
	private List<MainNews> search_list;
	private String search_title = null;
	
	/**
	 * Runs off the UI thread. The parsed keywords are written to InfoMap.SEARCHKEYWORD before
	 * message 0 is sent, so the Handler reads them after the write. On IOException no message is
	 * sent and the keyword views are left untouched.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {  
			try {
				// 1.获取搜索关键词
				String url = RequestUtil.searchUrlscab("https://news-app.example/app/auth2/get_archives_search_words", InfoMap.ACCESS_TOKEN, 0, 4);
				
				String jsonstr = RequestUtil.get(url);
				
				InfoMap.SEARCHKEYWORD = JsonUtils.keyWordJson(jsonstr);
				System.out.println("url:" + url + "\nSearchActivity--jsonstr:"
						+ jsonstr);
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/** Android activity生命周期：onCreate()--onStart()--onResume()--onPause()--onStop()--
	 *  onDestroy() */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate");
	}

	/**
	 * The order matters: the layout must be set before init calls findViewById, and init must
	 * create mHandler before initData starts the thread that sends messages to it.
	 */
	@Override
	public void iniView() {
		System.out.println("iniView");
		setContentView(R.layout.activity_search);
		init();
		initData();
	}

	private void initData() {
		new Thread(runnable).start(); // 获取搜索关键词
	}

	@TargetApi(21)
	private void init() {

		// Holds every keyword taken from message 0, in order; only the first four are shown.
		list = new ArrayList<String>();
		
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		wechat_ = (TextView) findViewById(R.id.wechat_);
		
		iv_del_all = (ImageView) findViewById(R.id.iv_del_all);
		// Hidden at start; afterTextChanged shows it only while the field holds text.
		iv_del_all.setVisibility(View.GONE);
		
		rl_keyword = (RelativeLayout) findViewById(R.id.relative1); // 显示关键词布局
		lv_search_news = (ListView) findViewById(R.id.lv_search_news);
		et_search = (IconCenterEditText) findViewById(R.id.et_search);

		// Message codes: 0 means the keywords were stored in InfoMap, 1 carries at least one
		// result, which becomes search_list, and 2 means the search returned nothing or failed.
		// Messages run on the thread that created this Handler, so the views are touched only there.
		mHandler = new Handler() {
			@Override
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The null check skips filling when no keyword list was stored, leaving the four
				// views as the layout set them.
				if (msg.what==0&&InfoMap.SEARCHKEYWORD != null) {
					for (int i = 0; i < InfoMap.SEARCHKEYWORD.size(); i++) {
						list.add(InfoMap.SEARCHKEYWORD.get(i).getKeyword());
					}
					
					// Fills the four keyword views from the first four entries of the list; views
					// without an entry stay hidden.
					TextView[] tvs = { tv1, tv2, tv3, tv4 };
					for (int i = 0; i < tvs.length && i < list.size(); i++) {
						tvs[i].setText(list.get(i));
						tvs[i].setVisibility(View.VISIBLE);
					}
				}
				if (msg.what == 1) {
					// 隐藏关键词布局
					rl_keyword.setVisibility(View.GONE);
					// msg.obj is the List<MainNews> that searchrunnable attached. A new adapter is
					// set for each result, so a later search replaces the shown rows, and
					// positions in the click listener index the same list.
					search_list = (List<MainNews>) msg.obj;
					MyAdapter adapter = new MyAdapter();
					lv_search_news.setAdapter(adapter);
					lv_search_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view,
										int position, long id) {
									Intent intent = new Intent();
									String news_id = search_list.get(position)
											.getNews_id();
									System.out.println("news_id:" + news_id);
									intent.putExtra("news_id", news_id);
									intent.setClass(getBaseContext(),
											MoreCommentActivity.class);
									startActivity(intent);
								}
							});
				}
				if (msg.what == 2 ) {
					ToastUtil.show(context, "没有您要找的内容...");
				}
			}
		};
		
		tv1.setOnClickListener(click);
		tv2.setOnClickListener(click);
		tv3.setOnClickListener(click);
		tv4.setOnClickListener(click);
		wechat_.setOnClickListener(click);

		et_search.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() { // 搜索按钮点击事件
					@Override
					public void onSearchClick(View view) {
						// search_title is shared: searchrunnable reads it to build the request,
						// and getView reads it again to place the highlight.
						search_title = et_search.getText().toString(); // 获取搜索内容
						new Thread(searchrunnable).start();
					}
				});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) { 	
				System.out.println("afterTextChanged");
				// TextUtils.isEmpty is true for null or zero length, so clearing the field hides
				// the delete icon again.
				if (!TextUtils.isEmpty(s)) {
					iv_del_all.setVisibility(View.VISIBLE);
				} else {
					iv_del_all.setVisibility(View.GONE);
				}
			}
		});

		iv_del_all.setOnClickListener(click);
	}

	/**
	 * i is 1 to 4 for tv1 to tv4; any other value leaves search_title unchanged, and a search
	 * still starts with the previous query.
	 */
	private void newsSearch(int i) { // 文章搜索
		switch (i) {
		case 1:
			search_title = tv1.getText().toString();
			break;
		case 2:
			search_title = tv2.getText().toString();
			break;
		case 3:
			search_title = tv3.getText().toString();
			break;
		case 4:
			search_title = tv4.getText().toString();
			break;
		}
		
		new Thread(searchrunnable).start(); // 1.获取搜索结果

	}

	/**
	 * One listener serves all five views and dispatches on the view id. Clearing the field through
	 * iv_del_all fires the TextWatcher, which hides the icon again.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wechat_:
				MyApplication.getInstance().finishActivity();
				break;
			case R.id.iv_del_all:
				et_search.setText("");
				break;
			case R.id.tv1:
				newsSearch(1);
				break;
			case R.id.tv2:
				newsSearch(2);
				break;
			case R.id.tv3:
				newsSearch(3);
				break;
			case R.id.tv4:
				newsSearch(4);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds the request from the current search_title, then always ends by sending message 1 or
	 * 2. An empty result and an IOException both send message 2, so the user sees the same toast
	 * for either.
	 */
	private Runnable searchrunnable = new Runnable() {

		@Override
		public void run() {
			String path = RequestUtil.searchUrlscab("https://news-app.example/app/auth2/search",
					InfoMap.ACCESS_TOKEN, search_title);
			System.out.println("search_path:" + path);
			// The results are kept in a list of this worker thread and handed over with message 1;
			// the Handler makes them search_list on its thread, where the adapter and the item click
			// listener read it.
			List<MainNews> search_list = new ArrayList<MainNews>();
			try {

				String jsonstr = RequestUtil.get(path); // 搜索json字符串
				
				System.out.println("searchrunnable_jsonstr:" + jsonstr);
				
				search_list = JsonUtils.getSearchNews(jsonstr); // 解析json

				System.out.println("searchresult.length:" + search_list.size() + " search_ls:" + search_list.toString());
				
				if (search_list.size() > 0) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = search_list;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message(); // 搜索结果为空
					msg.what = 2;
					mHandler.sendMessage(msg);
				}

			} catch (IOException e) {
				e.printStackTrace();
				Message msg = new Message(); // 搜索失败，同搜索结果为空
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}
	};

	class ViewHolder { // listview 容器
		private TextView tv_title;
		private TextView tv_res;
		private ImageView thumb;
	}

	/**
	 * Reads the activity's search_list, which the Handler sets before it creates this adapter, so
	 * getCount and getView see the same results.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return search_list.size();
		}

		@Override
		public Object getItem(int position) {
			return search_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewholder = null;
			// A new row is inflated only when no recycled view is given; its ViewHolder is stored
			// as the tag so that reused rows skip the findViewById lookups.
			if (convertView == null) { // 没有复用的view
				view = getLayoutInflater().inflate(R.layout.lv_search, null);
				viewholder = new ViewHolder();
				viewholder.tv_title = (TextView) view
						.findViewById(R.id.lv_search_title);
				viewholder.tv_res = (TextView) view
						.findViewById(R.id.lv_search_resource);
				viewholder.thumb = (ImageView) view.findViewById(R.id.thumb);
				view.setTag(viewholder);

			} else {
				view = convertView;
				viewholder = (ViewHolder) view.getTag();
			}
			// Only the first match gets the highlight. Example: title "Hello World" with
			// search_title "wor" gives "HELLO WORLD".indexOf("WOR") = 6 and end = 9, so the text
			// becomes "Hello " + tagged "Wor" + "ld", and the match keeps the title's own case.
			if (search_list.size() > 0) {
				String title = search_list.get(position).getTitle();

				// 搜索词按字面匹配，不分大小写
				int start = title.toUpperCase().indexOf(search_title.toUpperCase());
				int end = start + search_title.length();

				String search_content_red;
				// The highlight goes around the first match; the title is shown whole, as stored.
				if (start >= 0) {
					search_content_red = title.substring(0, start) + "<font color='#FF6347'><b>"
							+ title.substring(start, end) + "</b></font>" + title.substring(end);
				} else {
					// 标题中不含搜索词时原样显示
					search_content_red = title;
				}

				// Html.fromHtml turns the font and bold tags into styled text, so the tags are not
				// shown as characters.
				viewholder.tv_title.setText(Html.fromHtml(search_content_red));
				viewholder.tv_res.setText(search_list.get(position).getResuorce());

				String uri = search_list.get(position).getImg_url();
				
				// The image is loaded into the row's own ImageView, which may be a recycled one,
				// with the options built by ImageUtils.
				ImageLoader.getInstance().displayImage(uri, viewholder.thumb, ImageUtils.imageLoaderOptions());

			}
			return view;
		}
	}
}
