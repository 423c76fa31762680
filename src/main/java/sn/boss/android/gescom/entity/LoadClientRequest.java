/*
 * A request for loading a client. It adds one agency reference to the two values handed to
 * AbstractRequest, and that reference stays null until setRefAgence is called.
 */
package sn.boss.android.gescom.entity;

public class LoadClientRequest extends AbstractRequest {

	private static final long serialVersionUID = 1L;
	
	String refAgence;

	public LoadClientRequest(String sessionID, String userID) {
		super(sessionID, userID);
		
	}

	public String getRefAgence() {
		return refAgence;
	}

	public void setRefAgence(String refAgence) {
		this.refAgence = refAgence;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
