/*
 * Holds the five agency search criteria as text beside the session and device ids kept by
 * AbstractRequest.
 */
package sn.boss.android.gescom.entity;

/**
 * Criteria of an agency search; an empty criterion is not used by the server.
 */
public class SearchRequest extends AbstractRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor leaves all five null, so a search that sets only ville carries the other
	 * four as null rather than as empty strings.
	 */
	String nomAdherant;
	String prenomAdherant;
	String nomPdv;
	String numTelAdherant;
	String ville;

	/**
	 * Only the two ids are passed up; each criterion is set afterwards through its setter, with no
	 * check.
	 */
	public SearchRequest(String sessionId, String deviceId) {
		super(sessionId, deviceId);
	}

	public String getNomAdherant() {
		return nomAdherant;
	}

	public void setNomAdherant(String nomAdherant) {
		this.nomAdherant = nomAdherant;
	}

	public String getPrenomAdherant() {
		return prenomAdherant;
	}

	public void setPrenomAdherant(String prenomAdherant) {
		this.prenomAdherant = prenomAdherant;
	}

	public String getNomPdv() {
		return nomPdv;
	}

	public void setNomPdv(String nomPdv) {
		this.nomPdv = nomPdv;
	}

	public String getNumTelAdherant() {
		return numTelAdherant;
	}

	public void setNumTelAdherant(String numTelAdherant) {
		this.numTelAdherant = numTelAdherant;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}
}
