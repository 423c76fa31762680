/*
 * A synchronisation response. Next to the rc and msg status it carries three strings of ids, for
 * samples, products and the Calinex items. The constructor fills all three. Each is one string,
 * and any splitting into separate ids happens outside this class.
 */
package sn.boss.android.gescom.entity;

public class SynchroResponse extends AbstractResponse {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each of the three fields holds all its ids in a single string as received, with no parsing
	 * or validation here.
	 */
	String idsSamples;
	String idsProduits;
	String idsCalinex;
	
	public SynchroResponse(String rc, String msg, String idsSamples, String idsProduits, String idsCalinex) {
		super(rc, msg);

		this.idsSamples = idsSamples;
		this.idsProduits = idsProduits;
		this.idsCalinex = idsCalinex;
	}

	public String getIdsSamples() {
		return idsSamples;
	}

	public void setIdsSamples(String idsSamples) {
		this.idsSamples = idsSamples;
	}

	public String getIdsProduits() {
		return idsProduits;
	}

	public void setIdsProduits(String idsProduits) {
		this.idsProduits = idsProduits;
	}

	public String getIdsCalinex() {
		return idsCalinex;
	}

	public void setIdsCalinex(String idsCalinex) {
		this.idsCalinex = idsCalinex;
	}


	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
