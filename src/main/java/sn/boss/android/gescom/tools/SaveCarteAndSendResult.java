package sn.boss.android.gescom.tools;

import sn.boss.android.gescom.entity.CarteResponse;

/**
 * registered is the local save outcome and carteResponse the server reply, stored exactly as
 * given, including null.
 */
public class SaveCarteAndSendResult {
	
    private boolean registered;
    private CarteResponse carteResponse;
    
    public SaveCarteAndSendResult(boolean registered, CarteResponse carteResponse) {
       this.registered = registered;
       this.carteResponse = carteResponse;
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
	 * @return the carteResponse
	 */
	public CarteResponse getCarteResponse() {
		return carteResponse;
	}
	/**
	 * @param carteResponse the carteResponse to set
	 */
	public void setCarteResponse(CarteResponse carteResponse) {
		this.carteResponse = carteResponse;
	}
	
}
