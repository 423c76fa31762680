package sn.boss.android.gescom.entity;

/**
 * Answer of the password change: rc is the code, "0" when the change is done. The session the
 * server gives back is not kept.
 */
public class ChangeResponse extends AbstractResponse {

	private static final long serialVersionUID = 1L;

	public ChangeResponse(String rc, String msg, String sessionId) {
		super(rc, msg);
	}
}
