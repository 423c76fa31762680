package sn.boss.android.gescom.map;

/**
 * A stored client or prospect placed on the map: its key, its label, and its position.
 */
public class Objet {

	private String ID;
	private String name;
	private String description;
	private double longitude;
	private double latitude;
	private String type;

	public Objet(String ID, String name, String description, double longitude, double latitude, String type) {
		this.ID = ID;
		this.name = name;
		this.description = description;
		this.longitude = longitude;
		this.latitude = latitude;
		this.type = type;
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getType() {
		return type;
	}
}
