// Stand-in for Xiaomi MiPush's LoggerInterface (push service, not served).
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void log(String content);

    void log(String content, Throwable t);
}
