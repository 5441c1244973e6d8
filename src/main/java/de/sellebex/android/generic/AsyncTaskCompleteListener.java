/*
 * Callback contract that hands a finished task's typed result to a listener.
 */
package de.sellebex.android.generic;

@SuppressWarnings("hiding")
public interface AsyncTaskCompleteListener<T> {
	public void onTaskComplete(T result);
}
