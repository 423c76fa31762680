/*
 * Drives the client-visit screens: a paged list of stored clients and an entry form that creates
 * or edits one, all inside one activity that swaps layouts with setContentView. onCreate picks the
 * first screen from the intent extras, and the list's item clicks, the add button and the back key
 * move between the two. The form needs a GPS fix before saving; setupLocation registers a listener
 * whose updates fill Lat and Lon, and onDestroy removes it. Saves go through SaveForm, whose
 * static formSaved flag is reset each time the list is shown, so one save is allowed per list
 * visit.
 */
package sn.boss.android.gescom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.UUID;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.entity.LoadClientResponse;
import sn.boss.android.gescom.tools.CustomizedList;
import sn.boss.android.gescom.tools.DataList;
import sn.boss.android.gescom.tools.SaveForm;
import sn.boss.android.gescom.tools.Utils;
import sn.boss.android.gescom.tools.ViewList;

public class Client extends Activity implements View.OnClickListener{
	
	Activity _activity;
	GescomDb				gesDB;
	LinearLayout			ll_visite,ll_agences,ll_go_search;
	
	/**
	 * Screen state: Display holds one of the other three values, and onBackPressed reads it to
	 * decide whether to leave or return to the list.
	 */
	int Display=0,DisplayList=1, DisplayForm=2,DisplayFormSearch=3;
	
	ProgressDialog mProgressDialog;
	private TextView tvLat,tvLon;
	private String Lon,Lat;
	private LocationListener locListener;
	String cleClient = "", autreSolution = "";
	boolean fromMap = false;
	DataList listClient;
	EditText	ET_nomPDV;
	EditText	ET_nom;
	EditText	ET_prenom;
	EditText	ET_telephone;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_activity							= this;
		gesDB								= new GescomDb(this);

