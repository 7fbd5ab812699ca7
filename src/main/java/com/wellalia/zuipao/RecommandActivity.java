/*
 * Runs a one-time swipeable introduction of three fragment pages with a row of indicator dots, and
 * leaves for MainActivity either through the skip button or by dragging onward from the last page.
 * onCreate fixes the call order: initUI finds the views, initData builds the fragment list, and
 * initPoints and InitViewPager both read that list, so they must come after it. The page-change
 * listener keeps the highlighted dot in step with the selected page. Scroll callbacks pass the
 * current position as a Message to a handler that is rebuilt on every scroll-state change and
 * decides whether to leave.
 */
package com.wellalia.zuipao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalia.zuipao.application.MyApplication;
import com.wellalia.zuipao.fragments.Fragment1;
import com.wellalia.zuipao.fragments.Fragment2;
import com.wellalia.zuipao.fragments.Fragment3;

import java.util.ArrayList;

public class RecommandActivity extends BaseActivity {
    static final int NUM_ITEMS = 5;
    private ViewPager vp_recom;
    private LinearLayout ll_points;
    private TextView skip;
    /**
     * Index of the dot currently highlighted; it starts at 0 to match the dot initPoints lights
     * first.
     */
    private int prePosition = 0;
    /**
     * Receives page positions from onPageScrolled; onPageScrollStateChanged replaces it, so
     * messages go to whichever handler was built last.
     */
    private Handler handler = null;
    private ArrayList<Fragment> fms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommand);
        setSwipeBackEnable(false);
        // This first handler has no handleMessage override, so positions sent before the first
        // scroll-state change are dropped.
        handler = new Handler();
        initUI();
        initData();
        initPoints();
        InitViewPager();

        vp_recom.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            // 当某个页面被选中时调用
            public void onPageSelected(int position) {
                System.out.println("onPageSelected:position:" + position + "preposition:" + prePosition);

                // Lights the new page's dot and clears the previous one; this relies on initPoints
                // having added one dot per fragment.
                ll_points.getChildAt(position).setBackgroundResource(R.drawable.cur_index);
                ll_points.getChildAt(prePosition).setBackgroundResource(R.drawable.index);
                prePosition = position;
            }

            @Override
            // 当页面发生滑动时调用
            public void onPageScrolled(int position, float offsetpercent, int offWidth) {
                System.out.println("onPageScrolled:position:" + position);
                // The position travels in msg.what and is read back by the handler built in
                // onPageScrollStateChanged.
                Message msg = new Message();
                msg.what = position;
                handler.sendMessage(msg);
            }

            @Override
            // 当页面的滑动状态发生改变时调用
            public void onPageScrollStateChanged(int state) {
                // Replaces the handler so that later position messages are judged against this
                // state value, which the anonymous class captures.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        int position = msg.what;
                        System.out.println("onPageScrollStateChanged:state:" + state + "currentpage:" + vp_recom.getCurrentItem() + "totalpage:" + fms.size() + "position:" + position);
                        // Leaves only when the pager is on the last page, the scroll report is
                        // also for the last page, and the user is dragging. With three fragments,
                        // current item 2 and position 2 both give 3 == fms.size(), so dragging
                        // past the final page opens MainActivity. The isFinishing check stops
                        // further queued messages from launching it again.
                        if (vp_recom.getCurrentItem() + 1 == fms.size()
                                && position + 1 == fms.size()
                                && state == ViewPager.SCROLL_STATE_DRAGGING
                                && !isFinishing()) {
                            MyApplication.getInstance().setConfig("isFirst","true");
                            Intent intent = new Intent(getBaseContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                };
            }

        });

    }

    private void InitViewPager() {

        vp_recom.setAdapter(new MyAdapter(getSupportFragmentManager(), fms));
        vp_recom.setCurrentItem(0);
        // Clicks on the pager reach the shared listener but match no case, so they do nothing.
        vp_recom.setOnClickListener(click);
    }

    private void initUI() {
        vp_recom = (ViewPager) findViewById(R.id.vp_recom);
        ll_points = (LinearLayout) findViewById(R.id.ll_points);
        skip = (TextView) findViewById(R.id.skip);
        skip.setOnClickListener(click);
    }

    private void initPoints() {
        // Adds one 20x20-pixel dot with a 20-pixel left margin per fragment, so the dot count
        // equals the page count.
        for (int i = 0; i < fms.size(); i++) {
            ImageView ivPoint = new ImageView(this);
            ivPoint.setBackgroundResource(R.drawable.index);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(20, 0, 0, 0);
            ivPoint.setLayoutParams(params);
            ivPoint.setScaleType(ImageView.ScaleType.FIT_XY);
            ll_points.addView(ivPoint);
        }
        // The first dot starts highlighted to match setCurrentItem(0); this needs at least one
        // fragment, or getChildAt(0) returns null.
        ll_points.getChildAt(0).setBackgroundResource(R.drawable.cur_index);
    }

    private void initData() {
        // The order of adds sets the page order; this list is shared by the adapter, the dot row
        // and the exit check.
        fms = new ArrayList<Fragment>();
        fms.add(new Fragment1());
        fms.add(new Fragment2());
        fms.add(new Fragment3());

    }

    /**
     * Hands the fixed fragment list to the pager; the two overridden item methods only delegate to
     * the superclass.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Skip goes straight to MainActivity and finishes this screen; unlike the drag
                // exit, it does not write the isFirst config.
                case R.id.skip:
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

}
