/*
 * Sets the tail controller's watermark and special tail from the current sticker and the
 * water_style_white setting. It also turns save and share actions into statistics events and
 * queued jobs. The export report goes through reportExport on every call of reportShareChannel,
 * and the sticker events are added only in mode two.
 */
package zenlabex.vilo.im.logic.effects;

import caldaren.vilo.im.gpuimagemodule.controller.TailController;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;
import caldaren.vilo.im.util.WatermarkResources;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.setting.SettingPrefs;
import zenlabex.vilo.im.ui.setting.WaterMarkStyles;
import zenlabex.vilo.im.ui.share.helper.ShareHelper;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class WatermarkHelper {


	/**
	 * 应用本地保存的水印配置
	 * 
	 * @param useTail
	 *            是否应用贴片
	 */
	public static void applyWatermark(TailController tailController, boolean useTail) {
		final BeautyManager manager = BeautyManager.getInstance();
		final TieTieItem2 sticker = manager.getSticker();
		// For a valid sticker with filter type 13, the special tail is always shown. The normal
		// tail is shown only when useTail is true and the style is not "no_watermark", and it is
		// hidden when useTail is false. Otherwise useTail is ignored: the style alone shows or
		// hides the tail, and the special tail is hidden.
		if (CaldaRenUtil.isValid(sticker) && sticker.getItem_filter_filter_type() == 13) {
			if (useTail) {
				String water_style = SettingPrefs.getString("water_style_white");
				boolean reallyUseTail = !water_style.equals("no_watermark");
				if (reallyUseTail) {
					tailController.showTail(ZenlabexApp.getAppContext().getResources(), getWatermarkResource());
				}
			} else {
				tailController.hideTail();
			}
			int specialTail = R.drawable.van;
			tailController.showSpecialTail(ZenlabexApp.getAppContext().getResources(), specialTail);
		} else {
			String water_style = SettingPrefs.getString("water_style_white");
			boolean reallyUseTail = !water_style.equals("no_watermark");
			if (reallyUseTail) {
				tailController.showTail(ZenlabexApp.getAppContext().getResources(), getWatermarkResource());
			} else {
				tailController.hideTail();
			}
			tailController.hideSpecialTail();
		}
	}

	/**
	 * Falls back to the default style when the stored style is absent or fails isValidStyle, then
	 * maps the style to a drawable id.
	 */
	private static int getWatermarkResource() {
		String water_style = SettingPrefs.getString("water_style_white", WaterMarkStyles.getInstance().defaultStyle);
		if (!WaterMarkStyles.getInstance().isValidStyle(water_style)) {
			water_style = WaterMarkStyles.getInstance().defaultStyle;
		}
		return WatermarkResources.getWatermarkResId(NavigationManager.getCurrentActivity(), water_style);
	}

	/**
	 * A true requestType counts as a local save (21417); false counts as a share (21413). fileName
	 * is not used.
	 */
	public static void reportExport(String fileName, String sharechannel, boolean requestType) {
		if (requestType) {
			reportSaveLocal(21417);
		} else {
			reportShare(21413,sharechannel);
		}
	}

	/**
	 * The stat id and channel appear only in the job name given to JobExecutor.
	 */
	private static void reportSaveLocal(final int statId) {
		JobExecutor.execute(new SaveStatisticTask(), "sendSaveLocalStatistic:" + statId);
	}

	private static void reportShare(final int statId, final String channel) {
		JobExecutor.execute(new ShareStatisticTask(), "sendShareStatistic:" + statId);
	}

	/**
	 * In mode two with a valid sticker, request type 12 reports 21877 with the sticker id. Type 4
	 * reports nothing, and any other type reports 21878 with the channel name and sticker id. The
	 * export report is sent in every case, with type 12 counted as a local save.
	 */
	public static void reportShareChannel(int requestType,String filePath) {
		if (BeautyManager.getInstance().isModeTwo()) {
			TieTieItem2 sticker = BeautyManager.getInstance().getSticker();
			if (CaldaRenUtil.isValid(sticker)) {
				if (requestType == 12) {
					YoyoStatisticsAgent.reportWithPairs(21877,
							"stickerid", "" + sticker.getItem_id());
				} else if (requestType != 4){
					YoyoStatisticsAgent.reportWithPairs(21878,
							"share_channel", ShareHelper.getChannelName(requestType),
							"stickerid", "" + sticker.getItem_id());
				}
			}
		}
		reportExport(filePath, ShareHelper.getChannelName(requestType),
				requestType == 12);
	}


}
