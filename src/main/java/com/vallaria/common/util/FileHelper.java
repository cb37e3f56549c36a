/*
 * A singleton file helper: exists returns false for a null or empty path, and openRandomAccessFile
 * opens a path read-write, emptying the file first unless cumulative is true.
 */
package com.vallaria.common.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import re.vilo.framework.logging.Logger;

public class FileHelper extends BaseHelper {

    private static FileHelper instance = new FileHelper();

    public static FileHelper getInstance() {
        return instance;
    }

    public boolean exists(String p) {
        if (this.isEmpty(p)) {
            return false;
        }
        File f = new File(p);
        return f.exists();
    }

    /**
     * Returns null for an empty path or when opening fails, and logs the exception. Otherwise the
     * caller owns the returned file and must close it.
     */
    public RandomAccessFile openRandomAccessFile(String file, boolean cumulative) {
        if (this.isEmpty(file)) {
            return null;
        }
        RandomAccessFile result = null;
        try {
            File aString;
            if (exists(file)) {
                aString = new File(file);
            } else {
                aString = new File(file);
            }
            if (!cumulative) {
                // A non-append FileOutputStream creates the file or truncates it to zero length,
                // and closing it at once keeps only that effect.
                FileOutputStream ss = new FileOutputStream(aString, cumulative);
                ss.close();
            }
            result = new RandomAccessFile(aString, "rw");
        } catch (FileNotFoundException e) {
            Logger.catchException("FileHelper", e);
        } catch (IOException e) {
            Logger.catchException("FileHelper", e);
        }
        return result;
    }

}
