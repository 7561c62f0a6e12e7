package com.ixtalor.paysdk.utils;

import android.os.CountDownTimer;

/**
 * The SMS-code resend countdown. The start time of the last new countdown is kept in static
 * fields, so a screen opened again can carry on the running wait.
 */
public class VerificationCountDownTimer extends CountDownTimer {

    /** True until a countdown has been started for a sent code. */
    public static boolean FLAG_FIRST_IN = true;
    /** When that countdown started (System.currentTimeMillis()). */
    public static long curMillis = 0;

    public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Starts the countdown; true marks a new one (a code was just sent) and records its start,
     * false carries on an earlier one.
     */
    public void timerStart(boolean newCountdown) {
        // Only a new countdown resets the shared start time; passing false on a reopened screen
        // keeps curMillis from the first start, so the wait is not restarted.
        if (newCountdown) {
            FLAG_FIRST_IN = false;
            curMillis = System.currentTimeMillis();
        }
        start();
    }

    /**
     * Empty: ticks and the finish do nothing unless a subclass overrides them.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
    }
}
