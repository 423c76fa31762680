/*
 * Carries one card sale as text fields beside the session and device ids that AbstractRequest
 * holds. The constructor sets only those two ids. Every other field starts null and is filled one
 * at a time through its setter, so a field that is never set stays null in the request.
 */
package sn.boss.android.gescom.entity;

/**
 * Card sale sent to the sales server.
 */
public class CarteRequest extends AbstractRequest {

	/**
	 * Fixed at 1 so that Java serialization compares this value, not one computed from the class's
	 * members, when it reads an instance back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Fields are package-private, so other classes in the entity package can read them without the
	 * getters. Names such as dateDelivrancce and prefession are used as they stand, and their
	 * getters and setters follow them.
	 */
	String cleCarte;
	String customerID;
	String pan;
	String nomClient;
	String prenomClient;
	String nomJeuneMere;
	String dateNaissanceClient;
	String typePiece;
	String numeroPiece;
	String dateDelivrancce;
	String numTelephone;
	String prefession;
	String email;
	String adresse;
	String region;
	String ville;
	/**
	 * The three amounts are kept as text and the class does no arithmetic, so totalEncaisser is
	 * not worked out from prixCarte and montantVerser here and each one must be set on its own.
	 */
	String prixCarte;
	String montantVerser;
	String totalEncaisser;

	/**
	 * Session and device ids go to AbstractRequest unchanged; no field is checked.
	 */
	public CarteRequest(String sessionId, String deviceId) {
		super(sessionId, deviceId);
	}

	public String getCleCarte() {
		return cleCarte;
	}

	public void setCleCarte(String cleCarte) {
		this.cleCarte = cleCarte;
	}

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getNomClient() {
		return nomClient;
	}

	public void setNomClient(String nomClient) {
		this.nomClient = nomClient;
	}

	public String getPrenomClient() {
		return prenomClient;
	}

	public void setPrenomClient(String prenomClient) {
		this.prenomClient = prenomClient;
	}

	public String getNomJeuneMere() {
		return nomJeuneMere;
	}

	public void setNomJeuneMere(String nomJeuneMere) {
		this.nomJeuneMere = nomJeuneMere;
	}

	public String getDateNaissanceClient() {
		return dateNaissanceClient;
	}

	public void setDateNaissanceClient(String dateNaissanceClient) {
		this.dateNaissanceClient = dateNaissanceClient;
	}

	public String getTypePiece() {
		return typePiece;
	}

	public void setTypePiece(String typePiece) {
		this.typePiece = typePiece;
	}

	public String getNumeroPiece() {
		return numeroPiece;
	}

	public void setNumeroPiece(String numeroPiece) {
		this.numeroPiece = numeroPiece;
	}

	public String getDateDelivrancce() {
		return dateDelivrancce;
	}

	public void setDateDelivrancce(String dateDelivrancce) {
		this.dateDelivrancce = dateDelivrancce;
	}

	public String getNumTelephone() {
		return numTelephone;
	}

	public void setNumTelephone(String numTelephone) {
		this.numTelephone = numTelephone;
	}

	public String getPrefession() {
		return prefession;
	}

	public void setPrefession(String prefession) {
		this.prefession = prefession;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

	public String getPrixCarte() {
		return prixCarte;
	}

	public void setPrixCarte(String prixCarte) {
		this.prixCarte = prixCarte;
	}

	public String getMontantVerser() {
		return montantVerser;
	}

	public void setMontantVerser(String montantVerser) {
		this.montantVerser = montantVerser;
	}

	public String getTotalEncaisser() {
		return totalEncaisser;
	}

	public void setTotalEncaisser(String totalEncaisser) {
		this.totalEncaisser = totalEncaisser;
	}
}
