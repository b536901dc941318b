/*
 * Static helpers over Android system services, for the device id, the line number, connectivity
 * and SMS, plus a countdown that reports whole seconds.
 */
package com.nortetro.cubanometro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

public class Utils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return the line number, or null when the device can't tell it.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getLine1Number can throw SecurityException without the phone permission. That case
            // and a missing service both give null.
            return manager == null ? null : manager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null and the result is false.
        return network != null && network.isConnected();
    }

    public static void sendSMS(String number, String text) {
        // Both the sent and the delivery intents are null, so the caller is never told whether the
        // message went out.
        SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
    }

    /**
     * Counts down whole seconds: onSecondTick with the seconds left, from the start value down to
     * 1, then onTimeEnd.
     */
    public abstract static class SecondsDownTimer extends CountDownTimer {

        public SecondsDownTimer(int seconds) {
            // The multiply is done in long and ticks come every 1000 ms. A start of 20 gives a 20
            // 000 ms span.
            super(seconds * 1000L, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining milliseconds up. 14 001 ms gives (14 001 + 999) / 1000 = 15,
            // while 14 000 ms gives 14, so a tick slightly early still shows the full second.
            onSecondTick((int) ((millisUntilFinished + 999) / 1000));
        }

        @Override
        public void onFinish() {
            onTimeEnd();
        }

        /**
         * Stops the count; neither callback runs after it.
         */
        public void forceCancel() {
            cancel();
        }

        public abstract void onSecondTick(int secondsLeft);

        public abstract void onTimeEnd();
    }
}
