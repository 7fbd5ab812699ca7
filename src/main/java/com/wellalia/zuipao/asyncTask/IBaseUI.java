package com.wellalia.zuipao.asyncTask;

/**
 * 界面回调：网络请求（VolleyUtil）完成后，把请求编号和解析结果交回界面
 */
public interface IBaseUI {

	/**
	 * @param what   请求编号
	 * @param object 解析后的对象，请求失败时为 null
	 */
	void afterBLExecuted(int what, Object object);
}
