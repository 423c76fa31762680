package sn.boss.android.gescom.tools;

import sn.boss.android.gescom.entity.SampleResponse;

/**
 * registered is the local save outcome and clResponse the server reply, which may be null.
 */
public class SaveSampleAndSendResult {

	private boolean registered;
	private SampleResponse clResponse;

	public SaveSampleAndSendResult(boolean registered, SampleResponse clResponse) {
		this.registered = registered;
		this.clResponse = clResponse;
	}

	public boolean isRegistered() {
		return registered;
	}

	public SampleResponse getClResponse() {
		return clResponse;
	}
}
