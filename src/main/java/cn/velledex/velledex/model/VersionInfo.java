/*
 * Read-only holder for app version data: getResult().getData() yields entries with apkUri and
 * versionCode. Both are Strings, so versionCode is text rather than a number.
 */
package cn.velledex.velledex.model;

import java.util.List;

/**
 * APP最新版本信息
 */
public class VersionInfo {
	private ResultBean result;

	public ResultBean getResult() {
		return result;
	}

	public static class ResultBean {
		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		public static class DataBean {
			private String apkUri;
			private String versionCode;

			public String getApkUri() {
				return apkUri;
			}

			public String getVersionCode() {
				return versionCode;
			}
		}
	}
}
