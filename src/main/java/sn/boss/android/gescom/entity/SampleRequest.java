/*
 * Holds one visit sample as six text fields beside the session and device ids kept by
 * AbstractRequest. The constructor sets only those ids, and the rest stay null until their setters
 * are called.
 */
package sn.boss.android.gescom.entity;

/**
 * Sample left at a visit, sent to the sales server.
 */
public class SampleRequest extends AbstractRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * All six fields, userId included, are strings, and nothing here checks their form, such as
	 * whether mail looks like an address.
	 */
	String userId;
	String adresse;
	String contact;
	String mail;
	String sample;
	String visiteur;

	public SampleRequest(String sessionId, String deviceId) {
		super(sessionId, deviceId);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getSample() {
		return sample;
	}

	public void setSample(String sample) {
		this.sample = sample;
	}

	public String getVisiteur() {
		return visiteur;
	}

	public void setVisiteur(String visiteur) {
		this.visiteur = visiteur;
	}
}
