/*
 * First-run guide made of four full-screen pages in a ViewPager. Page dots below it are
 * highlighted by selectIndex as pages change. onCreate stores isFirstRun as false as soon as the
 * guide opens. Leaving part way through therefore still skips the guide on the next launch through
 * Welcom. Only the fourth page shows a start button. It opens HomePageOne when AppContext has a
 * user key and MainPageActivity otherwise, then closes the guide.
 */
package com.example.lanrono_driver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;

import java.util.ArrayList;

/**
 * 第一次启动的引导页
 *
 */
public class WelcomePage extends Activity {
    private ViewPager mViewPager;

    private ImageView mPageone;
    private ImageView mPagetwo;
    private ImageView mPagethree;
    private ImageView mPagefour;
    private Context mContext;

    /**
     * Holds the last page reported by onPageSelected.
     */
    private int currIndex = 0;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // The low-profile flag is applied only on API levels above 14. Any exception is
            // printed and the guide still loads.
            if (Build.VERSION.SDK_INT > 14) {
                WindowManager.LayoutParams params = getWindow()
                        .getAttributes();
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                getWindow().setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.viewpager);
        mContext = this;

        // Must follow setContentView, because the page-dot ImageViews are looked up in this
        // layout.
        initView();

        mViewPager = (ViewPager) findViewById(R.id.course_viewpager);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // set it has start
        PreferencesUtils
                .setBooleanPreference(WelcomePage.this, "isFirstRun", false);

        // All four pages are inflated from the same layout without a parent. They differ only in
        // background, and the ViewPager attaches them when they are shown.
        LayoutInflater mLi = LayoutInflater.from(this);
        View view1 = mLi.inflate(R.layout.welcompage, null);
        RelativeLayout ly = (RelativeLayout) view1.findViewById(R.id.wellcom);
        ly.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.guidepage1));

        View view2 = mLi.inflate(R.layout.welcompage, null);
        RelativeLayout ly2 = (RelativeLayout) view2.findViewById(R.id.wellcom);
        ly2.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.guidepage2));

        View view3 = mLi.inflate(R.layout.welcompage, null);
        RelativeLayout ly3 = (RelativeLayout) view3.findViewById(R.id.wellcom);
        ly3.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.guidepage3));

        View view4 = mLi.inflate(R.layout.welcompage, null);
        RelativeLayout ly4 = (RelativeLayout) view4.findViewById(R.id.wellcom);
        // Visible only on the last page, so the user must swipe through all four pages to reach
        // it.
        TextView im = (TextView) view4.findViewById(R.id.im_kaishi);
        im.setVisibility(View.VISIBLE);
        im.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks the key held by AppContext rather than the stored preference that Welcom
                // reads.
                if (AppContext.getUserKey() != null && !AppContext.getUserKey().equals("")) {
                    startActivity(new Intent(mContext, HomePageOne.class));
                } else {
                    startActivity(new Intent(mContext, MainPageActivity.class));
                }
                // Closes the guide so Back from the next screen does not return here.
                finish();
            }
        });
        ly4.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.guidepage4));

        // Keeps all four pages alive, so the adapter reuses these same views instead of inflating
        // new ones. List order 0 to 3 matches the dot order in selectIndex.
        final ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as its key object.
                return view == object;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            // Removes the view stored at that position. The view stays in the list, so the page
            // can be added again later.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            // Adds the stored view for the position and returns it as the key passed to
            // isViewFromObject.
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int num) {

            // Updates the field first, then repaints the dots for the new page.
            currIndex = num;
            selectIndex(num);
        }

    }

    private void initView() {
        mPageone = (ImageView) findViewById(R.id.page0_select);
        mPagetwo = (ImageView) findViewById(R.id.page1_select);
        mPagethree = (ImageView) findViewById(R.id.page2_select);
        mPagefour = (ImageView) findViewById(R.id.page3_select);
    }

    /**
     * Resets all four dots to the plain background, then highlights the one matching the index.
     * For example, index 2 leaves dots 0, 1 and 3 plain and highlights dot 2. Any index outside 0
     * to 3 leaves every dot plain.
     */
    @SuppressWarnings("deprecation")
    public void selectIndex(int index) {
        mPageone.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.board_layout));
        mPagetwo.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.board_layout));
        mPagethree.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.board_layout));
        mPagefour.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.board_layout));

        switch (index) {
            case 0:
                mPageone.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.viewpage_select_layout));
                break;
            case 1:
                mPagetwo.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.viewpage_select_layout));
                break;
            case 2:
                mPagethree.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.viewpage_select_layout));
                break;
            case 3:
                mPagefour.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.viewpage_select_layout));
                break;
        }
    }

    /**
     * Opens Login, regardless of any stored key. No layout or code calls it; the start button
     * im_kaishi has its own listener in onCreate.
     */
    public void kaishi(View v) {

        Intent intent = new Intent();
        intent.setClass(this, Login.class);
        startActivity(intent);
        // Also removes the guide from the back stack.
        finish();
    }
}
