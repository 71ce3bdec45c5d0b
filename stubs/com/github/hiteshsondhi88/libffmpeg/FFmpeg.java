// Stand-in for FFmpeg for Android (com.github.hiteshsondhi88.libffmpeg), which no registry serves.
// There is no ffmpeg binary here: execute copies the input file (the argument after "-i") to the
// output path (the last argument) unchanged, with no transcoding. onStart runs on the calling
// thread; the copy runs on its own thread and the other callbacks are posted to the main looper.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FFmpeg {

	private static FFmpeg instance = null;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private CopyRun running = null;

	private FFmpeg() {
	}

	public static synchronized FFmpeg getInstance(Context context) {
		if (instance == null) {
			instance = new FFmpeg();
		}
		return instance;
	}

	public synchronized void execute(String cmd, ExecuteBinaryResponseHandler handler)
			throws FFmpegCommandAlreadyRunningException {
		if (running != null) {
			throw new FFmpegCommandAlreadyRunningException("A command is still running");
		}
		String[] args = cmd.trim().split("\\s+");
		String input = null;
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equals("-i")) {
				input = args[i + 1];
			}
		}
		handler.onStart();
		running = new CopyRun(input, args[args.length - 1], handler);
		new Thread(running, "ffmpeg-copy").start();
	}

	/** Stops the running command, if any; a stopped run reports nothing more. */
	public synchronized boolean killRunningProcesses() {
		if (running == null) {
			return false;
		}
		running.killed = true;
		running = null;
		return true;
	}

	private synchronized boolean finish(CopyRun run) {
		if (run.killed) {
			return false;
		}
		running = null;
		return true;
	}

	private class CopyRun implements Runnable {
		final String input;
		final String output;
		final ExecuteBinaryResponseHandler handler;
		volatile boolean killed = false;

		CopyRun(String input, String output, ExecuteBinaryResponseHandler handler) {
			this.input = input;
			this.output = output;
			this.handler = handler;
		}

		@Override
		public void run() {
			String failure = null;
			long copied = 0;
			boolean opened = false;
			File outFile = new File(output);
			post("copying " + input + " to " + output, null, false);
			if (input == null) {
				failure = "No input file given (-i)";
			} else {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = new FileInputStream(input);
					if (outFile.getParentFile() != null) {
						outFile.getParentFile().mkdirs();
					}
					out = new FileOutputStream(outFile);
					opened = true;
					byte[] buffer = new byte[8192];
					int read;
					while (!killed && (read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						copied += read;
					}
				} catch (IOException e) {
					failure = e.getMessage();
				} finally {
					try {
						if (in != null) in.close();
						if (out != null) out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if ((killed || failure != null) && opened) {
				outFile.delete();
			}
			if (finish(this)) {
				post("copied " + copied + " bytes from " + input + " to " + output, failure, true);
			}
		}

		/** Posts onProgress, or at the end onSuccess / onFailure and onFinish, to the main looper. */
		private void post(final String report, final String failure, final boolean end) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!end) {
						if (!killed) handler.onProgress(report);
						return;
					}
					if (failure == null) {
						handler.onSuccess(report);
					} else {
						handler.onFailure(failure);
					}
					handler.onFinish();
				}
			});
		}
	}
}
