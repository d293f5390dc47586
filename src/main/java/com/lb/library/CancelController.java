package com.lb.library;

/**
 * A flag that one thread sets and the loading threads read, so that work can stop early.
 */
public class CancelController {

	private volatile boolean canceled;

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

}
