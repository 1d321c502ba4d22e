/*
 * A callback for a dialog choice: a confirm flag plus an optional payload.
 */
package com.dravovel.zjyt.view;

public interface ICallBack {
	boolean OnCallBackDispath(boolean confirm, Object object);
}
