/*
 * Runs the database migration and image preload, pads the elapsed time up to about two seconds,
 * then posts WelcomeFinishTask to the UI thread.
 */
package com.pririto.factory;

class WelcomeLoadTask implements Runnable {
	final WelcomActivity activity;

	WelcomeLoadTask(WelcomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		long startTime = System.nanoTime();

		this.activity.migrateDatabase();

		this.activity.app.getImageLoader().preload();

		long useTime = (System.nanoTime() - startTime) / 1000000L;
		// specify a minimum time-out time
		if (useTime < 2000L) {
			// Sleeps in 50 ms steps. For example, 600 ms used starts i at 12 and gives 28 sleeps,
			// about 1.4 s more.
			for (long i = useTime / 50; i < 40; i++) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		activity.runOnUiThread(new WelcomeFinishTask(this));

	}
}
