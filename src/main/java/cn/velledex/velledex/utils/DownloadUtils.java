/*
 * Hands an APK file to the system package installer through an ACTION_VIEW intent carrying the APK
 * MIME type.
 */
package cn.velledex.velledex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class DownloadUtils {
	private Context mContext;

	public DownloadUtils(Context context) {
		mContext = context;
	}

	/**
	 * 调起系统安装器安装APK
	 */
	public void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Required when the context is not an activity, as with the download service's receiver.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
