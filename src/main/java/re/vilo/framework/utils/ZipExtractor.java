/*
 * Unpacks every entry of a zip file under an output directory, making directories for folder
 * entries and copying file entries in 4096-byte chunks. Each entry's target path goes through
 * checkInsideOutput before anything is created or written. An entry that resolves outside the
 * directory stops extraction with an IOException. True is returned only after all entries are
 * written, and every failure comes out as an exception.
 */
package re.vilo.framework.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    public static boolean extract(String zipFileString, String outPathString)
            throws IOException {
        ZipFile zipFile = new ZipFile(zipFileString);
        Enumeration<?> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (entry.isDirectory()) {
                // The entry name is joined to the output path as it stands; the check that follows
                // decides whether the path may be used.
                File f = new File(outPathString + File.separator + entry.getName());
                checkInsideOutput(outPathString, f, entry);
                f.mkdirs();
            } else {
                InputStream inStream = new BufferedInputStream(zipFile.getInputStream(entry));
                File outFile = new File(outPathString + File.separator + entry.getName());
                checkInsideOutput(outPathString, outFile, entry);
                File outFilePath = outFile.getParentFile();
                // Parent folders are made on demand, because a file entry may come before its
                // directory entry or without one.
                if (!(outFilePath == null || outFilePath.exists())) {
                    outFilePath.mkdirs();
                }
                FileOutputStream f = new FileOutputStream(outFile);
                BufferedOutputStream outStream = new BufferedOutputStream(f,
                        BUFFER_SIZE);
                byte temp[] = new byte[BUFFER_SIZE];
                int size = 0;
                // read returns -1 at the end of the entry, and the last chunk may be shorter than
                // BUFFER_SIZE, so only size bytes are written each time.
                while ((size = inStream.read(temp, 0, BUFFER_SIZE)) != -1) {
                    outStream.write(temp, 0, size);
                }
                outStream.flush();
                outStream.close();
                inStream.close();
            }
        }
        zipFile.close();
        return true;
    }

    // Rejects entries whose names would place them outside the output directory.
    private static void checkInsideOutput(String outPathString, File target, ZipEntry entry) throws IOException {
        // Canonical paths resolve .. segments and symbolic links on both sides before they are
        // compared.
        String basePath = new File(outPathString + File.separator).getCanonicalPath();
        // Ending the prefix with a separator makes /data/out match /data/out/a but not
        // /data/outside/a. For example, entry ../x under /data/out resolves to /data/x and is
        // rejected.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String targetPath = target.getCanonicalPath();
        // A target equal to the base itself, such as a ./ entry, is allowed.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + entry.getName());
        }
    }

    private static final int BUFFER_SIZE = 4096;
}
