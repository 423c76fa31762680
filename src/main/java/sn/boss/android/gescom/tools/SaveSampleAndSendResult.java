package sn.boss.android.gescom.tools;

import sn.boss.android.gescom.entity.AbstractResponse;

/**
 * SaveForm's result: the local save outcome and the server reply, as SaveProspectAndSendResult.
 */
public class SaveSampleAndSendResult extends SaveProspectAndSendResult {

	public SaveSampleAndSendResult(boolean registered, AbstractResponse clResponse) {
		super(registered, clResponse);
	}
}
