package sn.boss.android.gescom.map;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * A map pin that remembers the key and the type ("client" or "prospect") of what it shows.
 */
public class MyOverLayItem extends OverlayItem {

	private String ID;
	private String type;

	public MyOverLayItem(String title, String description, GeoPoint point, String ID, String type) {
		super(title, description, point);
		this.ID = ID;
		this.type = type;
	}

	public String getID() {
		return ID;
	}

	public String getType() {
		return type;
	}
}
