/*
 * Fetches a news article page over HTTP and pulls its paragraph text out with jsoup.
 * getHtmlcontent picks a charset and parser by source name, downloads the raw HTML through
 * httpclientGetstreamData, and passes it to one of four parsers. Each parser joins the text of <p>
 * elements, with tab indents and newlines. The result is kept in the text field, so it carries
 * over between calls on one instance.
 */
package com.wellalia.zuipao.netrequest;

import android.os.Handler;

import com.wellalia.zuipao.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GetHtmlContent {

	private StringBuilder sb;
	/**
	 * Last extracted article text; it changes only when a source name matches or the fetch fails.
	 */
	private String text;
	private Handler mhandler;
	private Thread httpThread;

	/**
	 * Picks the charset and parser by source name: NetEase pages are read as GBK, the rest as
	 * UTF-8. An unmatched name leaves text as it was, so the previous result (or null) is
	 * returned; a page that cannot be fetched gives null.
	 */
	public String getHtmlcontent(String url,String resource){
		try {
			// resource is dereferenced first, so a null source name throws a NullPointerException,
			// which the IOException catch does not handle.
			if(resource.equals("新浪新闻")){
				String webCode = httpclientGetstreamData(url, "utf-8");
				this.text = sinaParser(webCode);
			}else if(resource.equals("网易新闻")){
				String webCode = httpclientGetstreamData(url, "gbk");
				this.text = wangyParser(webCode);
			}else if(resource.equals("今日头条")){
				String webCode = httpclientGetstreamData(url, "utf-8");
				this.text = toutiaoParser(webCode);
			}else if(resource.equals("一点资讯")){
				String webCode = httpclientGetstreamData(url, "utf-8");
				Jsoup.connect(url).get();
				this.text = zixunParser(webCode);
			}
		} catch (IOException e) {
			e.printStackTrace();
			this.text = null;
		}
		System.out.println("TEXT:"+text);
		return text;
	}

	private String sinaParser(String webCode) {
		StringBuilder sbtemp = new StringBuilder();
		Document doc = Jsoup.parse(webCode.toString());
		Element artibody = doc.getElementById("artibody");

		// A page without the artibody element yields an empty Elements, so the result is an empty
		// string instead of a NullPointerException.
		Elements ele_p = artibody == null ? new Elements() : artibody.getElementsByTag("p");

		for(int i=0;i<ele_p.size();i++){
			// Each paragraph becomes one line prefixed with a tab; nested tags contribute only
			// their visible text.
			sbtemp.append("\t"+ele_p.get(i).text()+"\n");
		}
		String content = sbtemp.toString();

		// Image and embedded video sources are only logged; they never reach the returned content.
		Elements jpgs = doc.select(".artibody img");
		for(Element src : jpgs) {
			LogUtil.e("tagname:" + src.tagName() + "url:" + src.attr("src"));
		}

		Elements video = doc.select(".play-area embed");
		for(Element src : video) {
			LogUtil.e("tagname:" + src.tagName() + "url:" + src.attr("src"));
		}
		return content;
	}

	private String wangyParser(String webCode) {
		StringBuilder sbtemp = new StringBuilder();
		Document doc = Jsoup.parse(webCode.toString());
		Element artibody = doc.getElementById("endText");
		Elements ele_p = artibody == null ? new Elements() : artibody.getElementsByTag("p");
		for(int i=0;i<ele_p.size();i++){
			// Puts a blank line between paragraphs, unlike the single newline of the other
			// parsers.
			sbtemp.append("\t"+ele_p.get(i).text()+"\n\n");
		}
		String content = sbtemp.toString();
		System.out.println("wangyParser--content:"+content);
		return content;
	}

	private String toutiaoParser(String webCode) {
		StringBuilder sbtemp = new StringBuilder();
		Document doc = Jsoup.parse(webCode.toString());
		Element artibody = doc.getElementById("pagelet-article");
		Elements ele_p = artibody == null ? new Elements() : artibody.getElementsByTag("p");
		// Elements.attr returns the src of the first matching image, or an empty string when none
		// matches; the value is only printed.
		String image_list = ele_p.select("img[src]").attr("src");
		System.out.println("img_list:"+image_list);
		for(int i=0;i<ele_p.size();i++){
			sbtemp.append("\t\t"+ele_p.get(i).text()+"\n");
		}
		String content = sbtemp.toString();
		System.out.println("toutiaoParser--content:"+content);
		return content;
	}

	private String zixunParser(String webCode) {
		StringBuilder sbtemp = new StringBuilder();
		Document doc = Jsoup.parse(webCode.toString());
		// Collects every <p> in the whole document, not just an article container.
		Elements ele_p = doc.getElementsByTag("p");
		// The last 14 paragraphs are skipped; for example, 20 paragraphs give indices 0 to 5, and
		// 14 or fewer give an empty string.
		for(int i=0;i<ele_p.size()-14;i++){
			sbtemp.append("\t\t"+ele_p.get(i).text()+"\n");
		}
		String content = sbtemp.toString();
		System.out.println("zixunParser--content:"+content);
		return content;
	}

	/**
	 * HttpClient框架请求访问URL以Stream形式返回数据源码
	 */
	private String httpclientGetstreamData(String path,String charset) throws IOException {
		// A fresh client per call, released by the shutdown in the finally block, so no connection
		// is reused between fetches.
		HttpClient hc = new DefaultHttpClient();
		HttpGet hg = new HttpGet(path);
		InputStream is = null;
		StringBuilder sb = null;
		try {
			HttpResponse rp = hc.execute(hg);
			// Only a 200 response fills the builder; else the fetch fails with an IOException.
			if(rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity he = rp.getEntity();
				is = he.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
				sb = new StringBuilder();
				String line=null;
				while ((line= reader.readLine()) != null) {
					sb.append(line+"\n");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			hc.getConnectionManager().shutdown();
		}
		if(sb == null){
			throw new IOException("no page: "+path);
		}
		return sb.toString();
	}

}
