package sn.boss.android.gescom.entity;

import java.io.Serializable;

/**
 * Common part of every request sent to the sales server: the session and the device it comes from.
 */
public abstract class AbstractRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	String sessionId;
	String deviceId;

	public AbstractRequest(String sessionId, String deviceId) {
		this.sessionId = sessionId;
		this.deviceId = deviceId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
