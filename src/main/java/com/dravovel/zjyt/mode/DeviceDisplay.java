/*
 * Wraps one SoundBoxState for a device list and adds two per-row booleans, offline and current.
 * Both are false until set, and the wrapped state is fixed by the constructor.
 */
package com.dravovel.zjyt.mode;

import com.hzlh.cloudbox.model.SoundBoxState;

import java.io.Serializable;

/**
 * 设备列表中的一项：音箱信息、是否在线、是否为当前选中设备
 */
public class DeviceDisplay implements Serializable {

	private static final long serialVersionUID = 1L;

	private SoundBoxState device;
	/* 是否离线 */
	public boolean offLine;
	/* 是否为当前设备 */
	private boolean current;

	public DeviceDisplay(SoundBoxState device) {
		this.device = device;
	}

	public SoundBoxState getDevice() {
		return device;
	}

	public boolean isOffLine() {
		return offLine;
	}

	public void setOffLine(boolean offLine) {
		this.offLine = offLine;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}
}
