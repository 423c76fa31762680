package sn.boss.android.gescom.entity;

/**
 * Answer of the password change: rc is the code, "0" when the change is done.
 */
public class ChangeResponse extends AbstractResponse {

	private static final long serialVersionUID = 1L;

	private String sessionId;

	public ChangeResponse(String rc, String msg, String sessionId) {
		super(rc, msg);
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
