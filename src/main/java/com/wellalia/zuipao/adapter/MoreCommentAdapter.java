/*
 * Binds a news item's comments into list rows and handles the row buttons. getView fills each row
 * from the comment list, and its reply icon and reply text both open SingleCommActivity with the
 * comment's fields and this adapter's news data. The like button works in one of two ways. For
 * comments from the server, clickAgree sends the change on a new thread, then either reports
 * success through the handler, which updates hasfavor on the UI thread, or calls undoAgree to
 * restore the row. For other comments, hasfavor and the row change at once on the tap.
 */
package com.wellalia.zuipao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalia.zuipao.R;
import com.wellalia.zuipao.SingleCommActivity;
import com.wellalia.zuipao.entity.DetailComments;
import com.wellalia.zuipao.netrequest.RequestUtil;
import com.wellalia.zuipao.utils.DateUtil;
import com.wellalia.zuipao.utils.ImageUtils;
import com.wellalia.zuipao.utils.IntentUtil;
import com.wellalia.zuipao.utils.LogUtil;
import com.wellalia.zuipao.utils.StringUtil;
import com.wellalia.zuipao.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreCommentAdapter extends BaseAdapter {

	private Context context;
	private List<DetailComments> datas;
	/**
	 * The comments hearted here. Each row's like button reads and flips only its own comment's
	 * entry.
	 */
	private Set<DetailComments> hasfavor = new HashSet<DetailComments>();
	/**
	 * Direction of the latest like request from a server comment: 1 adds a like, -1 removes one.
	 * The click sets it and the request thread reads it.
	 */
	private int increase = -1;
	/**
	 * Count shown after a like, computed as the stored favor count plus one, for example "5" gives
	 * 6.
	 */
	private int zanNum = 0;
	/**
	 * Replaced on every getView call; clickAgree sends its result message to the current one.
	 */
	private Handler handler ;
	/**
	 * news_id, title and img_url are only passed on as extras when a row opens SingleCommActivity.
	 */
	private String news_id;
	private String title;
	private String img_url;
	private DetailComments dtc;

	public MoreCommentAdapter(Context context,String news_id,String title,String img_url){
		this.context = context;
		this.news_id = news_id;
		this.title = title;
		this.img_url = img_url;
	}
	
	/**
	 * Stores the caller's list reference as is; getCount treats a null list as zero rows.
	 */
	public void setList(List<DetailComments> datas){
		this.datas = datas;
	}

	@Override
	public int getCount() {
			return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return  position;
	}

		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
				if(convertView==null){
					convertView = LayoutInflater.from(context).inflate(R.layout.lv_more_comments, null);
					viewholder = new ViewHolder();
					viewholder.user_icon=(CircleImageView) convertView.findViewById(R.id.user_icon);
					viewholder.tagof_hot=(ImageView) convertView.findViewById(R.id.tagof_hot);
					viewholder.tagof_pl=(ImageView) convertView.findViewById(R.id.tagof_pl);
					viewholder.imageView2=(ImageView) convertView.findViewById(R.id.imageView2);
					viewholder.iv_replies=(ImageView) convertView.findViewById(R.id.iv_replies);
					viewholder.user_name=(TextView)convertView.findViewById(R.id.user_name);
					viewholder.tv_zan=(TextView)convertView.findViewById(R.id.tv_zan);
					viewholder.tv_update_time=(TextView)convertView.findViewById(R.id.tv_update_time);
					viewholder.tv_reply_name=(TextView)convertView.findViewById(R.id.tv_reply_name);
					viewholder.tv_reply_content=(TextView)convertView.findViewById(R.id.tv_reply_content);
					viewholder.tv_reply_data=(TextView)convertView.findViewById(R.id.tv_reply_data);
					viewholder.user_coms=(TextView)convertView.findViewById(R.id.user_coms);
					viewholder.com_res=(TextView)convertView.findViewById(R.id.com_res);
					viewholder.tv_replies=(TextView)convertView.findViewById(R.id.tv_replies);
					viewholder.reply_layout=(RelativeLayout)convertView.findViewById(R.id.reply_layout);
					convertView.setTag(viewholder);
				}else{
					viewholder = (ViewHolder) convertView.getTag();
				}
				// A send date that contains Chinese characters is shown as it is; any other value
				// goes through DateUtil.friendlyTime.
				String date = datas.get(position).getSend_date();
				String reply_content = datas.get(position).getReply_content();
				String reply_name = datas.get(position).getReply_user();
				String usName = datas.get(position).getUsername();
				if(StringUtil.isEmpty(usName)){
					viewholder.user_name.setText(""); 
				}else{
					viewholder.user_name.setText(usName);
				}
				viewholder.user_coms.setText(datas.get(position).getCom_content());
				// The quoted reply block is shown only when both the replied user and the reply
				// text are non-empty; otherwise the block is hidden. Because rows are recycled,
				// every row has to set this.
				if(StringUtil.isNotEmpty(reply_content)&&StringUtil.isNotEmpty(reply_name)){
					viewholder.reply_layout.setVisibility(View.VISIBLE);
					viewholder.tv_reply_name.setText("@"+reply_name);
					viewholder.tv_reply_content.setText(reply_content);
				}else{
					viewholder.reply_layout.setVisibility(View.GONE);
				}
				boolean isTrue = StringUtil.isContainChinese(date);
				if(!isTrue){
					viewholder.tv_update_time.setText(DateUtil.friendlyTime(datas.get(position).getSend_date()));
				}else{
					viewholder.tv_update_time.setText(datas.get(position).getSend_date());
				}
				viewholder.com_res.setText(datas.get(position).getCom_content());
				// The source label uses res_from when it is non-empty and the fixed label
				// otherwise.
				String res = datas.get(position).getRes_from();
				if(StringUtil.isNotEmpty(res)){
					viewholder.com_res.setText(res);
				}else{
					viewholder.com_res.setText("来自嘴炮");
				}
				// An empty favor count is shown as "0".
				if(StringUtil.isNotEmpty(datas.get(position).getFavor_counts())){
					viewholder.tv_zan.setText(datas.get(position).getFavor_counts());
				}else{
					viewholder.tv_zan.setText("0");
				}
				// The hot tag is shown only when the comment's hot value is exactly "1".
				if(datas.get(position).getHot().equals("1")){
					viewholder.tagof_hot.setVisibility(View.VISIBLE);
				}else{
					viewholder.tagof_hot.setVisibility(View.GONE);
				}
				String face_url = datas.get(position).getUser_icon();
				ImageLoader.getInstance().displayImage(face_url, viewholder.user_icon, ImageUtils.imageLoaderOptions());
				
				// The reply icon and the reply text put the same extras on the intent. The
				// position extra is getItemId, which returns the position unchanged.
				viewholder.iv_replies.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						IntentUtil.startActivity(SingleCommActivity.class, new Intent().putExtra("position", (int)getItemId(position))
								.putExtra("tag", datas.get(position).getTagtoreply())
								.putExtra("news_id", news_id)
								.putExtra("title", title)
								.putExtra("img_url", img_url)
								.putExtra("nickName", datas.get(position).getUsername())
								.putExtra("send_date", datas.get(position).getSend_date())
								.putExtra("com_content", datas.get(position).getCom_content())
								.putExtra("resFrom", datas.get(position).getRes_from())
								.putExtra("icon_url", datas.get(position).getUser_icon())
								.putExtra("comment_id", datas.get(position).getComment_id())
								);
					}
				});
				
				viewholder.tv_replies.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						IntentUtil.startActivity(SingleCommActivity.class, new Intent().putExtra("position", (int)getItemId(position))
								.putExtra("tag", datas.get(position).getTagtoreply())
								.putExtra("news_id", news_id)
								.putExtra("title", title)
								.putExtra("img_url", img_url)
								.putExtra("nickName", datas.get(position).getUsername())
								.putExtra("send_date", datas.get(position).getSend_date())
								.putExtra("com_content", datas.get(position).getCom_content())
								.putExtra("resFrom", datas.get(position).getRes_from())
								.putExtra("icon_url", datas.get(position).getUser_icon())
								.putExtra("comment_id", datas.get(position).getComment_id())
								);
					}
				});
				
				/**
				 * 点赞事件
				 */
				final String comid = datas.get(position).getComment_id();  //评论id
				// These finals hold the row's comment and views so the click listeners and request
				// thread use this row's objects, even after the row view is recycled for another
				// position.
				final DetailComments comment = datas.get(position);
				final ImageView imageView = viewholder.imageView2;
				final TextView textView = viewholder.tv_zan;
				// Comments from the server send the like change over the network, and their hasfavor
				// entry changes only when the handler gets a success reply. Other comments toggle
				// their entry locally at once, with no request.
				if(datas.get(position).isIsfromserver()){
					imageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// When the comment is in hasfavor, a tap shows the stored count again.
							// The stored count is never changed here.
							if(hasfavor.contains(comment)){
								imageView.setImageResource(R.drawable.ic_love);
								if(StringUtil.isNotEmpty(datas.get(position).getFavor_counts())){
									textView.setText(datas.get(position).getFavor_counts());
								}else{
									textView.setText("0");
								}
								
								// A tap on a liked server comment asks the server for -1, and the
								// shown count returns to the stored value.
								increase = -1;
								//开启一个新线程，访问网络
								new Thread(new Runnable(){
									@Override
									public void run() {
										clickAgree(increase,comid,comment,imageView,textView);
									}
									
								}).start();
							}else if(!hasfavor.contains(comment)){
								// A tap on an unliked server comment shows the liked icon and the
								// stored count plus one, for example "5" becomes 6 and an empty
								// count becomes 1. It then asks the server for +1.
								imageView.setImageResource(R.drawable.ic_love_pre);
								if(StringUtil.isNotEmpty(datas.get(position).getFavor_counts())){
									zanNum = Integer.parseInt(datas.get(position).getFavor_counts())+1;
									textView.setText(zanNum+"");
								}else{
									textView.setText("1");
								}
								increase = 1;
								//开启一个新线程，访问网络
								new Thread(new Runnable(){
									@Override
									public void run() {
										clickAgree(increase,comid,comment,imageView,textView);
									}
									
								}).start();
							}
						}
					});
				}else{
					imageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// For local comments the tap flips hasfavor right away. The shown
							// count moves between the stored value and the stored value plus one,
							// so repeated taps never go past stored+1.
							if(hasfavor.contains(comment)){
								hasfavor.remove(comment);
								imageView.setImageResource(R.drawable.ic_love);
								if(StringUtil.isNotEmpty(datas.get(position).getFavor_counts())){
									textView.setText(datas.get(position).getFavor_counts());
								}else{
									textView.setText("0");
								}
							}else if(!hasfavor.contains(comment)){
								hasfavor.add(comment);
								imageView.setImageResource(R.drawable.ic_love_pre);
								if(StringUtil.isNotEmpty(datas.get(position).getFavor_counts())){
									zanNum = Integer.parseInt(datas.get(position).getFavor_counts())+1;
									textView.setText(zanNum+"");
								}else{
									textView.setText("1");
								}
							}
						}
					});
				}
				
				// A new handler replaces the field on every getView, and clickAgree posts to
				// whichever handler was made last. what 0 flips the entry of the comment in obj;
				// any other value leaves it unchanged.
				handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// The message's obj is the comment that was sent from clickAgree, so the
						// entry that flips belongs to that comment, not to the current row.
						if(msg.what == 0){
							if(hasfavor.contains(msg.obj)){
								hasfavor.remove(msg.obj);
							}else if(!hasfavor.contains(msg.obj)){
								hasfavor.add((DetailComments) msg.obj);
							}
						}
					}
				};
			return convertView;
		}
		/**
		 * 点赞
		 */
		private void clickAgree(final int incre, final String comid, final DetailComments comment, final ImageView imageView, final TextView textView){
			// Runs on the request thread, so it must not touch views directly: a success message
			// goes through the handler, and undoAgree goes through a view post.
			try {
				System.out.println("comid:"+comid);
				// The vote goes out with the comment id and the direction as a string, such as "1"
				// or "-1". The reply is read as JSON, and only a code of "1" counts as success.
				String jsonstr  = RequestUtil.postOfcsf("https://www.app-host.example/app/auth2/submit_csf","1",comid,incre+"","");
				LogUtil.e("点赞："+jsonstr);
				JSONObject json = new JSONObject(jsonstr);
				String code = json.getString("code");
				Message msg = new Message();
				msg.obj = comment;
				if(code.equals("1")){
					msg.what = 0;
				}else{
					msg.what = 1;
					// On failure the row is restored first, then a message with what 1 is sent,
					// which leaves hasfavor unchanged.
					undoAgree(incre, comment, imageView, textView);
				}
				handler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
				// If a network or JSON error occurs, no message is sent. Only the row is restored.
				undoAgree(incre, comment, imageView, textView);
			} catch (JSONException e) {
				e.printStackTrace();
				undoAgree(incre, comment, imageView, textView);
			}
		}
		/**
		 * 点赞没有成功：恢复点击前的图标和数字
		 */
		private void undoAgree(final int incre, final DetailComments comment, final ImageView imageView, final TextView textView){
			// The view is changed inside a post so it runs on the UI thread. The post uses the
			// stored count again rather than the value that was shown. For example, with a stored
			// count of "5", a failed +1 shows the plain icon and 5, and a failed -1 shows the
			// liked icon and 6.
			imageView.post(new Runnable(){
				@Override
				public void run() {
					int counts = StringUtil.isNotEmpty(comment.getFavor_counts()) ? Integer.parseInt(comment.getFavor_counts()) : 0;
					imageView.setImageResource(incre > 0 ? R.drawable.ic_love : R.drawable.ic_love_pre);
					textView.setText((incre > 0 ? counts : counts + 1) + "");
				}
			});
		}
		/**
		 * Caches a row's child views once per inflated row. The row keeps it as its tag so
		 * recycled rows can skip findViewById.
		 */
		class ViewHolder{
			CircleImageView user_icon;
			ImageView tagof_hot;
			ImageView tagof_pl;
			ImageView imageView2;
			ImageView iv_replies;
			RelativeLayout reply_layout;
			TextView user_name;
			TextView tv_zan;
			TextView tv_update_time;
			TextView tv_reply_name;
			TextView tv_reply_content;
			TextView tv_reply_data;
			TextView user_coms;
			TextView com_res;
			TextView tv_replies;
		}

}
