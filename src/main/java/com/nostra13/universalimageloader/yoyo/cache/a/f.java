package com.nostra13.universalimageloader.yoyo.cache.a;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.vallaria.yoyosang.common.jni.JniByteBuffer;

import java.io.File;

public class f {
    final d g;

    public String a;
    public JniByteBuffer b;
    public int c;
    public long d;

    public f e_3;
    public f f;

    public f(d owner, String key, JniByteBuffer buffer, int size) {
        this.g = owner;

        this.a = key;
        this.b = buffer;
        this.c = size;
        this.d = System.currentTimeMillis();

        this.e_3 = null;
        this.f = null;
    }

    /**
     * Check if the storage value is valid.
     */
    public boolean a(long expireMillis) {
        // Valid while younger than expireMillis. After that, HTTP(S) and file URIs are checked
        // against their backing file, and other schemes stay valid.
        long currTimestamp = System.currentTimeMillis();
        if (currTimestamp - d < expireMillis) {
            return true;
        }

        File targetFile = null;
        switch (Scheme.ofUri(a)) {
            case HTTP:
            case HTTPS:
                targetFile = ImageLoader.getInstance().getDiskCache().get(a);
                break;
            case FILE:
                targetFile = new File(Scheme.FILE.crop(a));
                break;
            default:
                return true;
        }
        if (targetFile == null) {
            return false;
        }

        // Invalid if the file is gone or changed after the window ended. E.g. stored at 0 with
        // 30000 ms: a file changed at 35000 fails, one changed at 20000 passes.
        if (!targetFile.exists() || targetFile.lastModified() > d + expireMillis) {
            return false;
        }

        // Passing the check restarts the window from now.
        d = currTimestamp;
        return true;
    }

    /**
     * Unlinks from the neighbours only; the owning list keeps head and tail.
     */
    public void a() {
        if (this.e_3 != null) {
            this.e_3.f = this.f;
        }

        if (this.f != null) {
            this.f.e_3 = this.e_3;
        }

        this.e_3 = null;
        this.f = null;
    }

}
