/*
 * Background job that measures the filter items folder and, when it exceeds
 * PreLoadTaskController.filterCacheLimit, deletes the oldest filter files until the total drops
 * below it. doWork splits entries into JSON files, which are never deleted, and filter files,
 * sorts both oldest-modified first, and writes a compact summary into sb. onSuccess sends that
 * summary as a reported exception, but only when a deletion pass ran.
 */
package zenlabex.vilo.im.ui.startguide.update;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.download.CacheFileEntry;
import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.job.Job;

final class FilterFolderSizeJob extends Job {

    StringBuilder sb = new StringBuilder();
    /**
     * Set only when the folder was over the limit; an exception alone does not cause a report.
     */
    boolean needReport = false;

    @Override
    protected void doWork() {
        try {
            String filterPath = TietieFileSystem.ITEMS_DIR;
            File filterDir = new File(filterPath);
            if (filterDir.exists()) {
                List<CacheFileEntry> needDeleteEntries = new ArrayList<>();
                List<CacheFileEntry> untieEntries = new ArrayList<>();
                List<CacheFileEntry> tieEntries = new ArrayList<>();
                File[] files = filterDir.listFiles();
                long allSize = FileUtils.getFileLength(filterPath);
                String sizeStr = "";
                if (allSize > 0) {
                    // Converts bytes to MiB with two decimals, e.g. 1572864 bytes gives "1.50";
                    // the text stays empty when the size is 0.
                    sizeStr = String.format(Locale.US, "%.2f", (float) allSize / 1024 / 1024);
                }
                File file;
                long lastModified;
                String fileName;
                String filePath;
                long fileSize;
                int type;
                for (int i = 0; i < files.length; i++) {
                    file = files[i];
                    if (CaldaRenUtil.isValid(file)) {
                        lastModified = file.lastModified();
                        fileName = file.getName();
                        filePath = file.getAbsolutePath();
                        fileSize = FileUtils.getFileLength(filePath);
                        type = 0;
                        //非滤镜的json文件 特殊处理
                        if (fileName.endsWith("json.zdat") || fileName.endsWith(".json")) {
                            type = 1;
                            fileName = fileName.substring(0, 6);
                        }
                        //带item开头的滤镜文件 特殊处理
                        if (fileName.startsWith("item") && fileName.length() > 7) {
                            fileName = fileName.substring(fileName.length() - 7, fileName.length());
                            type = 0;
                        }
                        CacheFileEntry entry = new CacheFileEntry(type, filePath, fileName, lastModified, fileSize);
                        if (entry.getType() == 1) {
                            untieEntries.add(entry);
                        } else {
                            tieEntries.add(entry);
                        }
                    }
                }
                // Sorted oldest first, so the deletion loop removes the least recently modified
                // files first.
                Collections.sort(untieEntries, PreLoadTaskController.filterSortComparator);
                Collections.sort(tieEntries, PreLoadTaskController.filterSortComparator);
                // Before-part of the report: total MiB, JSON count and filter count.
                sb.append("前tS:").append(sizeStr).append("MB");
                sb.append("|jC:").append(untieEntries.size());
                sb.append("|fC:").append(tieEntries.size());
                sb.append("->");
                if (allSize > PreLoadTaskController.filterCacheLimit) {
                    needReport = true;
                    //只删除滤镜文件
                    for (int i = 0; i < tieEntries.size(); i++) {
                        allSize -= tieEntries.get(i).getSize();
                        needDeleteEntries.add(tieEntries.get(i));
                        if (allSize < PreLoadTaskController.filterCacheLimit) {
                            break;
                        }
                    }
                    for (CacheFileEntry entry : needDeleteEntries) {
                        FileUtils.deleteFile(entry.getPath());
                    }
                    // When the remainder is 0 or less, the earlier total is printed again.
                    if (allSize > 0) {
                        sizeStr = String.format(Locale.US, "%.2f", (float) allSize / 1024 / 1024);
                    }
                    sb.append("后tS:").append(sizeStr).append("MB");
                    sb.append("|dfC:").append(needDeleteEntries.size());
                    sb.append("<->");
                    String date;
                    // Lists each deleted entry's shortened name and modification date, one per
                    // line.
                    for (int i = 0; i < needDeleteEntries.size(); i++) {
                        date = "";
                        if (CaldaRenUtil.isValid(needDeleteEntries.get(i).getModifiedTime())) {
                            date = CaldaRenUtil.formatShortDate(needDeleteEntries.get(i).getModifiedTime());
                        }
                        sb.append(needDeleteEntries.get(i).getName())
                                .append(":")
                                .append(date)
                                .append("\n");
                    }
                }
            }
        } catch (Exception e) {
            // Errors are recorded in the summary instead of propagating from the job.
            sb.append("!e->").append(e.toString());
        }
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        if (needReport) {
            String errorMsg = sb.toString();
            Logger.logDebug("jdoe 删除滤镜资源 sb->" + errorMsg);
            BaseApplication.getInstance().reportException(new Exception(errorMsg));
        }
    }
}
