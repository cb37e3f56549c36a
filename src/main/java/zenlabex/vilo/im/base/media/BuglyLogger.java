/*
 * Adapts the framework's LogPrinter to BuglyLog and prefixes every tag with "BuglyLog_", so a tag
 * of "Net" is written as "BuglyLog_Net".
 */
package zenlabex.vilo.im.base.media;

import com.tencent.bugly.crashreport.BuglyLog;

import re.vilo.framework.logging.LogPrinter;
import re.vilo.framework.logging.Logger;

final class BuglyLogger implements LogPrinter {

    @Override
    public void printVerbose(String tag, String msg) {
        BuglyLog.v("BuglyLog_" + tag, msg);
    }

    @Override
    public void printDebug(String tag, String msg) {
        BuglyLog.d("BuglyLog_" + tag, msg);
    }

    @Override
    public void printWarn(String tag, String msg) {
        BuglyLog.i("BuglyLog_" + tag, msg);
    }

    @Override
    public void printInfo(String tag, String msg) {
        BuglyLog.w("BuglyLog_" + tag, msg);
    }

    @Override
    public void printError(String tag, String msg) {
        BuglyLog.e("BuglyLog_" + tag, msg);
    }

    @Override
    public void printErrorWithThrowable(String tag, String msg, Throwable throwable) {
        // The formatted stack trace follows the message after an underscore, so both go into one
        // BuglyLog error entry.
        BuglyLog.e("BuglyLog_" + tag, msg + "_" + Logger.formatThrowableStack(throwable));
    }

}
