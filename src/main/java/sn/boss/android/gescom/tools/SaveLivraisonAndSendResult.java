/*
 * Plain mutable holder pairing a local-save flag with a VenteCoucheResponse. Both parts are set in
 * the constructor and can be replaced through the setters.
 */
package sn.boss.android.gescom.tools;

import sn.boss.android.gescom.entity.VenteCoucheResponse;

public class SaveLivraisonAndSendResult {
    private boolean registered;
    /**
     * Stored exactly as passed, so it may be null.
     */
    private VenteCoucheResponse livraisonResponse;

    public SaveLivraisonAndSendResult(boolean registered,
            VenteCoucheResponse livraisonResponse) {
        this.registered = registered;
        this.livraisonResponse = livraisonResponse;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public VenteCoucheResponse getLivraisonResponse() {
        return livraisonResponse;
    }

    public void setLivraisonResponse(VenteCoucheResponse livraisonResponse) {
        this.livraisonResponse = livraisonResponse;
    }
}
