package com.drabedex.module.main;

/**
 * The store's build settings, read by the VIP screen.
 */
public class AppConfig {

    /**
     * The selling scheme, as ActionConstants.MODE for the home screen: 0, 2 and 3 sell through
     * orders and exchange codes and log in with the login dialogs; 1 sends the user to the login
     * page.
     */
    public static int SCHEME = 0;

    /**
     * How the VIP screen takes payment: 0 the pay-way dialog (Alipay, WeChat, WeChat or Alipay QR
     * code), 1 the QR-code dialog, 2 none.
     */
    public static int PAY_CHANNEL = 0;
}
