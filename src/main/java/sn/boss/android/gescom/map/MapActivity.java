/*
 * Shows the clients and prospects stored in the local database as pins on an osmdroid map.
 * onCreate first calls addObjects, which fills objetMarkers and the north/south/east/west bounds;
 * the marker list then goes to an icon overlay whose gestures look records up again by item ID.
 * When the window first gains focus, onWindowFocusChanged uses those bounds to fit and centre the
 * map. GPS updates are requested at creation and removed in onDestroy, or earlier if the provider
 * is turned off.
 */
package sn.boss.android.gescom.map;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.MyLocationOverlay;

import sn.boss.android.gescom.Client;
import sn.boss.android.gescom.Prospect;
import sn.boss.android.gescom.R;
import sn.boss.android.gescom.db.GescomDb;

public class MapActivity extends Activity  {
	private Context context;
	private GescomDb gesDB;
	public LocationManager mlocManager;
	public LocationListener mlocListener;
	private DefaultResourceProxyImpl mRessourceProxy;
	
	private MapView myMap;
	private ArrayList<MyOverLayItem> objetMarkers;
	private MyLocationOverlay myLocOverlay;
	private ItemizedIconOverlay<MyOverLayItem> objectsOverlay;
	
	
	/**
	 * Bounds of every plotted point, in degrees; north stays 0.00 when no point was plotted, which
	 * is the test onWindowFocusChanged uses.
	 */
	private double north = 0.00;
	private double east = 0.00;
	private double west = 0.00;
	private double south = 0.00;
	/**
	 * Makes the fit-to-bounds zoom happen only once, at the first focus gain.
	 */
	private boolean firstSpan = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		context = this;
		gesDB = new GescomDb(this);
		this.myMap = (MapView) this.findViewById(R.id.map);
		objetMarkers = new ArrayList<MyOverLayItem>();
		myMap.setBuiltInZoomControls(true);
		
		
		myLocOverlay = new MyLocationOverlay(this, this.myMap);
		myLocOverlay.enableMyLocation();
		
		// Maximum zoom on a fixed centre; this stays the view when no point has a position.
		myMap.getController().setZoom(myMap.getMaxZoomLevel());
		myMap.getController().setCenter(new GeoPoint(14.648431, -14.831543));
		// Fills objetMarkers, the list handed to the overlay below, and the bounds read later by
		// onWindowFocusChanged.
		addObjects();
		
		mRessourceProxy = new DefaultResourceProxyImpl(this.getApplicationContext());
		objectsOverlay = new ItemizedIconOverlay<MyOverLayItem>(
				objetMarkers,
		        new ItemizedIconOverlay.OnItemGestureListener<MyOverLayItem>() {
		        	@Override
		            public boolean onItemSingleTapUp(final int index, final MyOverLayItem item) {
		        		// A tapped client shows nomPdv and reseau; a tapped prospect shows its
		        		// full name and the last action plan for its cleProspect. Any other type
		        		// shows nothing but still counts as handled.
		        		if (item.getType().equals("client")) {
		        			ContentValues cv = gesDB.getClientInfo(item.getID());
		        			String Titre = cv.getAsString("nomPdv");
		        			String sousTitre = cv.getAsString("reseau");
		        			Toast.makeText(getApplicationContext(), Titre+"\n"+sousTitre, Toast.LENGTH_LONG).show();
		        		} else if (item.getType().equals("prospect")) {
		        			ContentValues cv = gesDB.getProspectInfo(item.getID());
		        			String Titre = cv.getAsString("prenom")+" "+cv.getAsString("nom");
		        			String sousTitre = gesDB.getLastActionPlan(cv.getAsString("cleProspect"));
		        			Toast.makeText(getApplicationContext(), Titre+"\n"+sousTitre, Toast.LENGTH_LONG).show();
		        		}
		                return true; // We 'handled' this event.
		            }
		            @Override
		            public boolean onItemLongPress(final int index, final MyOverLayItem item) {
            			// A long press opens the matching detail screen and passes the record's
            			// key, read back from the database by the item's ID.
            			Intent intent;
		        		if (item.getType().equals("client")) {
		        			ContentValues cv = gesDB.getClientInfo(item.getID());
		        			intent = new Intent(context, Client.class);
                			intent.putExtra("cleClient", cv.getAsString("cleClient"));
                			startActivity(intent);
		        		} else if (item.getType().equals("prospect")) {
		        			ContentValues cv = gesDB.getProspectInfo(item.getID());
		        			intent = new Intent(context, Prospect.class);
                			intent.putExtra("cleProspect", cv.getAsString("cleProspect"));
                			startActivity(intent);
		        		}
		                return true; // We 'handled' this event.
		            }
		        }, mRessourceProxy);

