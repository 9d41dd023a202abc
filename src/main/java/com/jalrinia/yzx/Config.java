/*
 * Keeps the main account and its token as private static strings that callers read through two
 * getters; no code in this class ever changes them.
 */
package com.jalrinia.yzx;

/**
 * The calling platform's main account, sent with every login. The app's owner sets the account
 * SID and its token here.
 */
public class Config {
	private static String main_account = "";
	private static String main_token = "";

	public static String getMain_account() {
		return main_account;
	}

	public static String getMain_token() {
		return main_token;
	}
}
