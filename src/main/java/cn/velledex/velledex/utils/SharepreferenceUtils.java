package cn.velledex.velledex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharepreferenceUtils {
	public static void putDownloadId(Context context,long downloadID) {
		SharedPreferences download = context.getSharedPreferences(
				"download", 0);
		SharedPreferences.Editor download_shart = download.edit();
		download_shart.putLong("downloadID", downloadID);
		download_shart.commit();
	}

	public static long getDownloadId(Context context) {
		SharedPreferences download = context.getSharedPreferences(
				"download", 0);
		// Returns 0 when nothing was stored, but the cleared value is -1. Callers must treat both
		// as no download.
		long downloadID = download.getLong("downloadID", 0);
		return downloadID;
	}
	public static void setDownloadIdEmpty(Context context) {
		SharedPreferences download = context.getSharedPreferences(
				"download", 0);
		SharedPreferences.Editor download_shart = download.edit();
		download_shart.putLong("downloadID", -1);
		download_shart.commit();
	}
}
