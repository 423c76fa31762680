/*
 * A response that carries a loaded client record. Next to the rc and msg status it holds
 * point-of-sale, member, agency, contact, address, area, network, bank and category data. Every
 * value arrives through one 22-argument constructor and can later be replaced through a setter.
 * All values are plain strings, and nothing here validates or converts them.
 */
package sn.boss.android.gescom.entity;

public class LoadClientResponse extends AbstractResponse {
	
	private static final long serialVersionUID = 1L;

	String nomPdv;
	String nomAdherant;
	String prenomAdherant;
	String telAdherant;

	String option;
	String signalitique;
	String categorieClient;
	String nomAgence;
	String refAgence;

	/**
	 * The contact and location fields mirror the agency contact and area fields of ClientRequest,
	 * but under different names.
	 */
	String nomContact;
	String prenomContact;
	String telContact;
	String adresse;
	/**
	 * quartier is set only by the constructor and has no accessor in this class. Because the field
	 * is package-private, code in the same package reads it directly.
	 */
	String quartier;
	String localite;
	String departement;
	String region;
	String reseau;
	String banque;

	String autreCategorie;
	
	/**
	 * All 22 parameters are Strings matched by position. Swapping two arguments still compiles but
	 * puts values in the wrong fields, so callers must follow this exact order, starting with rc
	 * and msg and ending with autreCategorie.
	 */
	public LoadClientResponse(String rc, String msg, String nomPdv, String nomAdherant, String prenomAdherant, String telAdherant,
			String option, String signalitique, String categorieClient, String nomAgence,
			String refAgence, String nomContact, String prenomContact, String telContact,
			String adresse, String quartier, String localite, String departement, String region,
			String reseau, String banque, String autreCategorie) {
		// rc and msg go to AbstractResponse, and each remaining argument is copied to the field of
		// the same name.
		super(rc, msg);
		
		this.nomPdv = nomPdv;
		this.nomAdherant = nomAdherant;
		this.prenomAdherant = prenomAdherant;
		this.telAdherant = telAdherant;
		this.option = option;
		this.signalitique = signalitique;
		this.categorieClient = categorieClient;
		this.nomAgence = nomAgence;
		this.refAgence = refAgence;
		this.nomContact = nomContact;
		this.prenomContact = prenomContact;
		this.telContact = telContact;
		this.adresse = adresse;
		this.quartier = quartier;
		this.localite = localite;
		this.departement = departement;
		this.region = region;
		this.reseau = reseau;
		this.banque = banque;
		this.autreCategorie = autreCategorie;
	}

	public String getNomPdv() {
		return nomPdv;
	}

	public void setNomPdv(String nomPdv) {
		this.nomPdv = nomPdv;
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

	public String getTelAdherant() {
		return telAdherant;
	}

	public void setTelAdherant(String telAdherant) {
		this.telAdherant = telAdherant;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	/**
	 * The getter keeps the field's signalitique spelling, which differs from ClientRequest's
	 * getSignaletique.
	 */
	public String getSignalitique() {
		return signalitique;
	}

	public void setSignalitique(String signalitique) {
		this.signalitique = signalitique;
	}

	/**
	 * Named categorieClient here, while ClientRequest uses catgorieClient for the matching value.
	 */
	public String getCategorieClient() {
		return categorieClient;
	}

	public void setCategorieClient(String categorieClient) {
		this.categorieClient = categorieClient;
	}

	public String getNomAgence() {
		return nomAgence;
	}

	public void setNomAgence(String nomAgence) {
		this.nomAgence = nomAgence;
	}

	public String getRefAgence() {
		return refAgence;
	}

	public void setRefAgence(String refAgence) {
		this.refAgence = refAgence;
	}

	public String getNomContact() {
		return nomContact;
	}

	public void setNomContact(String nomContact) {
		this.nomContact = nomContact;
	}

	public String getPrenomContact() {
		return prenomContact;
	}

	public void setPrenomContact(String prenomContact) {
		this.prenomContact = prenomContact;
	}

	public String getTelContact() {
		return telContact;
	}

	public void setTelContact(String telContact) {
		this.telContact = telContact;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getLocalite() {
		return localite;
	}

	public void setLocalite(String localite) {
		this.localite = localite;
	}

	public String getDepartement() {
		return departement;
	}

	public void setDepartement(String departement) {
		this.departement = departement;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getReseau() {
		return reseau;
	}

	public void setReseau(String reseau) {
		this.reseau = reseau;
	}

	public String getBanque() {
		return banque;
	}

	public void setBanque(String banque) {
		this.banque = banque;
	}

	public String getAutreCategorie() {
		return autreCategorie;
	}

	public void setAutreCategorie(String autreCategorie) {
		this.autreCategorie = autreCategorie;
	}
	
	/**
	 * A static accessor for the serial id, which is the same for every instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
