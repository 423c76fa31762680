package sn.boss.android.gescom.entity;

import java.io.Serializable;

/**
 * Common part of every server answer: rc is the status (or code) and msg its message.
 */
public abstract class AbstractResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	String rc;
	String msg;

	public AbstractResponse(String rc, String msg) {
		this.rc = rc;
		this.msg = msg;
	}

	public String getStatus() {
		return rc;
	}

	public String getMessage() {
		return msg;
	}
}
