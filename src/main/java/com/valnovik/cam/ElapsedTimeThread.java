package com.valnovik.cam;

/**
 * Background loop that sleeps 100 ms per step and writes the step count to elapsedSteps until
 * timerRunning is cleared.
 */
class ElapsedTimeThread extends Thread {

	final VideoRecordFragment owner;
	long step = 1;

	public ElapsedTimeThread(final VideoRecordFragment parent, final long step) {
		owner = parent;
		this.step = step;
	}

	@Override
	public void run() {
		try {
			while (owner.timerRunning) {
				owner.elapsedSteps = step;
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Starting from 1, step 190 comes after about 19 s. The thread then stops itself
				// and sends one stop message and no further progress or save-check messages.
				if (step == 190) {
					owner.timerRunning = false;
					owner.stopRecordingHandler.sendEmptyMessage(0);
				}
				if (owner.timerRunning) {
					owner.progressBarHandler.sendEmptyMessage(0);
					owner.saveCheckHandler.sendEmptyMessage(0);
				}
				step++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
