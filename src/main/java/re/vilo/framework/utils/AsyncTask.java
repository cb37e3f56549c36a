/*
 * Holds the shared executors and the per-task state for background tasks whose results come back
 * through a handler. AsyncTaskHandler calls finish, which uses the cancelled flag to choose
 * onPostExecute or the cancel callbacks and then marks the task FINISHED. Subclasses override the
 * empty hooks.
 */
package re.vilo.framework.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask<Params, Progress, Result> {
	private static final ThreadFactory threadFactory = new AsyncTaskThreadFactory();
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
	/**
	 * Five core threads and up to 128 in all, with idle extra threads dropped after one second.
	 * Once five threads are busy, tasks queue up to 10, and only a full queue makes new threads.
	 * When 128 threads are running and 10 tasks wait, the oldest waiting task is discarded for the
	 * new one.
	 */
	public static final Executor threadPoolExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue,
			threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

	public static final Executor serialExecutor = (PlatformUtils.hasSerialExecutorSupport() ? new SerialExecutor() : Executors
			.newSingleThreadExecutor(threadFactory));
	public static final Executor fixedExecutor = Executors.newFixedThreadPool(2, threadFactory);
	/**
	 * It is built with the no-argument Handler constructor during class initialization, so it runs
	 * on the looper of the thread that first loads AsyncTask.
	 */
	private static final AsyncTaskHandler handler = new AsyncTaskHandler();
	private static volatile Executor defaultExecutor = serialExecutor;

	private volatile Status status;
	private AtomicBoolean cancelled = new AtomicBoolean();

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	/**
	 * The default forwards to onCancelled and drops the result; override it to use a result that
	 * arrived after cancelling.
	 */
	protected void onCancelledWithResult(Result result) {
		onCancelled();
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * Status is set only after the callback runs, so code in onPostExecute or the cancel hooks
	 * still sees the earlier status.
	 */
	final void finish(Result result) {
		if (isCancelled()) {
			onCancelledWithResult(result);
		} else {
			onPostExecute(result);
		}
		status = Status.FINISHED;
	}
}
