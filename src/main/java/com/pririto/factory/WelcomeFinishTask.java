/*
 * Posted to the UI thread by WelcomeLoadTask; it lets the welcome activity move on through
 * navigateNext.
 */
package com.pririto.factory;

class WelcomeFinishTask implements Runnable {

	final WelcomeLoadTask loadTask;

	WelcomeFinishTask(WelcomeLoadTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public void run() {
		loadTask.activity.navigateNext();
	}
}
