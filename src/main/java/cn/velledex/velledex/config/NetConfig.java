package cn.velledex.velledex.config;

/**
 * Fotish公用的服务器路径以及一些网址
 */
public interface NetConfig {
	/**
	 * 获取首页数据
	 */
	String HOMEPAGE_PATH = "http://www.appserver.example/app/index.php?i=3&c=entry&m=ewei_shopv2&do=mobile&r=api.appapi.select_homepage";
	/**
	 * 获取APP最新版本信息
	 */
	String VERSION_INFO = "http://www.appserver.example/app/index.php?i=3&c=entry&m=ewei_shopv2&do=mobile&r=api.appapi.androidselect";
	/**
	 * 加载图片
	 */
	String LOADPICTURE = "http://www.appserver.example";
}
