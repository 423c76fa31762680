/*
 * A delivery request built on AbstractRequest. It adds a delivery key, first and last customer
 * ids, a transaction number and contact and address details, all as strings. The constructor
 * passes only its two arguments up. Each added field is null until its setter runs, so callers
 * fill in what they need before the request is sent on.
 */
package sn.boss.android.gescom.entity;

public class LivraisonRequest extends AbstractRequest {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The added fields are private, unlike in ClientRequest, so other code must use the accessors.
	 */
	private String cleLivraison;
	/**
	 * The first and last customer ids are stored as given, and no ordering between them is checked
	 * here.
	 */
	private String customerIdDeb;
	private String customerIdFin;
	private String numTrans;
	
	private String numTelContact;
	private String adresse;
	private String ville;
	private String region;
	
	public String getCleLivraison() {
		return cleLivraison;
	}

	public void setCleLivraison(String cleLivraison) {
		this.cleLivraison = cleLivraison;
	}

	/**
	 * Forwards refCommand and idCl to AbstractRequest in that order. Which superclass fields they
	 * land in is decided there.
	 */
	public LivraisonRequest(String refCommand, String idCl) {
        super(refCommand, idCl);
        
    }
	
	public String getNumTrans() {
		return numTrans;
	}

	public void setNumTrans(String numTrans) {
		this.numTrans = numTrans;
	}
	
	public String getCustomerIdDeb() {
		return customerIdDeb;
	}

	public void setCustomerIdDeb(String customerIdDeb) {
		this.customerIdDeb = customerIdDeb;
	}
	
	public String getCustomerIdFin() {
		return customerIdFin;
	}

	public void setCustomerIdFin(String customerIdFin) {
		this.customerIdFin = customerIdFin;
	}
	
	public String getNumTelContact() {
		return numTelContact;
	}

	public void setNumTelContact(String numTelContact) {
		this.numTelContact = numTelContact;
	}
	
	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}
	
	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
