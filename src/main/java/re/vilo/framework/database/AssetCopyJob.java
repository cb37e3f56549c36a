/*
 * Background job that copies the database file bundled in the app assets into the databases
 * directory. On success it records the copy in shared preferences and calls onTableCreated on each
 * registered table. SqlDataBase.checkAssetDatabase schedules it, and it clears that database's
 * checkingAssets flag so table lookups and SQL calls work again.
 */
package re.vilo.framework.database;

import android.content.SharedPreferences;

import java.io.File;

import re.vilo.framework.database.table.BaseTable;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.job.Job;

class AssetCopyJob extends Job {
    final SqlDataBase dataBase;
    final SharedPreferences preferences;
    /**
     * volatile so the value written in doWork is visible to onSuccess on whichever thread runs it.
     */
    private volatile boolean copied;

    AssetCopyJob(SqlDataBase b, SharedPreferences p) {
        dataBase = b;
        preferences = p;
    }

    @Override
    protected void doWork() {
        try {
            String directory = dataBase.getDatabaseDirectory();
            String filePath = dataBase.getDatabaseFilePath(dataBase.getDatabaseName());
            // A failed directory or copy step is only logged; onSuccess marks the database
            // as copied only after a successful copy.
            if (!FileUtils.ensureDir(new File(directory))){
                Logger.catchError(logTag, "Create \"" + directory + "\" fail!");
            }
            if (!dataBase.copyAssetToFile(dataBase.getDatabaseName(), filePath)) {
                Logger.catchError(logTag, String.format("Copy %s to %s fail!", dataBase.getDatabaseName(), filePath));
            } else {
                copied = true;
            }
        } catch (Exception e) {
            // On an exception the flag is cleared here, so tables become reachable again even
            // though nothing was copied.
            dataBase.checkingAssets = false;
            Logger.catchException(logTag, e);
        }
    }

    @Override
    protected void onSuccess() {
        dataBase.checkingAssets = false;
        if (copied) {
            // Keyed by database name; checkAssetDatabase skips later copies when this is true and
            // the file still exists.
            preferences.edit().putBoolean(dataBase.getDatabaseName(), true).commit();
        }
        if (dataBase.tables.size() > 0) {
            // Runs after checkingAssets is cleared, so calls the tables make back into the
            // database are not refused.
            for (BaseTable<?> baeTable : dataBase.tables.values()) {
                baeTable.onTableCreated(dataBase);
            }
        }
    }
}
