/*
 * A plain holder of four code strings and one description string for a territorial unit. It has no
 * constructor of its own, so every field is null until its setter is called. Unlike the response
 * classes it extends nothing and declares no serial id.
 */
package sn.boss.android.gescom.entity;

public class Departement {

	/**
	 * The fields use the underscore names of the data source, and the accessors keep those same
	 * names.
	 */
	private String cod_canton;
	private String cod_distritos;
	private String cod_pais;
	private String cod_provincia;
	/**
	 * The only descriptive field; the other four are codes.
	 */
	private String des_canton;
	
	
	public String getCod_canton() {
		return cod_canton;
	}
	public void setCod_canton(String cod_canton) {
		this.cod_canton = cod_canton;
	}
	public String getCod_pais() {
		return cod_pais;
	}
	public void setCod_pais(String cod_pais) {
		this.cod_pais = cod_pais;
	}
	public String getCod_provincia() {
		return cod_provincia;
	}
	public void setCod_provincia(String cod_provincia) {
		this.cod_provincia = cod_provincia;
	}
	public String getDes_canton() {
		return des_canton;
	}
	public void setDes_canton(String des_canton) {
		this.des_canton = des_canton;
	}
	public String getCod_distritos() {
		return cod_distritos;
	}
	public void setCod_distritos(String cod_distritos) {
		this.cod_distritos = cod_distritos;
	}
	
	
		
	
}
