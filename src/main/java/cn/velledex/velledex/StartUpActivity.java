/*
 * Splash screen that shows for 2000 ms and then opens either the guide or the home screen.
 * initData reads the first-run flag that GuideActivity sets to false, and startThread posts a
 * delayed jump whose target depends on that flag. onDestroy removes the pending jump and clears
 * the full-screen flag.
 */
package cn.velledex.velledex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * 第一个启动的闪屏
 */
public class StartUpActivity extends AppCompatActivity {
    /**
     * Default used when nothing is stored yet, so a first launch goes to the guide.
     */
    private boolean flag=true;
    private SharedPreferences mPreferences;
    private ActionBar mActionBar;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除状态栏
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        setContentView(R.layout.activity_start_up);

        // 初始化控件
        initView();
        //初始化数据
        initData();
        // 延时2000ms后跳转页面
        startThread();
    }
//    采用延时方法，完成闪屏显示
    private void startThread() {
        mHandler=new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //  第一次部署显示引导页，再次显示主页面(true : 第一次部署 false : 非第一次部署)
                if (flag){
                    // 跳转到引导页
                    startActivity(new Intent(StartUpActivity.this,GuideActivity.class));
                    // Finishing keeps the splash out of the back stack.
                    finish();
                    // 设置淡入淡出效果
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                }else {
                    // 跳转到主页面
                    startActivity(new Intent(StartUpActivity.this,HomePageActivity.class));
                    finish();
                    // 设置淡入淡出效果
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                }
            }
        }, 2000);
    }
//    初始化数据
    private void initData() {
        mPreferences = getSharedPreferences("flag", MODE_PRIVATE);
        // A missing key falls back to true; once GuideActivity has stored false, later launches
        // open HomePageActivity.
        flag=mPreferences.getBoolean("flag",flag);
    }
    //    初始化控件
    private void initView() {
        mActionBar = getSupportActionBar();
        mActionBar.hide();
    }
    // 销毁时取消未执行的跳转，清除全屏标志
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the queued jump, so leaving during the 2000 ms delay does not start the next
        // screen.
        mHandler.removeCallbacksAndMessages(null);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
    }
}
