/*
 * Runs each submitted task on its own newly started thread, with no pooling.
 */
package com.galratra.android;

import java.util.concurrent.Executor;

class ThreadPerTaskExecutor implements Executor {
	@Override
	public void execute(Runnable r) {
		new Thread(r).start();
	}
}