		// Three entry paths, checked in order: a non-empty cleClient extra opens that stored
		// client and marks the screen as opened from the map; a CLIENT extra pre-fills a new form
		// from a search result; otherwise the list opens when at least one client is stored, and a
		// blank form opens when none is.
		Bundle b = getIntent().getExtras();
		if(b != null && b.containsKey("cleClient") && !b.getString("cleClient").isEmpty()){
			fromMap = true;
			displayFormClient(b.getString("cleClient"), null);
		}
		else if(b != null && b.containsKey("CLIENT")){
			LoadClientResponse client = (LoadClientResponse) getIntent().getSerializableExtra("CLIENT");
			displayFormClient("", client);
		}
		else{
			if(gesDB.getCountListClient() > 0)
				displayListClient();
			else
				displayFormClient("",null);
		}
	}
	public void toggle_contents(View v){}
	@Override
	public void onBackPressed() {
		// From the map, back always closes the activity. On the client form, a new record asks
		// before quitting, while a stored record returns to the list only when the count is above
		// zero; if it is zero, back does nothing. A form filled from a search has Display set to
		// DisplayFormSearch, not DisplayForm, so back closes it.
		if(fromMap)
			finish();
		else{
			if(Display ==DisplayForm){
				if(this.cleClient.isEmpty())
					Utils.getDisplayQuit(this, "Quitter le formulaire?");
				else if (gesDB.getCountListClient() > 0)
					displayListClient();
			}
			else
				finish();
		}
	}
	private void displayListClient(){
		Display = DisplayList;
		// Clearing the flag here lets the next form opened from the list be saved again.
		SaveForm.formSaved 		= false;
		setContentView(R.layout.client_list);
		
		Utils.setTextView(this, R.id.title, "Liste des visites");
		((ImageView) findViewById(R.id.iv_add)).setOnClickListener(this);
		// The DataList is given the total row count and the first page from getListClient, using
		// the paging state that getForm returns.
		listClient 		= new DataList(this, (ListView) findViewById(R.id.LV_ListClient));
		listClient.setNbData(gesDB.getCountListClient());
		listClient.setList(new CustomizedList(this, gesDB.getListClient(listClient.getForm())));
		listClient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewList choix = (ViewList) parent.getItemAtPosition(position);
				displayFormClient(choix.Cle,null);
			}
		});
		listClient.LV.setOnScrollListener(new AbsListView.OnScrollListener() {
			 public void onScrollStateChanged(AbsListView view, int scrollState) {}
			 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
		        // When isLoading judges that the end of the loaded rows is in view, a LoadList
		        // task fetches the next page.
		        if (listClient.isLoading(firstVisibleItem+visibleItemCount,totalItemCount))
		        	new LoadList().execute();
		            
		    }
		});
}	
	private void displayFormClient(String cleClient,LoadClientResponse client){
		this.cleClient = cleClient;
		// Coordinates are cleared so a fix taken for an earlier record cannot be saved with this
		// one.
		Lon = Lat = null;
		Display = DisplayForm;
		setContentView(R.layout.client_form);
		ll_go_search 	= (LinearLayout) findViewById(R.id.ll_go_serach);
		ll_visite 		= (LinearLayout) findViewById(R.id.ll_visite);
		tvLat 			= (TextView) findViewById(R.id.TV_LAT);
		tvLon 			= (TextView) findViewById(R.id.TV_LON);
		ET_nomPDV			= (EditText) findViewById(R.id.ET_client_nom_pvd);
		ET_nom				= (EditText) findViewById(R.id.ET_client_nom);
		ET_prenom			= (EditText) findViewById(R.id.ET_client_prenom);
		ET_telephone		= (EditText) findViewById(R.id.ET_client_tel);

		// Only a non-empty key loads stored values, including the stored lat and lon. A new record
		// starts with no coordinates, so it needs its own GPS fix.
		if(cleClient != null && !cleClient.isEmpty()){
			ContentValues cv = gesDB.getClientInfo(cleClient);
			Lon	=	cv.getAsString("lon");
			Lat	=	cv.getAsString("lat");
			
			Utils.setTextView(this, R.id.ET_client_banque, cv.getAsString("banque"));
			Utils.setTextView(this, R.id.ET_client_nom_pvd, cv.getAsString("nomPdv"));
			Utils.setTextView(this, R.id.ET_client_nom, cv.getAsString("nom"));
			Utils.setTextView(this, R.id.ET_client_prenom, cv.getAsString("prenom"));
			Utils.setTextView(this, R.id.ET_client_tel, cv.getAsString("telephone"));
			showAutreCat(cv.getAsString("categorieClient"));

			Utils.setTextView(this, R.id.TV_LAT, Lat);
			Utils.setTextView(this, R.id.TV_LON, Lon);

			ll_visite	.setVisibility(View.VISIBLE);
			ll_go_search.setVisibility(View.GONE);

		}
		
		// A search result overrides only the four contact fields, and hides the search link just
		// as a stored record does.
		if(client != null){
			Display = DisplayFormSearch;
			ET_nomPDV	.setText(client.getNomPdv());
			ET_nom		.setText(client.getNomAdherant());
			ET_prenom	.setText(client.getPrenomAdherant());
			ET_telephone.setText(client.getTelAdherant());
			ll_visite	.setVisibility(View.VISIBLE);
			ll_go_search.setVisibility(View.GONE);
			
		}

		((Button) findViewById(R.id.bt_autre_soluce)).setOnClickListener(this);
		ll_go_search.setOnClickListener(this);
	}

	
	//Ouvre un menu ou l'on peut sélectionner plusieurs autres solutions
    @Override
    public Dialog onCreateDialog(int id) {
    	final String[] autreSolutions = getResources().getStringArray(R.array.autre_solutions);
    	// The checked states live for as long as the built dialog, indexed by the position of each
    	// label in the autre_solutions array.
    	final boolean[] checked_state = new boolean[9];
        // A single trailing semicolon is removed before the dialog opens.
        if (autreSolution != null && (autreSolution.length() > 0) && (autreSolution.charAt(autreSolution.length()-1)==';')) {
        	autreSolution = autreSolution.substring(0, autreSolution.length()-1);
        	}
    	AlertDialog.Builder builder = new AlertDialog.Builder(this)
        .setTitle("Cochez les solutions")
        .setMultiChoiceItems(autreSolutions, null, new DialogInterface.OnMultiChoiceClickListener(){
          @Override
          public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        	  checked_state[which] = isChecked;
          }
        }).setPositiveButton("OK",new DialogInterface.OnClickListener(){
		  @Override
          public void onClick(DialogInterface dialog, int which) {
            // Each checked label is appended with a ';' after it, in array order; checking the
            // first and third labels appends "label1;label3;".
            for (int i = 0; i < autreSolutions.length; ++i) {
            	if (checked_state[i]){
            		autreSolution += autreSolutions[i] + ";";
            	}
            }
			Toast.makeText(getApplicationContext(), "Autres solutions: "+ autreSolution, Toast.LENGTH_LONG).show();
            dialog.dismiss();
          }
        });

    	AlertDialog alertDialog = builder.create();
		return alertDialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
      // Every row is unchecked each time the dialog is shown.
      AlertDialog prepare_checkbox_dialog = (AlertDialog) dialog;
      ListView list_checkbox = prepare_checkbox_dialog.getListView();
      for (int i = 0; i < list_checkbox.getCount(); ++i) {
        list_checkbox.setItemChecked(i, false);
      }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IB_GPS:
			setupLocation();
			break;
		case R.id.LL_save_form:
			Utils.getBoolean(this, "GPS", true);
			// Saving is refused until both Lat and Lon hold non-empty text.
			if(!haveGpsCoord(Lon, Lat))
				Utils.getDisplayAlerteError(this, "Attention","Le relevé de coordonnées Gps est obligatoire,Merci de capturer les coordonnées de votre lieu du moment");
			else{
				String nomPvd		= ((EditText) findViewById(R.id.ET_client_nom_pvd)).getText().toString();
				String nom			= ((EditText) findViewById(R.id.ET_client_nom)).getText().toString();
				String prenom		= ((EditText) findViewById(R.id.ET_client_prenom)).getText().toString();
				String tel			= ((EditText) findViewById(R.id.ET_client_tel)).getText().toString();
				String banque		= ((EditText) findViewById(R.id.ET_client_banque)).getText().toString();
				
				String errValidation="";
				
				// Every empty required field adds its own line, so one alert lists all of them;
				// the bank field is not required.
				if(nomPvd.isEmpty())
					errValidation+="\n *Nom PDV";
				if(nom.isEmpty())
					errValidation+="\n *Nom Contact";
				if(prenom.isEmpty())
					errValidation+="\n *Prénom Contact";
				if(tel.isEmpty())
					errValidation+="\n *Téléphone contact";
				
				if(!errValidation.isEmpty())
					Utils.getDisplayAlerteError(_activity, "Validation", "Merci de corriger le formulaire:"+errValidation);
				else{
					// A second press after a successful save only shows a toast, until
					// displayListClient resets the flag.
					if(SaveForm.formSaved)
						Toast.makeText(_activity, "Déja enregistré", Toast.LENGTH_SHORT).show();
					else{
						ContentValues cv = new ContentValues();
						// An edited record keeps its key; a new one gets a random UUID.
						cv.put("cleClient", (!this.cleClient.isEmpty()) ? this.cleClient : UUID.randomUUID().toString()) ;
						cv.put("autreSolutions", this.autreSolution);
						cv.put("lat", Lat);
						cv.put("lon", Lon);
						cv.put("nom", nom);
						cv.put("nomPdv", nomPvd);
						cv.put("prenom", prenom);
						cv.put("banque", banque);
						cv.put("telephone", tel);
						// The user id is read from settings, with "1" used when none is stored.
						new SaveForm(this, "cleClient", "client", Integer.parseInt(Utils.getString(_activity, "USER_ID", "1")),cv,gesDB).execute();
					}
				}
			}
			
			break;
		case R.id.bt_autre_soluce:
			String visite = ((EditText) findViewById(R.id.ET_client_banque)).getText().toString();
			String adresse = ((EditText) findViewById(R.id.ET_client_nom_pvd)).getText().toString();
			String sample = ((EditText) findViewById(R.id.ET_client_nom)).getText().toString();
			String mail = ((EditText) findViewById(R.id.ET_client_prenom)).getText().toString();
			String telephone = ((EditText) findViewById(R.id.ET_client_tel)).getText().toString();
			
			String errValidation="";
			
			// All five fields are required here, including the bank field stored as the visit.
			if(visite.isEmpty())
				errValidation+="\n * visite";
			if(adresse.isEmpty())
				errValidation+="\n * Adresse";
			if(sample.isEmpty())
				errValidation+="\n * Sample";
			if(mail.isEmpty())
				errValidation+="\n * Mail";
			if(telephone.isEmpty())
				errValidation+="\n * Telephone";
			
			if(!errValidation.isEmpty())
				Utils.getDisplayAlerteError(_activity, "Validation Sample", "Merci de corriger le formulaire:"+errValidation);
			else{
				ContentValues cv = new ContentValues();
				// The sample is saved under the client's key when one is open, so both rows share
				// it; a new form gets a fresh UUID.
				String	cle	=	(!this.cleClient.isEmpty()) ? this.cleClient : UUID.randomUUID().toString();
				cv.put("cleSample", cle) ;
				cv.put("adresse", adresse);
				cv.put("visite", visite);
				cv.put("sampl", sample);
				cv.put("mail", mail);
				cv.put("telephone", telephone);
				new SaveForm(this, "cleSample", "sample", Integer.parseInt(Utils.getString(_activity, "USER_ID", "1")),cv,gesDB).execute();
			}
			break;	
		case R.id.iv_add:
			// An empty key and no search result give a blank form.
			displayFormClient("",null);
			break;	
		case R.id.ll_go_serach:
			Intent intent = new Intent(this,Search.class);
			startActivity(intent);
			break;	
		default:
			break;
		}

		
	}

	/**
	 * With GPS off, the user is sent to the location settings and no updates are requested;
	 * pressing the button again after enabling GPS starts them.
	 */
	private void setupLocation(){
		LocationManager lm	=	(LocationManager)getSystemService(Context.LOCATION_SERVICE);
		boolean	gpsEnabled	=	lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(!gpsEnabled){
			Toast.makeText(this, "activez votre gps d'abord", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		}
		else{
			getDisplayAlertGps();
		    // One listener serves every press, so a second press does not add another.
		    if(locListener == null) locListener = new LocationListener() {
		      public void onLocationChanged(Location location) {
		        showLocation(location);
		      }

		      public void onProviderDisabled(String provider) {}
		      public void onProviderEnabled(String provider) {}
		      public void onStatusChanged(String provider, int status, Bundle extras) {}
		    };
		    // A minimum time and distance of zero ask for every fix the provider reports, so the
		    // shown coordinates keep changing until onDestroy.
		    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);

		}

	}
	
    /**
     * Shows a wait message that only its OK button can close; the fix arrives through the listener
     * whether or not it is dismissed.
     */
    private void getDisplayAlertGps(){
        
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setCancelable(false);
        adb.setTitle("Gps");
        adb.setMessage("Veuillez patienter un moment pendant que nous tentons de récupérer vos positions gps");
        adb.setPositiveButton("OK", null);
        adb.show();
    }	
	
	/**
	 * Coordinates are kept as decimal strings, so a latitude of 14.69 is stored as "14.69", and
	 * each new fix overwrites the last.
	 */
	protected void showLocation(Location location){
		this.Lat	=	String.valueOf(location.getLatitude());
		this.Lon	=	String.valueOf(location.getLongitude());
		
		tvLat.setText(this.Lat);
		tvLon.setText(this.Lon);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the GPS updates that the GPS button started.
		if(locListener != null)
			((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locListener);
		super.onDestroy();
	}

	/**
	 * Both values must be non-null and non-empty; a fix has just been received, or the record was
	 * loaded with both values stored.
	 */
	private boolean haveGpsCoord(String lon,String lat){
	 return(lon != null && lat != null && !lon.isEmpty() && !lat.isEmpty());
	}
	
	/**
	 * Loads the next page of the client list off the main thread and hands the grown list back on
	 * it.
	 */
	class LoadList extends AsyncTask<Void, Void, CustomizedList> {
		protected CustomizedList doInBackground(Void... params) {
			// The cursor is advanced first so that getListClient returns the following page, and
			// the rows are appended to the existing list.
			listClient.setCursorNext();
			listClient.addList(gesDB.getListClient(listClient.getForm()));
			return listClient.list;
		}
		protected void onPostExecute(CustomizedList result) {
			// endLoading receives the list on the UI thread.
			listClient.endLoading(result);
		    System.gc();
		} 
	}
	
	private void showAutreCat(String categorie) {
	}

	
}
