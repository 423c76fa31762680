/*
 * A plain holder for a sector: a company code, a sector code and a sector description. It has no
 * constructor of its own, so all three fields are null until set, and it extends nothing.
 */
package sn.boss.android.gescom.entity;

public class Secteur {

	private String codeEmpressa;
	private String codeSector;
	private String desSector;
	
	
	public String getCodeEmpressa() {
		return codeEmpressa;
	}
	public void setCodeEmpressa(String codeEmpressa) {
		this.codeEmpressa = codeEmpressa;
	}
	public String getCodeSector() {
		return codeSector;
	}
	public void setCodeSector(String codeSector) {
		this.codeSector = codeSector;
	}
	public String getDesSector() {
		return desSector;
	}
	public void setDesSector(String desSector) {
		this.desSector = desSector;
	}
	
	
	
}
