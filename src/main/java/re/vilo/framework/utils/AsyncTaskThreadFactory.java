/*
 * Names each new thread AsyncTask #n, counting from 1. AsyncTask shares one factory among the
 * pools it builds with it, so the numbers don't repeat across them.
 */
package re.vilo.framework.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class AsyncTaskThreadFactory implements ThreadFactory {
	private final AtomicInteger threadCounter = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable, "AsyncTask #" + threadCounter.getAndIncrement());
	}

}
