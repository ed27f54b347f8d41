/*
 * Reports the active connection as a code: 0 when there is none or it is not connected, 1 for
 * Wi-Fi, 2 for mobile data.
 */
package cn.velledex.velledex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	/**
	 * 当前网络类型: 1 WiFi, 2 移动数据, 0 没有网络或其他
	 */
	public static int checkedNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 2;
		}
		// Other connected types, such as Ethernet, fall through to 0, the same as offline.
		return 0;
	}
}
