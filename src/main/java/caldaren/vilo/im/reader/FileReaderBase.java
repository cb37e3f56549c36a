package caldaren.vilo.im.reader;

/**
 * Base class for file readers such as VideoFileReader.
 */
public abstract class FileReaderBase {
    /**
     * A subclass may overwrite this name.
     */
    protected String readerName = "FileReader";
}
