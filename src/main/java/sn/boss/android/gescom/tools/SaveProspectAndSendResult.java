package sn.boss.android.gescom.tools;

import sn.boss.android.gescom.entity.AbstractResponse;

/**
 * registered is the local save outcome and clResponse the server reply, which may be null.
 */
public class SaveProspectAndSendResult {

	private boolean registered;
	private AbstractResponse clResponse;

	public SaveProspectAndSendResult(boolean registered, AbstractResponse clResponse) {
		this.registered = registered;
		this.clResponse = clResponse;
	}

	public boolean isRegistered() {
		return registered;
	}

	public AbstractResponse getClResponse() {
		return clResponse;
	}
}
