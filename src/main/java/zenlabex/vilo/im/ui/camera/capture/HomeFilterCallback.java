/*
 * Told when a filter load finishes; FilterLoadTask passes null groups and index zero.
 */
package zenlabex.vilo.im.ui.camera.capture;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import java.util.List;

public interface HomeFilterCallback {

	/**
	 * 刷新滤镜列表
	 *
	 */
	void onListLoaded(List<TietieGroup> groups, int selectedIndex);

}
