/*
 * Supplies Android log tag names and small helpers that each write a message at info level under
 * one fixed tag, prefixed with "---> ". Every helper checks the same private debug flag first, so
 * that one flag turns all of this logging on or off together.
 */
package com.dravovel.zjyt.constant;

import android.util.Log;

public class TConstants {

	/**************************** 开发调试使用 tag常量 ****************************************************************/
	public static final String tag = "luohl";
	public static final String tag1 = "luo111";
	public static final String tagzh = "zhjh";
	public static final String test = "test";
	
	/**
	 * Private, with no setter in this class, so it stays true and every helper logs unless this
	 * value is edited.
	 */
	private static boolean debug = true;

	/**
	 * Example: printTag("x") logs "---> x" under tag "luohl"; a null argument becomes the text
	 * "null" through string concatenation, not an exception.
	 */
	public static void printTag(String str) {
		if (debug) {
			Log.i(tag, "--->" + " " + str);
		}
	}

	public static void printTag1(String str) {
		if (debug) {
			Log.i(tag1, "--->" + " " + str);
		}
	}
	/**************************** 定位查找BUG 用tag ****************************************************************/
	 public static final String error = "error";

	/**
	 * Despite the tag name, this logs at info priority, so filtering by the "error" tag, not by
	 * log level, is what isolates these messages.
	 */
	public static void printError(String str) {
		if (debug) {
			Log.i(error, "--->" + " " + str);
		}
	}
	/**************************** 从绑定的云盒返回的信息 ****************************************************************/
	public static final String device = "device";
	
	public static void printDevice(String str) {
		if (debug) {
			Log.i(device, "--->" + " " + str);
		}
	}
	/**************************** 打印扫描到的设备信息 ****************************************************************/
	public static final String jmdns = "jmdns";
	
	public static void printJmdns(String str) {
		if (debug) {
			Log.i(jmdns, "--->" + " " + str);
		}
	}
	/**************************** 向云盒发送的命令 ****************************************************************/
	public static final String send = "send";
	
	public static void printSend(String str) {
		if (debug) {
			Log.i(send, "--->" + " " + str);
		}
	}
	/**************************** 接收云盒返回来的信息 ****************************************************************/
	public static final String receive = "receive";
	
	public static void printReceive(String str) {
		if (debug) {
			Log.i(receive, "--->" + " " + str);
		}
	}
	/**************************** 发送的数据 ****************************************************************/
	public static final String dev_send = "dev_send";
	
	/**
	 * Uses its own "dev_send" tag, separate from "send", so the two kinds of outgoing data can be
	 * filtered apart.
	 */
	public static void printDev_send(String str) {
		if (debug) {
			Log.i(dev_send, "--->" + " " + str);
		}
	}
}
