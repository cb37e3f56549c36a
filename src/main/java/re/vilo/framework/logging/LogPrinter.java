package re.vilo.framework.logging;

/**
 * Optional sink that Logger forwards each message to alongside the file logger.
 */
public interface LogPrinter {

    void printVerbose(String tag, String msg);

    void printDebug(String tag, String msg);

    void printWarn(String tag, String msg);

    void printInfo(String tag, String msg);

    void printError(String tag, String msg);

    void printErrorWithThrowable(String tag, String msg, Throwable t);
}
