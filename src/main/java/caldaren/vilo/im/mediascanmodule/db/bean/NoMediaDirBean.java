/*
 * Holds a directory path and its last-modified time in milliseconds, which are the two values
 * NoMediaDirDao stores in each row.
 */
package caldaren.vilo.im.mediascanmodule.db.bean;

import android.support.annotation.Keep;

import java.io.File;

import re.vilo.framework.data.bean.BaseBean;

@Keep
public class NoMediaDirBean extends BaseBean {
    
    private String path = "";
    private long lastModified = 0;
    
    public NoMediaDirBean() {
    }

    /**
     * The time is read from the file system once, here; File.lastModified gives 0 when the path
     * does not exist or cannot be read.
     */
    public NoMediaDirBean(String path) {
        this.path = path;
        File file = new File(path);
        if (file != null) {
        	lastModified = file.lastModified();
		}
    }
    
    public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
