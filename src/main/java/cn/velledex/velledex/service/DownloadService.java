/*
 * Downloads an APK through the system DownloadManager to folife.apk in the external storage root,
 * then opens the installer once that download finishes. onCreate registers a receiver for
 * download-complete broadcasts. onStartCommand enqueues the URL from the apkUri extra and records
 * the download id both in a field and through SharepreferenceUtils. The receiver matches each
 * completion against that id, installs, and stops the service. onDestroy then unregisters the
 * receiver.
 */
package cn.velledex.velledex.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import cn.velledex.velledex.utils.DownloadUtils;
import cn.velledex.velledex.utils.SharepreferenceUtils;

import java.io.File;

/**
 * 用系统DownloadManager把新版APK下载到外部存储的folife.apk，下载完成后安装
 */
public class DownloadService extends Service {
	/**
	 * Written by onStartCommand and read by the receiver, both on the main thread. A second start
	 * replaces the id, so only the newest download triggers an install.
	 */
	private long mDownloadId;
	private File mApkFile;

	// 下载完成的广播
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without an id gives -1; completions of other downloads are ignored.
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == mDownloadId) {
				new DownloadUtils(context).installApk(mApkFile);
				// The service ends itself after one install.
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mApkFile = new File(Environment.getExternalStorageDirectory(), "folife.apk");
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(intent.getStringExtra("apkUri")));
		request.setDestinationUri(Uri.fromFile(mApkFile));
		DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// enqueue returns the id at once while the download runs in the background; the completion
		// broadcast later carries the same id.
		mDownloadId = manager.enqueue(request);
		// 记录下载id
		SharepreferenceUtils.putDownloadId(this, mDownloadId);
		// Not sticky: if the process is killed, the service is not restarted with a null intent.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
