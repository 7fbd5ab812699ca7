/*
 * Holds a recommended news entry with an int img, a title, source text, a summary and three int
 * counters, fav, comms and trans. It is built through one of three constructors.
 */
package com.wellalia.zuipao.entity;

public class RecomNews {
	private int img;
	private String title;
	private String res;
	private String summary;
	private int fav;
	private int comms;
	private int trans;


	public int getTrans() {
		return trans;
	}

	public void setTrans(int trans) {
		this.trans = trans;
	}

	public RecomNews(int img, String title, String res, String summary,int fav,int comms,int trans){
		this.img=img;
		this.title=title;
		this.res=res;
		this.summary=summary;
		this.fav=fav;
		this.comms=comms;
		this.trans=trans;
	}
	/**
	 * Same as the seven-argument constructor but without trans, which then keeps its default of 0.
	 */
	public RecomNews(int img, String title, String res, String summary,int fav,int comms){
		this.img=img;
		this.title=title;
		this.res=res;
		this.summary=summary;
		this.fav=fav;
		this.comms=comms;
	}
	/**
	 * Leaves every field at its default, with the ints at 0 and the strings null, until the
	 * setters run.
	 */
	public RecomNews(){
		
	}
	public int getImg() {
		return img;
	}
	public void setImg(int img) {
		this.img = img;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRes() {
		return res;
	}
	public void setRes(String res) {
		this.res = res;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public int getFav() {
		return fav;
	}
	public void setFav(int fav) {
		this.fav = fav;
	}
	public int getComms() {
		return comms;
	}
	public void setComms(int comms) {
		this.comms = comms;
	}
	
}
