/*
 * A request object that carries a client or point-of-sale visit record. The record covers identity
 * and contact details, visit dates, observations, GPS position, administrative area, agency
 * contact, bank and network details and category data. Only the two values given to the
 * constructor go to AbstractRequest. Every other field starts null and is filled one at a time
 * through its setter, so a caller must set each value it needs before the request is used. All
 * values are plain strings, and nothing here checks or converts them.
 */
package sn.boss.android.gescom.entity;

public class ClientRequest extends AbstractRequest{

	/**
	 * Fixed at 1 so that Java serialization keeps the same stream id when fields are added or
	 * removed, instead of an id computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The fields are package-private, so code in the entity package can read or write them without
	 * the accessors.
	 */
	String cleClient;
	String reference;
	String nomPdv;
	String adresse;
	String nom;
	String prenom;
	String telephone;
	String email;
	String objetVisite;
	/**
	 * The visit start and end are kept as raw strings. No date format or start-before-end order is
	 * enforced here.
	 */
	String dateDebVisite;
	String dateFinVisite;
	String observation;	
	/**
	 * A single string, even though the name is plural; any list encoding is left to whoever builds
	 * it.
	 */
	String autreSolutions;
	
	/**
	 * Longitude and latitude are kept as strings, so no numeric range or parsing is applied in
	 * this class.
	 */
	String lon;
	String lat;
	
	String departement;
	String region;
	String fonctionContactAgence;
	/**
	 * Spelled signaletique here but signalitique in LoadClientResponse, so copying between the two
	 * must go through each class's own accessors.
	 */
	String signaletique;
	/**
	 * Spelled catgorieClient, and its accessors follow that spelling; LoadClientResponse spells
	 * the matching field categorieClient.
	 */
	String catgorieClient;
	String nomContactAgence;
	String prenomContactAgence;
	String telephoneContactAgence;
	
	String nomPdvAgence;
	String reseau;
	String banque;
	String telAgence;
	
	String localite;

	String option;
	
	String autreCategorie;
	
	/**
	 * Passes sessionID and codeArticle unchanged to AbstractRequest; no other field is set at
	 * construction.
	 */
	public ClientRequest(String sessionID, String codeArticle) {
		super(sessionID, codeArticle);
        
	}

	public String getCleClient() {
		return cleClient;
	}

	public void setCleClient(String cleClient) {
		this.cleClient = cleClient;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getNomPdv() {
		return nomPdv;
	}

	public void setNomPdv(String nomPdv) {
		this.nomPdv = nomPdv;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getObjetVisite() {
		return objetVisite;
	}

	public void setObjetVisite(String objetVisite) {
		this.objetVisite = objetVisite;
	}

	public String getDateDebVisite() {
		return dateDebVisite;
	}

	public void setDateDebVisite(String dateDebVisite) {
		this.dateDebVisite = dateDebVisite;
	}

	public String getDateFinVisite() {
		return dateFinVisite;
	}

	public void setDateFinVisite(String dateFinVisite) {
		this.dateFinVisite = dateFinVisite;
	}

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public String getAutreSolutions() {
		return autreSolutions;
	}

	public void setAutreSolutions(String autreSolutions) {
		this.autreSolutions = autreSolutions;
	}

	/**
	 * A static accessor for the serial id, which is the same for every instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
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

	public String getFonctionContactAgence() {
		return fonctionContactAgence;
	}

	public void setFonctionContactAgence(String fonctionContactAgence) {
		this.fonctionContactAgence = fonctionContactAgence;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getSignaletique() {
		return signaletique;
	}

	public void setSignaletique(String signaletique) {
		this.signaletique = signaletique;
	}

	public String getCatgorieClient() {
		return catgorieClient;
	}

	public void setCatgorieClient(String catgorieClient) {
		this.catgorieClient = catgorieClient;
	}

	public String getNomContactAgence() {
		return nomContactAgence;
	}

	public void setNomContactAgence(String nomContactAgence) {
		this.nomContactAgence = nomContactAgence;
	}

	public String getPrenomContactAgence() {
		return prenomContactAgence;
	}

	public void setPrenomContactAgence(String prenomContactAgence) {
		this.prenomContactAgence = prenomContactAgence;
	}

	public String getTelephoneContactAgence() {
		return telephoneContactAgence;
	}

	public void setTelephoneContactAgence(String telephoneContactAgence) {
		this.telephoneContactAgence = telephoneContactAgence;
	}

	public String getNomPdvAgence() {
		return nomPdvAgence;
	}

	public void setNomPdvAgence(String nomPdvAgence) {
		this.nomPdvAgence = nomPdvAgence;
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

	public String getTelAgence() {
		return telAgence;
	}

	public void setTelAgence(String telAgence) {
		this.telAgence = telAgence;
	}

	public String getLocalite() {
		return localite;
	}

	public void setLocalite(String localite) {
		this.localite = localite;
	}

	public String getAutreCategorie() {
		return autreCategorie;
	}

	public void setAutreCategorie(String autreCategorie) {
		this.autreCategorie = autreCategorie;
	}
	
	

}
