/*
 * Shows a three-page swipeable intro of full-screen images with indicator dots and a jump button
 * that appears only on the last page. The order in onCreate matters: views are looked up first,
 * then the first-run flag is cleared and the dots and image list are built, then the list goes to
 * the pager adapter and the page listener is attached. Dot and page indexes both run 0 to 2, so
 * tapping a dot moves the pager and paging presses the matching dot.
 */
package cn.velledex.velledex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velledex.velledex.adapter.ViewPaterAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity {
    private ViewPager mViewPager;
    private LinearLayout mLayout;
    //  引导页的三张图片
    private final int[] mPictures = new int[]{R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3};
    private ImageView[] mImgdots;
    private List<ImageView> mImageViews;
    private SharedPreferences mPreferences;
    private ViewPaterAdapter adapter;
    private Button mButton;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除状态栏
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // FLAG_FULLSCREEN on the window hides the status bar while the guide shows; onDestroy
        // resets the system UI flags on the way out.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        setContentView(R.layout.activity_guide);
        mActionBar = getSupportActionBar();
        mActionBar.hide();

        // 初始化控件
        initView();
        // 初始化数据
        initData();
        //给ViewPager赋值
        setData();
        //设置监听
        setListener();
    }

    //设置监听器
    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each scroll step clears all three dots and then presses the one at position,
                // which is the page at the left edge during a drag; dragging from page 1 toward
                // page 2 keeps dot 1 pressed until page 2 becomes the position.
                for (int i = 0; i < mImageViews.size(); i++) {
                    mImgdots[i].setPressed(false);
                }
                mImgdots[position].setPressed(true);
            }

            @Override
            public void onPageSelected(int position) {
                //设置最后一个ViewPager时显示Button
                if (position == 2) {
                    mButton.setVisibility(View.VISIBLE);
                } else {
                    mButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setData() {
        adapter = new ViewPaterAdapter(mImageViews);
        mViewPager.setAdapter(adapter);
    }

    //    初始化数据 创建SharedPreferences存储标志
    private void initData() {
        // StartUpActivity reads this same file and key. Storing false with a synchronous commit
        // sends later launches straight to the home page instead of this guide.
        mPreferences = getSharedPreferences("flag", MODE_PRIVATE);
        SharedPreferences.Editor edit = mPreferences.edit();
        edit.putBoolean("flag", false);
        edit.commit();
        //初始化小点点
        initDots();
        //初始化ImageViewList
        initList();
    }

    /**
     * Builds one scaled image per dot, so initDots must run first; its three slots also bound the
     * index into mPictures.
     */
    private void initList() {
        mImageViews = new ArrayList<>();
        for (int i = 0; i < mImgdots.length; i++) {
            ImageView imgView = new ImageView(getApplicationContext());
            //设置图片
            imgView.setImageResource(mPictures[i]);
            //根据屏幕大小缩放图片
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageViews.add(imgView);
        }
    }

    private void initDots() {
        mImgdots = new ImageView[3];
        for (int i = 0; i < mImgdots.length; i++) {
            //根据所在线性布局里面的位置赋值小点点
            mImgdots[i] = (ImageView) mLayout.getChildAt(i);
            mImgdots[i].setPressed(false);
            // The index tag lets the one shared click handler jump the pager to the tapped dot's
            // page.
            mImgdots[i].setTag(i);
            if (i == 0 || i == 1) {
                mButton.setVisibility(View.GONE);
            }
            mImgdots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem((Integer) (v.getTag()));
                }
            });
        }
        // 初始进来第一个点点是按下的状态
        mImgdots[0].setPressed(true);
    }

    private void initView() {
        mViewPager = findViewById(R.id.vp_guide_show);
        mLayout = findViewById(R.id.ll_guide_tab);
        mButton = findViewById(R.id.bt_guide_jump);
    }

    public void click(View view) {
        if (view!=null){
            startActivity(new Intent(this,HomePageActivity.class));
            finish();
            // 设置淡入淡出效果
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
    }

    // 销毁当前的Activity时显示状态栏
    @Override
    protected void onDestroy() {
        super.onDestroy();
        View decorview = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_VISIBLE;
        decorview.setSystemUiVisibility(option);

    }
}
