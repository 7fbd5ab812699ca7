/*
 * Second guide page: inflates the f2 layout into the pager's container without attaching it; the
 * fragment manager attaches it.
 */
package com.wellalia.zuipao.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellalia.zuipao.R;

/**
 * 引导页第 2 页
 */
public class Fragment2 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f2, container, false);
	}
}
