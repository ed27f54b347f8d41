/*
 * Keeps a single download ID as a long under the key downloadID in the private preferences file
 * download. The value -1 means no ID: setDownloadIdEmpty writes it, and getDownloadId returns it
 * when nothing has been stored.
 */
package cn.velledex.velledex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharepreferenceUtils {
	public static void putDownloadId(Context context,long downloadID) {
		SharedPreferences download = context.getSharedPreferences(
				"download", Context.MODE_PRIVATE);
		SharedPreferences.Editor download_editor = download.edit();
		download_editor.putLong("downloadID", downloadID);
		// commit writes synchronously before returning, so a getDownloadId that follows sees the
		// new value.
		download_editor.commit();
	}

	public static long getDownloadId(Context context) {
		SharedPreferences download = context.getSharedPreferences(
				"download", Context.MODE_PRIVATE);
		// 没有记录时返回-1，与清空后的值相同
		long downloadID = download.getLong("downloadID", -1);
		return downloadID;
	}
	public static void setDownloadIdEmpty(Context context) {
		SharedPreferences download = context.getSharedPreferences(
				"download", Context.MODE_PRIVATE);
		SharedPreferences.Editor download_editor = download.edit();
		download_editor.putLong("downloadID", -1);
		download_editor.commit();
	}
}
