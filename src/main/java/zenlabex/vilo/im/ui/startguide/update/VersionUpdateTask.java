/*
 * Background job that reads update text and version from the update-check JSON and may then show
 * an update dialog. doWork picks the text key by language code, turns update_version into one
 * comparable integer and loads the last version prompted; onSuccess, for any language but Chinese,
 * shows the dialog with a market link only when the server version is newer and stores it, so each
 * version prompts once. The three fields carry the results from doWork to onSuccess.
 */
package zenlabex.vilo.im.ui.startguide.update;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.tietiedatamodule.filter.TietieUpdateChecker;

import java.util.Locale;

import org.json.JSONObject;

import zenlabex.vilo.im.ui.camera.capture.CameraShootPresenter;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

/**
 * Class for checking app update.
 */
final class VersionUpdateTask extends Job {
    /**
     * Stays empty unless the text key for the current language is present.
     */
    String updateText = "";
    int lastUpdateVersion = 0;
    int updateVersion = 0;

    @Override
    protected void doWork() {
        String updateInfo = TietieUpdateChecker.loadCheckVersionJson(false);
        try {
            JSONObject info = new JSONObject(updateInfo);
            // Chinese and Indonesian ("in") have their own text keys; every other language code
            // uses update_text.
            switch (AppConfig.getLanguageCode()) {
                case "zh":
                    if (!info.isNull("l_zh_update_text"))
                        updateText = info.getString("l_zh_update_text");
                    break;
                case "in":
                    if (!info.isNull("l_id_update_text"))
                        updateText = info.getString("l_id_update_text");
                    break;
                default:
                    if (!info.isNull("update_text"))
                        updateText = info.getString("update_text");
                    break;
            }

            // A missing or unparsable update_version throws and is logged, leaving updateVersion
            // at 0 so no dialog appears.
            updateVersion = parseVersion(info.getString("update_version"));
            lastUpdateVersion = HomeFilterBase.getInt("last_update_version", 0);
        } catch (Exception e) {
            Logger.catchException(logTag, e);
        }
    }

    @Override
    protected void onSuccess() {
        Logger.catchVerbose(logTag, "getUpdateAppText : " + updateText + " lastUpdateVersion: " + lastUpdateVersion + " updateVersion: " + updateVersion);
        if (!AppConfig.getLanguageCode().equals(Locale.CHINESE.getLanguage())) {
            if (lastUpdateVersion < updateVersion) {
                CameraShootPresenter.showMessageDialog(updateText, new UpdateClickListener(this));
                HomeFilterBase.putInt("last_update_version", updateVersion);
            }
        }
    }

    private int parseVersion(String version) {
        // Debug versions map to -1, never above a stored version of 0 or more, so they never
        // prompt.
        if (version.contains("debug")) {
            Logger.catchVerbose(logTag, "getVersionFromString 测试版本");
            return -1;
        } else {
            // One part is parsed as is; two or three parts become the major followed by minor and
            // patch each padded to three digits, e.g. 2.5 gives 2005000 and 2.5.13 gives 2005013.
            String[] vs = version.split("\\.");
            if (vs.length == 1) {
                return Integer.parseInt(version);
            } else if (vs.length == 2) {
                int move = Integer.parseInt(vs[1].trim());
                String muStr = String.format("%03d", move);
                String subVersion = "000";
                String hotVersionStr = vs[0].trim() + muStr.trim() + subVersion.trim();
                // A major from 2148 up pushes the joined number past the int range, so parseInt
                // throws and doWork logs it.
                return Integer.parseInt(hotVersionStr);
            } else if (vs.length == 3) {
                int move = Integer.parseInt(vs[1].trim());
                String muStr = String.format("%03d", move);
                int bei = Integer.parseInt(vs[2].trim());
                String beiStr = String.format("%03d", bei);
                String hotVersionStr = vs[0].trim() + muStr + beiStr;
                return Integer.parseInt(hotVersionStr);
            }
        }
        // Four or more parts yield 0, which never exceeds a stored version of 0 or more.
        return 0;
    }
}