		// The location overlay is added last, so it is drawn above the pins.
		this.myMap.getOverlays().add(objectsOverlay); 
		this.myMap.getOverlays().add(myLocOverlay);

		gpsEnable();
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// The window has focus here, so the map is laid out when the span is fitted.
		if (hasFocus && firstSpan){
			firstSpan = false;
	        if (north != 0.00){
				// The box is given as north, east, south, west in degrees, and the map is centred
				// on its midpoint; points at latitudes 14.6 and 14.8 and longitudes -17.4 and
				// -17.2 give the centre 14.7, -17.3.
				myMap.getController().zoomToSpan(new BoundingBoxE6(north, east, south, west));
				myMap.getController().setCenter(new GeoPoint((north+south)/2, (east+west)/2));
	        }			
		}
	}
	
	/**
	 * Plots clients first, then prospects. A point is skipped when its latitude or its longitude
	 * is exactly 0, which stands for no position. Each kept point becomes a 40 by 40 pin chosen by
	 * type and also widens the bounds.
	 */
	public void addObjects(){
		 ArrayList<Objet> elements = new ArrayList<Objet>();
		 ArrayList<Objet> clients = gesDB.getListClientMap();
		 ArrayList<Objet> prospects = gesDB.getListProspectMap();
		 for(Objet ob:clients){
			 elements.add(ob);
		 }
		 for(Objet ob:prospects){
			 elements.add(ob);
		 }
	     if (elements!=null){
	    	 boolean firstPoint = true;
			 for (int i = 0; i < elements.size(); i++){
				 if (elements.get(i).getLatitude()!= 0.00 &&  elements.get(i).getLongitude()!= 0.00)
				 {
					 //	Positionne le curseur sur le point
					 GeoPoint p =  new GeoPoint((int) 
						(elements.get(i).getLatitude() * 1000000), 
						(int) (elements.get(i).getLongitude() * 1000000));			 
					 
					//	 Mise a jour de l'espace a visualiser
					 if (firstPoint){
						 // The first kept point sets all four bounds; each later point can only
						 // widen them.
						 firstPoint = false;
						 south = (double) p.getLatitudeE6() / 1000000;
						 north = (double) p.getLatitudeE6() / 1000000;
						 east = (double) p.getLongitudeE6() / 1000000;
						 west = (double) p.getLongitudeE6() / 1000000;
					 }else{	
						 double lat = (double) p.getLatitudeE6() / 1000000;
						 double lon = (double) p.getLongitudeE6() / 1000000;
						 north = java.lang.Math.max(north, lat);
						 south = java.lang.Math.min(south, lat);
						 west = java.lang.Math.min(west, lon);
						 east = java.lang.Math.max(east, lon);			  	   
					 }
					 MyOverLayItem oItem = new MyOverLayItem(elements.get(i).getName(), elements.get(i).getDescription(), p, elements.get(i).getID(), elements.get(i).getType());
					 Drawable marker = null;
					 
					 if (elements.get(i).getType().equals("client")){
						 marker = getResources().getDrawable(R.drawable.pin_client);
					 } else if (elements.get(i).getType().equals("prospect")) {
						 marker = getResources().getDrawable(R.drawable.pin_prospect);
					 }
					 
	                 marker.setBounds(0,0,40,40);
	                 oItem.setMarker(marker);
	                 objetMarkers.add(oItem);
				 }
			 }
	     }
	}
	
	/**
	 * Asks the GPS provider for fixes with no minimum time and a 2 metre minimum distance; the
	 * listener ignores the fixes, and the blue position comes from myLocOverlay.
	 */
	public void gpsEnable() {
		mlocManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);        
		//Définition de l'objet LocationListener
		mlocListener = new MyLocationListener();
		//Appel des mises à jour
		mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 2, mlocListener);                                                   
	}
	
	public void gpsDisable() {
	    mlocManager.removeUpdates(mlocListener);
	}
	
	/**
	 * Stops both location requests, the overlay's and gpsEnable's, when the map goes away.
	 */
	@Override
	protected void onDestroy() {
		myLocOverlay.disableMyLocation();
		gpsDisable();
		super.onDestroy();
	}
	
	/* Inner Class */
	public class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location loc) {
			return;
		}
		/**
		 * Stops the updates as soon as the GPS provider is turned off; they are not requested
		 * again when it comes back on.
		 */
		public void onProviderDisabled(String provider) {
		    // Désactivation du GPS, arrêt des mises à jour
		    mlocManager.removeUpdates(mlocListener);
		}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {
			return;
		}
	}
	
}
