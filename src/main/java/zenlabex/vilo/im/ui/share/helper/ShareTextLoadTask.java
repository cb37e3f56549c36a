/*
 * Background job that reads the version-check JSON and overwrites the static share texts in the
 * logic-layer ShareHelper. Generic keys are applied first, then language-specific keys for zh and
 * in override them, so a localized text wins only when it is present. Keys that are absent or null
 * leave the current value untouched. Any failure, such as JSON that can't be parsed, is printed
 * and stops further updates, keeping whatever was already assigned.
 */
package zenlabex.vilo.im.ui.share.helper;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.tietiedatamodule.filter.TietieUpdateChecker;


import re.vilo.framework.utils.ui.job.Job;

final class ShareTextLoadTask extends Job {


    @Override
    protected void doWork() {
        String json = TietieUpdateChecker.loadCheckVersionJson(false);
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(json);

            // The qq text fills both shareText and shortShareText, so both get the same value.
            if (!jsonObject.isNull("share_text_qq")) {
                zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.shortShareText = jsonObject.getString("share_text_qq");
                zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.shareText = jsonObject.getString("share_text_qq");

            }
            // The wb text goes to hashtagLongText only.
            if (!jsonObject.isNull("share_text_wb")) {
                zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.hashtagLongText = jsonObject.getString("share_text_wb");

            }
            // The wx text likewise fills both styleText and shortStyleText.
            if (!jsonObject.isNull("share_text_wx")) {
                zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.shortStyleText = jsonObject.getString("share_text_wx");
                zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.styleText = jsonObject.getString("share_text_wx");
            }
            // chineseHashtagText has no per-language override below.
            if (!jsonObject.isNull("share_text_sky_wb")) {
                zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.chineseHashtagText = jsonObject.getString("share_text_sky_wb");
            }

            // Only zh and in have overrides; other languages keep the generic texts.
            String lang = AppConfig.getLanguageCode();
            switch (lang) {
                case "zh":
                    if (!jsonObject.isNull("l_zh_share_text_qq")) {
                        zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.shortShareText = jsonObject.getString("l_zh_share_text_qq");
                        zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.shareText = jsonObject.getString("l_zh_share_text_qq");

                    }
                    if (!jsonObject.isNull("l_zh_share_text_wb")) {
                        zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.hashtagLongText = jsonObject.getString("l_zh_share_text_wb");

                    }
                    if (!jsonObject.isNull("l_zh_share_text_wx")) {
                        zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.shortStyleText = jsonObject.getString("l_zh_share_text_wx");
                        zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.styleText = jsonObject.getString("l_zh_share_text_wx");
                    }

                    break;

                //indonesian
                case "in":
                    // Indonesian keys use the id prefix even though the language code matched is
                    // in.
                    if (!jsonObject.isNull("l_id_share_text_qq")) {
                        zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.shortShareText = jsonObject.getString("l_id_share_text_qq");
                        zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.shareText = jsonObject.getString("l_id_share_text_qq");
                    }
                    if (!jsonObject.isNull("l_id_share_text_wb")) {
                        zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.hashtagLongText = jsonObject.getString("l_id_share_text_wb");

                    }
                    if (!jsonObject.isNull("l_id_share_text_wx")) {
                        zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.shortStyleText = jsonObject.getString("l_id_share_text_wx");
                        zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.styleText = jsonObject.getString("l_id_share_text_wx");
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
