/*
 * A response to a region query. It holds the rc and msg status, a session id and optionally a list
 * of regions as ContentValues rows. One constructor leaves the list null and the other stores the
 * list it is given.
 */
package sn.boss.android.gescom.entity;

import android.content.ContentValues;

import java.util.ArrayList;

public class RegionResponse extends AbstractResponse{
	
	private static final long serialVersionUID = 1L;

	private String 	sessionId;
	
	/**
	 * Null after the three-argument constructor; it is set only by the four-argument constructor
	 * or by setlRegions.
	 */
	ArrayList<ContentValues> lRegions;
	
	public RegionResponse(String rc, String msg, String sessionId) {
		super(rc, msg);
		
		this.sessionId	= sessionId;

	}
	
	/**
	 * Keeps the caller's list reference, so later changes to that list are visible through
	 * getlRegions.
	 */
	public RegionResponse(String rc, String msg, String sessionId , ArrayList<ContentValues> lRegions) {
		super(rc, msg);
		
		this.sessionId	= sessionId;
		this.lRegions	= lRegions;

	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public ArrayList<ContentValues> getlRegions() {
		return lRegions;
	}

	public void setlRegions(ArrayList<ContentValues> lRegions) {
		this.lRegions = lRegions;
	}

}
