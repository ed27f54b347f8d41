/*
 * Runs the home screen: six text entries that appear one per second with a looping bob, a version
 * check that can offer an update, and a double-press back exit. onCreate sets up the window and
 * views and fires two HTTP GETs through xUtils. The homepage response fills entry titles and link
 * fields by item id and starts the countdown timer that reveals the entries; click later passes
 * those links as extras. The version response compares the server's version code with the
 * installed one and shows the update dialog when they differ.
 */
package cn.velledex.velledex;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.velledex.velledex.config.NetConfig;
import cn.velledex.velledex.model.HomepageInfo;
import cn.velledex.velledex.model.VersionInfo;
import cn.velledex.velledex.service.DownloadService;
import cn.velledex.velledex.utils.DownloadUtils;
import cn.velledex.velledex.utils.NetworkUtil;
import cn.velledex.velledex.utils.PermissionUtils;
import cn.velledex.velledex.utils.SharepreferenceUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomePageActivity extends AppCompatActivity {
    private TextView mTvProduct;
    private TextView mTvAitifate;
    private TextView mTvMine;
    private TextView mTvExperience;
    private TextView mTvBusiness;
    private ObjectAnimator animator;
    /**
     * Keeps every entry animator the timer starts so onDestroy can end them; each one repeats
     * without end.
     */
    private List<ObjectAnimator> mAnimators = new ArrayList<>();
    private List<HomepageInfo.ResultBean.HomepageBean> mInfo;
    /**
     * Link strings set from the homepage response by item id and passed as extras by click; they
     * stay null until that response has set them.
     */
    private String business;
    private String experience;
    private String mine;
    private String good;
    private String aitifata;
    private Callback.Cancelable mCancelable;
    private TextView mTvService;
    /**
     * Download address from the first version entry, handed to DownloadService as the apkUri
     * extra; showDialogUpdata checks it for null before the immediate start.
     */
    private String apkUri;
    private long downloadID;
    private Uri downloadFileUri;
    private List<VersionInfo.ResultBean.DataBean> mVersions;
    /**
     * Server version code, compared in the version callback with the installed code from
     * getVersionCode.
     */
    private int versionCode;
    private DownloadManager downloadManager;
    private long downloadSoFar;
    private long totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //申请读写权限
        PermissionUtils.storagePermissions(HomePageActivity.this);
        setContentView(R.layout.activity_home_page);
        getSupportActionBar().hide();
        // On Lollipop and up the layout is drawn behind a transparent status bar and a translucent
        // navigation bar; older versions only hide the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //布局占满全屏并且状态栏透明处理
            View decorview = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorview.setSystemUiVisibility(option);
            //设置状态栏颜色
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //设置底部导航栏半透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        } else {
            // 去除状态栏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        }
        //初始化控件
        initView();
        //加载网络数据
        getData();
        //给控件设置数据
        setData();
    }

    private void setData() {

    }

    //停止倒计时，销毁所有动画
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onFinish sets the timer to null, so it may already be gone here; ending the animators
        // stops their endless repeats.
        if (timer != null) {
            timer.cancel();
        }
        for (ObjectAnimator animator : mAnimators) {
            animator.end();
        }

    }

    /**
     * Counts down 8000 ms with a tick every 100 ms and reveals one entry per whole second. It is
     * started only from the homepage success callback in getData, so if that request fails no
     * entry is revealed by it.
     */
    private CountDownTimer timer = new CountDownTimer(8000, 100) {
        //每一秒只处理一次
        private int lastSecond = -1;

        @Override
        public void onTick(long l) {
            // Whole seconds left, rounded down. At l = 6950 this gives 6 and reveals mTvMine; the
            // next tick, l = 6850, also gives 6 and returns early. The values 7 and 8 at the
            // start, and 0, match no branch.
            int i = (int) (l / 1000);
            if (i == lastSecond) {
                return;
            }
            lastSecond = i;
            // The reveal order is mine, service, product, aitifate, business, experience. Each
            // entry gets its background at alpha 64 of 255 and a 3000 ms translationY bob from 5
            // to -5 and back, restarted endlessly.
            if (i == 6) {
                mTvMine.setVisibility(View.VISIBLE);
                mTvMine.getBackground().setAlpha(64);
                // The shared animator field is overwritten on each reveal, so the list is what
                // still holds every instance for onDestroy.
                animator = ObjectAnimator.ofFloat(mTvMine, "translationY", 5, -5, 5);
                animator.setDuration(3000).setRepeatCount(ObjectAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.RESTART);
                animator.start();
                mAnimators.add(animator);
            } else if (i == 5) {
                mTvService.setVisibility(View.VISIBLE);
                mTvService.getBackground().setAlpha(64);
                animator = ObjectAnimator.ofFloat(mTvService, "translationY", 5, -5, 5);
                animator.setDuration(3000).setRepeatCount(ObjectAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.RESTART);
                animator.start();
                mAnimators.add(animator);
            } else if (i == 4) {
                mTvProduct.setVisibility(View.VISIBLE);
                mTvProduct.getBackground().setAlpha(64);
                animator = ObjectAnimator.ofFloat(mTvProduct, "translationY", 5, -5, 5);
                animator.setDuration(3000).setRepeatCount(ObjectAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.RESTART);
                animator.start();
                mAnimators.add(animator);
            } else if (i == 3) {
                mTvAitifate.setVisibility(View.VISIBLE);
                mTvAitifate.getBackground().setAlpha(64);
                animator = ObjectAnimator.ofFloat(mTvAitifate, "translationY", 5, -5, 5);
                animator.setDuration(3000).setRepeatCount(ObjectAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.RESTART);
                animator.start();
                mAnimators.add(animator);
            } else if (i == 2) {
                mTvBusiness.setVisibility(View.VISIBLE);
                mTvBusiness.getBackground().setAlpha(64);
                animator = ObjectAnimator.ofFloat(mTvBusiness, "translationY", 5, -5, 5);
                animator.setDuration(3000).setRepeatCount(ObjectAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.RESTART);
                animator.start();
                mAnimators.add(animator);
            } else if (i == 1) {
                mTvExperience.setVisibility(View.VISIBLE);
                mTvExperience.getBackground().setAlpha(64);
                animator = ObjectAnimator.ofFloat(mTvExperience, "translationY", 5, -5, 5);
                animator.setDuration(3000).setRepeatCount(ObjectAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.RESTART);
                animator.start();
                mAnimators.add(animator);
            }

        }

        @Override
        public void onFinish() {
            // After cancel the field is set to null, which is why onDestroy checks for null first.
            timer.cancel();
            if (timer != null) {
                timer = null;
            }

        }
    };

    //网络数据请求
    private void getData() {
        // Created before the request so that onSuccess can append the parsed items to it.
        mInfo = new ArrayList<>();
        //网络接口
        RequestParams params = new RequestParams(NetConfig.HOMEPAGE_PATH);
        mCancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                HomepageInfo info = gson.fromJson(s, HomepageInfo.class);
                if (mInfo != null) {
                    mInfo.addAll(info.getResult().getHomepage());
                    timer.start();
                }
                for (int i = 0; i < mInfo.size(); i++) {
                    // Each item's id string is parsed and matched to one entry: 48 product, 49
                    // business, 50 experience, 51 mine, 52 service, 53 aitifate. Items without a
                    // titleb are skipped, link included, and other ids are ignored. Id 48 sets
                    // only the title, because click opens MainActivity with no extra.
                    int id = Integer.parseInt(mInfo.get(i).getId());
                    if (mInfo.get(i).getTitleb() != null) {
                        if (id == 48) {
                            mTvProduct.setText(mInfo.get(i).getTitleb());
                        } else if (id == 49) {
                            business = mInfo.get(i).getLinkb();
                            mTvBusiness.setText(mInfo.get(i).getTitleb());
                        } else if (id == 50) {
                            experience = mInfo.get(i).getLinkb();
                            mTvExperience.setText(mInfo.get(i).getTitleb());
                        } else if (id == 51) {
                            mine = mInfo.get(i).getLinkb();
                            mTvMine.setText(mInfo.get(i).getTitleb());
                        } else if (id == 52) {
                            good = mInfo.get(i).getLinkb();
                            mTvService.setText(mInfo.get(i).getTitleb());
                        } else if (id == 53) {
                            aitifata = mInfo.get(i).getLinkb();
                            mTvAitifate.setText(mInfo.get(i).getTitleb());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request only shows a toast; the timer is not started, so the entries
                // are not revealed by it.
                Toast.makeText(HomePageActivity.this, "网络没有连接!", Toast.LENGTH_SHORT).show();
                mCancelable.cancel();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                mCancelable.cancel();
            }

            @Override
            public void onFinished() {
                mCancelable.cancel();

            }
        });
        //获取版本号
        RequestParams requestParams = new RequestParams(NetConfig.VERSION_INFO);
        mVersions = new ArrayList<>();
        // Sent right after the homepage request without waiting for it; its failure callbacks do
        // nothing.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            public void onSuccess(String s) {
                Gson versionGson = new Gson();
                VersionInfo versionInfo = versionGson.fromJson(s, VersionInfo.class);
                if (versionInfo != null) {
                    mVersions.addAll(versionInfo.getResult().getData());
                    // Only the first entry of the data list is used.
                    apkUri = mVersions.get(0).getApkUri();
                    versionCode = Integer.parseInt(mVersions.get(0).getVersionCode());
                    Log.d("MYTAG", "onSuccess: apkUri=" + apkUri + "cersionCode=" + versionGson);
                    // Compares with inequality, so a server code of 5 against an installed 4
                    // prompts, a server code below the installed one also prompts, and equal codes
                    // do not.
                    if (versionCode != getVersionCode()) {
                        //版本更新
                        showDialogUpdata();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });

    }
    //弹框提醒更新
    private void showDialogUpdata() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
        builder.setTitle("示例商城版本升级啦").setIcon(R.mipmap.useicon).setMessage("发现新版本！请及时更新").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, the saved download id picks the path. A stored id other than -1
                // means an earlier download is recorded, so folife.apk at the external storage
                // root is installed, the download entry is removed and the stored id is cleared.
                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                downloadID = SharepreferenceUtils.getDownloadId(getApplicationContext());
                downloadFileUri = downloadManager.getUriForDownloadedFile(downloadID);
                if (downloadID != -1) {
                    File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "folife.apk");
                    DownloadUtils downloadUtils = new DownloadUtils(getApplicationContext());
                    downloadUtils.installApk(apkFile);
                    downloadManager.remove(downloadID);
                    SharepreferenceUtils.setDownloadIdEmpty(getApplicationContext());
                } else {
                    // Otherwise the network type picks the route. Type 1 starts DownloadService at
                    // once. Type 2 first asks whether to download over mobile data. Any other
                    // value does nothing.
                    int i = NetworkUtil.checkedNetworkType(HomePageActivity.this);
                    if (i == 1) {
                        Intent intent = new Intent(getApplicationContext(), DownloadService.class);
                        // Skipped when the version response gave no apkUri.
                        if (apkUri != null) {
                            intent.putExtra("apkUri", apkUri);
                            startService(intent);
                        }
                    } else if (i == 2) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
                        builder.setMessage("正在使用移动数据,确定要下载?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(getApplicationContext(), DownloadService.class);
                                intent.putExtra("apkUri", apkUri);
                                startService(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                }
            }
        }).setNegativeButton("取消", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //获取当前版本名称
    private String getVersionName() {
        // Reads this app's own PackageInfo with no extra flags.
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    //获取当前版本号
    private int getVersionCode() {
        // Installed versionCode of this package, the value the version callback compares with the
        // server's.
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionCode;
    }

    //初始化所有控件
    private void initView() {
        mTvProduct = findViewById(R.id.tv_homepage_brand);
        mTvAitifate = findViewById(R.id.tv_homepage_aitifake);
        mTvMine = findViewById(R.id.tv_homepage_aboutUs);
        mTvExperience = findViewById(R.id.tv_homepage_experience);
        mTvBusiness = findViewById(R.id.tv_homepage_business);
        mTvService = findViewById(R.id.tv_homepage_integral);
    }

    //通过响应id查找相应的点击事件
    public void click(View view) {
        if (view != null) {
            switch (view.getId()) {
                //点击品牌介绍
                case R.id.tv_homepage_brand:
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    break;
                //点击商务合作
                case R.id.tv_homepage_business:
                    Intent intent1 = new Intent(this, BusinessActivity.class);
                    intent1.putExtra("business", business);
                    startActivity(intent1);
                    break;
                //点击体验分享
                case R.id.tv_homepage_experience:
                    Intent intent2 = new Intent(this, ExperienceActivity.class);
                    intent2.putExtra("experience", experience);
                    startActivity(intent2);
                    break;
                //点击关于我们
                case R.id.tv_homepage_aboutUs:
                    Intent intent3 = new Intent(this, MineActivity.class);
                    intent3.putExtra("mine", mine);
                    startActivity(intent3);
                    break;
                //点击优质服务
                case R.id.tv_homepage_integral:
                    Intent intent4 = new Intent(this, ServiceActivity.class);
                    intent4.putExtra("good", good);
                    startActivity(intent4);
                    break;
                //点击识辨真假
                case R.id.tv_homepage_aitifake:
                    Intent intent5 = new Intent(this, AitifateActivity.class);
                    intent5.putExtra("aitifata", aitifata);
                    startActivity(intent5);
                    break;
                default:
                    break;
            }
        }
    }

    //退出应用程序
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second press within 2000 ms exits. A press at t shows the hint and stores t;
            // another at t + 1500 finishes and calls System.exit(0), while one at t + 2500 only
            // shows the hint again.
            if ((System.currentTimeMillis() - exitTime > 2000)) {
                Toast.makeText(this, "再按一次退出示例商城", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                // Returns without calling super.onKeyDown, so the first press is not passed to the
                // default back handling.
                return false;
            } else {
                finish();
                System.exit(0);
            }
        }
        // Other keys and key actions go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
