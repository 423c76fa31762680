package sn.boss.android.gescom.tools;

import sn.boss.android.gescom.entity.ClientResponse;

/**
 * registered is the local save outcome and clResponse the server reply, stored exactly as given,
 * including null.
 */
public class SaveAndSendResult {
	
    private boolean registered;
    private ClientResponse clResponse;
    
    public SaveAndSendResult(boolean registered, ClientResponse clResponse) {
       this.registered = registered;
       this.clResponse = clResponse;
    }
	/**
	 * @return the registered
	 */
	public boolean isRegistered() {
		return registered;
	}
	/**
	 * @param registered the registered to set
	 */
	public void setRegistered(boolean registered) {
		this.registered = registered;
	}
	/**
	 * @return the clResponse
	 */
	public ClientResponse getClResponse() {
		return clResponse;
	}
	/**
	 * @param clResponse the clResponse to set
	 */
	public void setClResponse(ClientResponse clResponse) {
		this.clResponse = clResponse;
	}
    
}
