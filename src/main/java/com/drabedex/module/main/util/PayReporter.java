/*
 * Every public method passes a platform, an event name and an amount to report, which writes them
 * as one log line.
 */
package com.drabedex.module.main.util;

import android.util.Log;

/**
 * Reports the conversions of promotion channels (see {@link AppDownloader#isPromotionChannel}):
 * a start, a sign-up and a payment, to the Kuaishou platform ("ks_" channels) or the other one.
 * The platforms' SDKs are not in this build, so each report is written to the log under "PayReporter".
 */
public class PayReporter {

    private PayReporter() {
    }

    public static void reportKs() {
        report("ks", "active", 0);
    }

    public static void reportOther() {
        report("other", "active", 0);
    }

    public static void reportKsPayment() {
        report("ks", "register", 0);
    }

    public static void reportPayment() {
        report("other", "register", 0);
    }

    /**
     * The only method that passes an amount: a price of 12.5 logs "ks pay 12.5".
     */
    public static void reportPrice(double price) {
        report("ks", "pay", price);
    }

    public static void reportDefault() {
        report("other", "pay", 0);
    }

    private static void report(String platform, String event, double amount) {
        // An amount of zero or less is left off, so the other methods log only the platform and
        // the event, such as "other register".
        Log.i("PayReporter", platform + " " + event + (amount > 0 ? " " + amount : ""));
    }
}
