package sn.boss.android.gescom.entity;

/**
 * Prospect sent to the sales server.
 */
public class ProspectRequest extends AbstractRequest {

	private static final long serialVersionUID = 1L;

	public ProspectRequest(String sessionId, String deviceId) {
		super(sessionId, deviceId);
	}
}
