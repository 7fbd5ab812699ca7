package com.wellalia.zuipao.fragments;

import android.app.Fragment;

/**
 * 引导
 */

public class GuideFragment extends Fragment {
}
