/*
 * Carries a task together with its result or progress values as a Message's obj.
 */
package re.vilo.framework.utils;

class AsyncTaskMessage<Data> {
	AsyncTask<?, ?, ?> task;
	Data[] data;

}
