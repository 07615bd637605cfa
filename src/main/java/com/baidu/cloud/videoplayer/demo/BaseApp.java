/*
 * Holds the application ID passed to the player's HDR and SR feature checks.
 */
package com.baidu.cloud.videoplayer.demo;

/**
 * 你在cloud console上申请的AppID
 */
public class BaseApp {
	public static final String APP_ID = "YOUR_APP_ID";
}
