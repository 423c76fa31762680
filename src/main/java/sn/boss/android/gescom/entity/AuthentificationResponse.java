/*
 * Carries the result of an authentication call. It holds the rc and msg status kept by
 * AbstractResponse, plus a session id, nom, prenom and user id, and optionally a list of vouchers
 * as ContentValues rows.
 */
package sn.boss.android.gescom.entity;

import android.content.ContentValues;

import java.util.ArrayList;

public class AuthentificationResponse extends AbstractResponse{

	private static final long serialVersionUID = 1L;

	private String 	sessionId;
	private String 	nom;
	private String 	prenom;
	private String 	userId;
	
	/**
	 * Stays null when the six-argument constructor is used; only the seven-argument constructor or
	 * setlVouchers fills it.
	 */
	ArrayList<ContentValues> lVouchers;
	
	public AuthentificationResponse(String rc, String msg, String sessionId, String nom, String prenom, String userId) {
		super(rc, msg);
		
		this.sessionId	= sessionId;
		this.nom		= nom;
		this.prenom		= prenom;
		this.userId		= userId; 
	}
	
	/**
	 * Stores the list reference it is given, so later changes to that list show through
	 * getlVouchers.
	 */
	public AuthentificationResponse(String rc, String msg, String sessionId, String nom, String prenom, String userId , ArrayList<ContentValues> lVouchers) {
		super(rc, msg);
		
		this.sessionId	= sessionId;
		this.nom		= nom;
		this.prenom		= prenom;
		this.userId		= userId;
		
		this.lVouchers	= lVouchers;

	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public ArrayList<ContentValues> getlVouchers() {
		return lVouchers;
	}

	public void setlVouchers(ArrayList<ContentValues> lVouchers) {
		this.lVouchers = lVouchers;
	}

}
