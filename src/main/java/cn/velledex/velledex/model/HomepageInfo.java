/*
 * Read-only holder for home-page data: getResult().getHomepage() yields entries with string id,
 * titleb and linkb. Nothing here assigns these fields, so each getter returns null until they are
 * set reflectively.
 */
package cn.velledex.velledex.model;

import java.util.List;

/**
 * 首页数据
 */
public class HomepageInfo {
	private ResultBean result;

	public ResultBean getResult() {
		return result;
	}

	public static class ResultBean {
		private List<HomepageBean> homepage;

		public List<HomepageBean> getHomepage() {
			return homepage;
		}

		public static class HomepageBean {
			private String id;
			private String titleb;
			private String linkb;

			public String getId() {
				return id;
			}

			public String getTitleb() {
				return titleb;
			}

			public String getLinkb() {
				return linkb;
			}
		}
	}
}
