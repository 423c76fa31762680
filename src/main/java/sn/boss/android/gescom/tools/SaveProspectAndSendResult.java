package sn.boss.android.gescom.tools;

import sn.boss.android.gescom.entity.VenteCoucheResponse;

/**
 * registered is the local save outcome and clResponse the server reply, which may be null.
 */
public class SaveProspectAndSendResult {

	private boolean registered;
	private VenteCoucheResponse clResponse;

	public SaveProspectAndSendResult(boolean registered, VenteCoucheResponse clResponse) {
		this.registered = registered;
		this.clResponse = clResponse;
	}

	public boolean isRegistered() {
		return registered;
	}

	public VenteCoucheResponse getClResponse() {
		return clResponse;
	}
}
