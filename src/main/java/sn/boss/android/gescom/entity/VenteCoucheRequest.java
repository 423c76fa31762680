package sn.boss.android.gescom.entity;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The serial warning is suppressed and no serialVersionUID is declared, so Java computes the id
 * from the class shape and it changes whenever fields are added, removed or renamed.
 */
@SuppressWarnings("serial")
@XmlRootElement
public class VenteCoucheRequest extends AbstractRequest implements Serializable{
	
	/**
	 * Fields are package-private, so classes in this package can read and write them without going
	 * through the accessors.
	 */
	String codePanier;
	String clSecteur;
	String clNom;
	String clPrenom;
	String clAdresse;
	String clTelephone;
	String clProduit;
	String type;
	String clDetProduit;
	String mini;
	String midi;
	String maxi;
	String junior;
	String ca;
	String quantite;
	String pdvType;
	String visiteType;
	String userId;
	
	/**
	 * This is the only constructor. Session and device ids go to the base request, and every other
	 * field stays null until its setter runs.
	 */
	public VenteCoucheRequest(String sessionId, String deviceId) {
		super(sessionId, deviceId);
	}

	public String getCodePanier() {
		return codePanier;
	}

	public void setCodePanier(String codePanier) {
		this.codePanier = codePanier;
	}

	public String getClSecteur() {
		return clSecteur;
	}

	public void setClSecteur(String clSecteur) {
		this.clSecteur = clSecteur;
	}

	public String getClNom() {
		return clNom;
	}

	public void setClNom(String clNom) {
		this.clNom = clNom;
	}

	public String getClPrenom() {
		return clPrenom;
	}

	public void setClPrenom(String clPrenom) {
		this.clPrenom = clPrenom;
	}

	public String getClAdresse() {
		return clAdresse;
	}

	public void setClAdresse(String clAdresse) {
		this.clAdresse = clAdresse;
	}

	public String getClTelephone() {
		return clTelephone;
	}

	public void setClTelephone(String clTelephone) {
		this.clTelephone = clTelephone;
	}

	public String getClProduit() {
		return clProduit;
	}

	public void setClProduit(String clProduit) {
		this.clProduit = clProduit;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClDetProduit() {
		return clDetProduit;
	}

	public void setClDetProduit(String clDetProduit) {
		this.clDetProduit = clDetProduit;
	}

	/**
	 * @return the mini
	 */
	public String getMini() {
		return mini;
	}

	/**
	 * @param mini the mini to set
	 */
	public void setMini(String mini) {
		this.mini = mini;
	}

	/**
	 * @return the midi
	 */
	public String getMidi() {
		return midi;
	}

	/**
	 * @param midi the midi to set
	 */
	public void setMidi(String midi) {
		this.midi = midi;
	}

	/**
	 * @return the maxi
	 */
	public String getMaxi() {
		return maxi;
	}

	/**
	 * @param maxi the maxi to set
	 */
	public void setMaxi(String maxi) {
		this.maxi = maxi;
	}

	/**
	 * @return the junior
	 */
	public String getJunior() {
		return junior;
	}

	/**
	 * @param junior the junior to set
	 */
	public void setJunior(String junior) {
		this.junior = junior;
	}

	/**
	 * @return the ca
	 */
	public String getCa() {
		return ca;
	}

	/**
	 * @param ca the ca to set
	 */
	public void setCa(String ca) {
		this.ca = ca;
	}

	/**
	 * @return the quantite
	 */
	public String getQuantite() {
		return quantite;
	}

	/**
	 * @param quantite the quantite to set
	 */
	public void setQuantite(String quantite) {
		this.quantite = quantite;
	}

	/**
	 * @return the pdvType
	 */
	public String getPdvType() {
		return pdvType;
	}

	/**
	 * @param pdvType the pdvType to set
	 */
	public void setPdvType(String pdvType) {
		this.pdvType = pdvType;
	}

	/**
	 * @return the visiteType
	 */
	public String getVisiteType() {
		return visiteType;
	}

	/**
	 * @param visiteType the visiteType to set
	 */
	public void setVisiteType(String visiteType) {
		this.visiteType = visiteType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
