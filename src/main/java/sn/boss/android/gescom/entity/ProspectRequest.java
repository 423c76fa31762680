package sn.boss.android.gescom.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Prospect sent to the sales server: the form's fields, with its action's when one was chosen.
 */
public class ProspectRequest extends AbstractRequest {

	private static final long serialVersionUID = 1L;

	String userId;
	Map<String, String> prospect = new HashMap<String, String>();

	public ProspectRequest(String sessionId, String deviceId) {
		super(sessionId, deviceId);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Map<String, String> getProspect() {
		return prospect;
	}
}
