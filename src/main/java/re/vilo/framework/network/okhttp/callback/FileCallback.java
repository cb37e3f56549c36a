package re.vilo.framework.network.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Saves the response body as dirPath/fileName and hands the file to onSuccess.
 */
public abstract class FileCallback extends ResponseHandler<File> {
    private final String dirPath;
    private final String fileName;

    public FileCallback(String dirPath, String fileName) {
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * The body is written to a temporary file of its own first, so a broken download never
     * replaces a complete one and two downloads of one name at once do not share it.
     */
    @Override
    public File parseResponse(Response response, int id) throws IOException {
        File dir = new File(dirPath);
        // mkdirs returns false when the directory already exists, so isDirectory tells that case
        // apart from a real failure.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("can not create " + dirPath);
        }
        File file = new File(dir, fileName);
        // The ".part" suffix keeps the prefix at least three characters long, as createTempFile
        // requires.
        File temp = File.createTempFile(fileName + ".part", ".tmp", dir);
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // Only the partial temp file is removed, so an earlier complete file stays in place.
            temp.delete();
            throw e;
        } finally {
            out.close();
            in.close();
        }
        // When renaming onto an existing file fails, the old file is deleted and the rename
        // retried. Between those two steps the file is briefly absent.
        if (!temp.renameTo(file) && !(file.delete() && temp.renameTo(file))) {
            throw new IOException("can not move " + temp + " to " + file);
        }
        return file;
    }
}
