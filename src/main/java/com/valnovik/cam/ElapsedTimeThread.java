package com.valnovik.cam;

/**
 * Background loop that sleeps 100 ms per step and writes the step count to recordedMillis until
 * timerRunning is cleared.
 */
class ElapsedTimeThread extends Thread {

	final VideoRecordFragment owner;
	long frameCount = 1;

	public ElapsedTimeThread(final VideoRecordFragment parent, final long frameCount) {
		owner = parent;
		this.frameCount = frameCount;
	}

	@Override
	public void run() {
		try {
			while (owner.timerRunning) {
				owner.recordedMillis = frameCount;
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Starting from 1, step 190 comes after about 19 s. The thread then stops itself
				// and sends one stop message and no further progress or save-check messages.
				if (frameCount == 190) {
					owner.timerRunning = false;
					owner.stopRecordingHandler.sendEmptyMessage(0);
				}
				if (owner.timerRunning) {
					owner.progressBarHandler.sendEmptyMessage(0);
					owner.saveCheckHandler.sendEmptyMessage(0);
				}
				frameCount++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
