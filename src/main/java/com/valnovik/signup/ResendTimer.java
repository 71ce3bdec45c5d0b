/*
 * Counts down the wait before another code may be requested and shows the time left on
 * VerifyActivity's resend button. Each tick sets timerRunning, which stops onClick from resending;
 * onFinish clears it, hides the timer text and restores the button label.
 */
package com.valnovik.signup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;

import com.reelmessenger.R;

import java.util.concurrent.TimeUnit;

public class ResendTimer extends CountDownTimer {
	final VerifyActivity activity;
	public ResendTimer(VerifyActivity activity, long start, long countDownInterval) {
		super(start, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.timerText.setVisibility(View.GONE);
		activity.timerRunning = false;
		activity.resendButton.setText(activity.getResources().getString(R.string.message_resend_ver_code));
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onTick(long millUntilFinish) {
		
		// Each field subtracts the whole larger units already counted: 119000 ms gives 0 hours, 1
		// minute and 119 - 60 = 59 seconds, shown as 00:01:59.
		String time = String.format(
				"%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(millUntilFinish),
				TimeUnit.MILLISECONDS.toMinutes(millUntilFinish)
						- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
								.toHours(millUntilFinish)),
				TimeUnit.MILLISECONDS.toSeconds(millUntilFinish)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(millUntilFinish)));
		activity.timerRunning = true;
		String sf = "<font color=#eb9214>"+activity.getResources().getString(R.string.label_timer) + ":</font>"
				+ " <font color=#17bee0>" + time+"</font>";
		activity.resendButton.setText(Html.fromHtml(sf));

	}

}
