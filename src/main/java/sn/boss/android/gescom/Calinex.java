/*
 * Runs the prospect screen, which shows either a paged list of stored prospects or a two-tab form
 * (prospect details and action plan) for one prospect, both read from GescomDb. onCreate picks the
 * first screen: a non-empty key in the intent extras opens that prospect's form and sets fromMap,
 * otherwise the list opens when the database holds prospects and an empty form when it holds none.
 * The fields cleProspect, cleActionPlan, photoName, autreSolution, Lat and Lon hold the state of
 * the form on screen. The camera result, the action history, the solutions dialog and the GPS
 * listener all write into these fields, and the save handler in onClick reads them back into
 * ContentValues for a SaveFormProspect task.
 */
package sn.boss.android.gescom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.tools.CustomizedList;
import sn.boss.android.gescom.tools.DataList;
import sn.boss.android.gescom.tools.DateChoice;
import sn.boss.android.gescom.tools.SaveFormProspect;
import sn.boss.android.gescom.tools.Utils;
import sn.boss.android.gescom.tools.ViewList;

/**
 * Sends every registered click through one onClick that branches on the view id, and recolours the
 * two tabs through onTabChanged.
 */
public class Calinex extends Activity implements OnClickListener,TabHost.OnTabChangeListener{
	/**
	 * Passed to LocalActivityManager.dispatchCreate each time the tabbed form is built.
	 */
	private Bundle state;
	private static final String IMAGE_DIRECTORY_NAME = "photo";
	/**
	 * onActivityResult checks this code to pick out the camera's result from other results.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	/**
	 * getOutputMediaFile only builds a file for this type; any other type gives a null file.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	EditText ET_actionPlan;
	GescomDb gesDB;
	LinearLayout ll_newAction,ll_histo;
	Activity _activity;
	private Uri fileUri; 
	ImageView IV_Photo;
	DataList listProspect,listActions;
	private TabHost tabHost;
	private TextView tvLat,tvLon;
	private String Lat, Lon;
	private LocationListener locListener;
	/**
	 * Display holds the current screen, either DisplayList (1) or DisplayForm (2), and stays 0
	 * until a screen is shown; onBackPressed branches on it.
	 */
	int Display=0,DisplayList=1,DisplayForm=2;
	/**
	 * An empty cleProspect or cleActionPlan marks a new record, and a random UUID replaces it at
	 * save time. autreSolution collects the ticked solutions, each followed by a semicolon, and
	 * photoName is the file name of the last photo inside the photo directory.
	 */
	String cleProspect="",cleActionPlan="",autreSolution="",photoName="";
	/**
	 * When true, Back finishes the activity at once instead of returning to the list.
	 */
	boolean fromMap=false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity=this;
		gesDB  = new GescomDb(this);
		Bundle b = getIntent().getExtras();
		// The key must be present and non-empty; a key holding an empty string takes the else
		// branch like a plain launch.
		if (b != null && b.containsKey("cleProspect") && !b.getString("cleProspect").isEmpty()){
			fromMap=true;
			displayFormProspect(b.getString("cleProspect"));
		} 
		else {
			// With no stored prospects the list would be empty, so the user goes straight to a
			// blank form.
			if(gesDB.getCountListProspect()>0) displayListProspect();
			else displayFormProspect("");
		}
	}

	private void displayListProspect(){
		Display=DisplayList;
		// Clears the static save flag, so the next form opened from the list can be saved again;
		// the save branch in onClick refuses while the flag is set.
		SaveFormProspect.formSaved=false;
		setContentView(R.layout.prospect_list);
		Utils.setTextView(this, R.id.title, "Liste des prospects");
		((ImageView)findViewById(R.id.iv_add)).setOnClickListener(this);
		// The first page comes from getListProspect with the paging form held by the DataList, and
		// the total count is given to it; LoadList fetches later pages.
		listProspect = new DataList(this, (ListView) findViewById(R.id.LV_ListProspect));
		listProspect.setNbData(gesDB.getCountListProspect());
		listProspect.setList(new CustomizedList(this,gesDB.getListProspect(listProspect.getForm())));
		listProspect.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ViewList choix = (ViewList) parent.getItemAtPosition(position);
				// Tapping a row opens the form for that row's key, which loads the stored
				// prospect.
				displayFormProspect(choix.Cle);
			}
		});

		listProspect.LV.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// The last visible position (first visible plus visible count, for example 12 + 8
				// = 20) is checked against the total; when isLoading agrees, the next page loads
				// in the background.
				if(listProspect.isLoading(firstVisibleItem+visibleItemCount, totalItemCount))
					new LoadList().execute();
			}
		});
	}
	/**
	 * An empty key builds a blank form; a non-empty key also fills the fields from the database
	 * and lists the prospect's past actions.
	 */
	private void displayFormProspect(String cleProspect) {

		this.cleProspect=cleProspect;
		// Nothing of the form shown before is kept: its action, photo, solutions and position.
		cleActionPlan="";photoName="";autreSolution="";Lat=null;Lon=null;
		Display=DisplayForm;
		setContentView(R.layout.prospect_tabs);
		ll_newAction=(LinearLayout)findViewById(R.id.ll_new_action);
		ll_histo=(LinearLayout)findViewById(R.id.ll_histo);
		tabHost = (TabHost) findViewById(R.id.my_tabhost);

		// TabHost.setup needs a LocalActivityManager before tabs can be added; each tab here shows
		// a view from the layout by its id.
		LocalActivityManager mLocalActivityManager = new LocalActivityManager(
				this, false);
		mLocalActivityManager.dispatchCreate(state);
		tabHost.setup(mLocalActivityManager);

		TabSpec spec0 = tabHost.newTabSpec("Tab0");
		spec0.setIndicator("Info Prospect", getResources().getDrawable(
				R.drawable.prospect_form_button_layout));
		spec0.setContent(R.id.calinex_form);
		tabHost.addTab(spec0);


		TabSpec spec1 = tabHost.newTabSpec("Tab1");
		spec1.setIndicator("Action Plan", getResources().getDrawable(
				R.drawable.prospect_actionplan_button_layout));
		spec1.setContent(R.id.prospect_action_plan);
		tabHost.addTab(spec1);
		// Paints every tab in the unselected colours; tab 0 is then repainted as selected, the
		// same scheme onTabChanged applies later.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i)
			.setBackgroundColor(getResources().getColor(R.color.form_background)); // unselected

			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
			tv.setTextSize(18);
			tv.setTextColor(getResources().getColor(R.color.app_background));
		}

		tabHost.getTabWidget().setCurrentTab(0);
		tabHost.getTabWidget().getChildAt(0)
		.setBackgroundColor(getResources().getColor(R.color.app_background)); // selected

		TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title); //for Selected Tab
		tv.setTextColor(getResources().getColor(R.color.form_background));

		// The listener is registered only after the first colouring, so building the tabs does not
		// trigger it.
		tabHost.setOnTabChangedListener(this);


		tvLat = (TextView) findViewById(R.id.TV_LAT);
		tvLon = (TextView) findViewById(R.id.TV_LON);


		final String [] actions= getResources().getStringArray(R.array.actionsplan);
		ET_actionPlan = (EditText) findViewById(R.id.ET_prospect_action_plan);
		// Not focusable, so no keyboard opens; a tap opens a pick list instead, and the arrow icon
		// marks the field as a drop-down.
		ET_actionPlan.setFocusable(false);
		ET_actionPlan.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down), null);
		ET_actionPlan.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("Action ");
				builder.setItems(actions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pos) {
						ET_actionPlan.setText(actions[pos]);
						// Choosing an action at once shows or hides the detail rows that belong to
						// it.
						showHideActPlanDetails(ET_actionPlan.getText().toString());
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});



		// The chosen point-of-sale type is written into the region field, and the save branch
		// stores it under region.
		final String [] typesPdv= {"BoutDet","BoutGros","BoutDemiGros","Cos","Pharm","Superrette","Bambi"};
		final EditText ET_region = (EditText) findViewById(R.id.ET_prospect_region);
		ET_region.setFocusable(false);
		ET_region.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down), null);
		ET_region.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("Type de point de vente ");
				builder.setItems(typesPdv, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pos) {
						ET_region.setText(typesPdv[pos]);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});


		((TextView)findViewById(R.id.ChampsNom)).setText("Photo bordereau");
		ImageButton ib = (ImageButton)findViewById(R.id.IB_take_photo);
		IV_Photo=(ImageView)findViewById(R.id.IV_Photo);
		// The photo button opens the camera; the result arrives in onActivityResult.
		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				captureImage();

			}
		});

		// For a stored prospect, Lat and Lon are taken from the record, so a save without a new
		// GPS fix writes the stored coordinates back.
		if(cleProspect!= null && !cleProspect.isEmpty()){
			ContentValues cv =  gesDB.getProspectInfo(cleProspect);
			Lon=cv.getAsString("lon");
			Lat=cv.getAsString("lat");
			Utils.setTextView(this, R.id.ET_prospect_adresse, cv.getAsString("adresse"));
			Utils.setTextView(this, R.id.ET_prospect_localite,  cv.getAsString("localite"));
			Utils.setTextView(this, R.id.ET_prospect_departement, cv.getAsString("departement"));
			Utils.setTextView(this, R.id.ET_prospect_region, cv.getAsString("region"));
			Utils.setTextView(this, R.id.ET_prospect_nom, cv.getAsString("nom"));
			Utils.setTextView(this, R.id.ET_den_comm, cv.getAsString("denCom"));
			Utils.setTextView(this, R.id.ET_prospect_prenom,cv.getAsString("prenom"));
			Utils.setTextView(this, R.id.ET_prospect_email,  cv.getAsString("email"));
			Utils.setTextView(this, R.id.ET_prospect_tel, cv.getAsString("tel"));
			Utils.setTextView(this, R.id.ET_prospect_tel2,cv.getAsString("tel2"));
			Utils.setTextView(this, R.id.ET_prospect_option_souhaite, cv.getAsString("optionSouhaite"));
			Utils.setTextView(_activity, R.id.ET_prospect_sec_act, cv.getAsString("secteurAct"));

			Utils.setTextView(this, R.id.TV_LAT, Lat);
			Utils.setTextView(this, R.id.TV_LON, Lon);



			// An existing prospect opens with its history shown and the new-action section hidden;
			// toggle_contents switches either one.
			Utils.setVisible(this, R.id.ll_histo);
			Utils.hideView(this, R.id.ll_new_action);

			listActions = new DataList(this, (ListView) findViewById(R.id.LV_histo_action));
			listActions.setNbData(gesDB.getCountListActions(cleProspect));
			listActions.setList(new CustomizedList(this,gesDB.getListActions(cleProspect)));
			listActions.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ViewList choix = (ViewList) parent.getItemAtPosition(position);
					Toast.makeText(_activity, "action plan chargé", Toast.LENGTH_LONG).show();
					// Keeping the action key makes the next save write to this action rather than
					// create a new one.
					cleActionPlan=choix.Cle;
					ContentValues contentValues = gesDB.getAction(choix.Cle);
					if(contentValues != null && contentValues.size()>0){
						Utils.setTextView(_activity, R.id.ET_prospect_action_plan, contentValues.getAsString("actionPlan"));
						Utils.setTextView(_activity,R.id.ET_prospect_banque, contentValues.getAsString("banqueDeposit"));
						Utils.setTextView(_activity,R.id.ET_prospect_montant, contentValues.getAsString("montantDeposit"));
						Utils.setTextView(_activity, R.id.ET_action_plan_date, contentValues.getAsString("dateAction"));
						Utils.setTextView(_activity, R.id.ET_commentaire, contentValues.getAsString("commentaire"));
						
						// Shows the detail rows for the loaded action type before the stored photo
						// is read.
						showHideActPlanDetails(contentValues.getAsString("actionPlan"));
						photoName=contentValues.getAsString("photo");
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inSampleSize 8 divides each side by 8, so a 3264x2448 photo is decoded
						// as 408x306, enough for the thumbnail.
						if(photoName!=null && !photoName.isEmpty()){
							String filePath=Utils.getDirectoryPhoto(_activity).getPath()+"/"+photoName;
							options.inSampleSize = 8;
							Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
							IV_Photo.setImageBitmap(bitmap);
						}
					}
				}
			});
		}
		else {
			// A new prospect has no history, so both separators are hidden.
			Utils.hideView(_activity, R.id.ll_sep_histo);
			Utils.hideView(_activity, R.id.ll_sep_new);
		}
		((Button)findViewById(R.id.bt_autre_soluce)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_buttonDate_action_plan)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.LL_save_form)).setOnClickListener(this);

	}
	/**
	 * Builds the multi-choice dialog of other solutions; OK appends each ticked item plus a
	 * semicolon to autreSolution and shows the result in a toast.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		final String[]autreSolutions = getResources().getStringArray(R.array.autre_solutions);

		// Flags are indexed like autreSolutions and change only when the user taps a row.
		final boolean[] checked_state = new boolean[9];

		// Removes one trailing semicolon, if there is one, from the stored list: "A;B;" becomes
		// "A;B".
		if(autreSolution != null && autreSolution.length()>0 && autreSolution.charAt(autreSolution.length()-1) == ';'){
			autreSolution = autreSolution.substring(0, autreSolution.length()-1);
		}


		AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
		.setTitle("Cochez les solutions")
		.setMultiChoiceItems(autreSolutions, null, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which,  boolean isChecked) {
				checked_state[which] = isChecked; 
			}
		}) .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Ticking rows 0 and 2 of items X, Y, Z appends "X;Z;".
				for (int i = 0; i < autreSolutions.length; i++) {    
					if (checked_state[i]) {
						autreSolution = autreSolution+autreSolutions[i]+";";
					}
					// The rows open unticked next time, so their flags start again too.
					checked_state[i] = false;
				}
				Toast.makeText(getApplicationContext(), "Autres solutions: "+autreSolution,
						Toast.LENGTH_LONG).show(); 
				dialog.dismiss(); 
			}
		})
		;
		AlertDialog alertdialog1 = builder1.create();
		return alertdialog1;
	}
	/**
	 * Unticks every row each time the dialog is shown, matching the flags cleared by OK.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) { 

		AlertDialog prepare_checkbox_dialog = (AlertDialog) dialog;

	    ListView list_checkbox = prepare_checkbox_dialog.getListView();

	    for (int i = 0; i < list_checkbox.getCount(); i++)
	    {
	        list_checkbox.setItemChecked(i, false);
	        
	    }
	}
	/**
	 * Opened with a prospect key: Back finishes. On a new form Back asks for confirmation; on a
	 * stored prospect it returns to the list when the database holds prospects. On the list it
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		if(fromMap){
			finish();
		}
		else {
			if(Display==DisplayForm){
				if(cleProspect.isEmpty())	Utils.getDisplayQuit(this,"Quitter le formulaire?");
				else {
					if(gesDB.getCountListProspect()>0) displayListProspect();
				}
			}
			else finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Reads nine form values, each from the view id named on its line, and lists every empty
		// one in a single message; only when none is empty is a record built and passed to
		// SaveFormProspect with the strings cleProduit and produit.
		if(id==R.id.bt_autre_soluce){
			String errValidation = "";
			String secteur = ((EditText) findViewById(R.id.ET_den_comm)).getText().toString();
			String nom = ((EditText) findViewById(R.id.ET_prospect_nom)).getText().toString();
			String prenom = ((EditText) findViewById(R.id.ET_prospect_prenom)).getText().toString();
			String telephone = ((EditText) findViewById(R.id.ET_prospect_tel)).getText().toString();
			String adresse = ((EditText) findViewById(R.id.ET_prospect_tel2)).getText().toString();
			String produit = ((EditText) findViewById(R.id.ET_prospect_region)).getText().toString();
			String detail = ((EditText) findViewById(R.id.ET_prospect_email)).getText().toString();
			String quantite = ((EditText) findViewById(R.id.ET_prospect_departement)).getText().toString();
			String ca = ((EditText) findViewById(R.id.ET_prospect_localite)).getText().toString();

			// Errors accumulate so the user sees every missing field at once: with nom and
			// telephone empty the message ends with "\n * Nom Client\n * Téléphone Client".
			if(nom.isEmpty()) errValidation +="\n * Nom Client";
			if(prenom.isEmpty()) errValidation +="\n * Prénom Client";
			if(adresse.isEmpty()) errValidation +="\n * Adresse Client";
			if(telephone.isEmpty()) errValidation +="\n * Téléphone Client";
			if(secteur.isEmpty()) errValidation +="\n * Secteur Client";
			if(produit.isEmpty()) errValidation +="\n * Produit Client";
			if(detail.isEmpty()) errValidation +="\n * detail Client";
			if(quantite.isEmpty()) errValidation +="\n * quantite Client";
			if(ca.isEmpty()) errValidation +="\n * Chiffre d'affaire Client";

			if(!errValidation.isEmpty())
				Utils.getDisplayAlerteError(this, "Validation", "Merci de corriger le formulaire:"+errValidation);
			else {
				ContentValues cv = new ContentValues();
				// A new prospect gets a fresh random key; a loaded prospect keeps its own.
				cv.put("cle", cleProspect.isEmpty()?UUID.randomUUID().toString():cleProspect);
				cv.put("adresse", adresse);
				cv.put("nom", nom);
				cv.put("prenom", prenom);
				cv.put("telephone", telephone);
				cv.put("secteur", secteur);
				cv.put("produit", produit);
				cv.put("detail", detail);
				cv.put("quantite", quantite);
				cv.put("ca", ca);
				// The user id is the stored USER_ID, default "1"; Integer.parseInt throws
				// NumberFormatException if the stored value is not a whole number.
				new SaveFormProspect(this,"cleProduit","produit",Integer.parseInt(Utils.getString(_activity, "USER_ID", "1")),cv,gesDB).execute();
			}

		}
		else if(id== R.id.iv_add)
			displayFormProspect("");
		else if(id==R.id.ib_buttonDate_action_plan){
			EditText et=(EditText)findViewById(R.id.ET_action_plan_date);
			// DateChoice receives the field and its current text, and writes the chosen date into
			// that field.
			new DateChoice(this, et, et.getText().toString());
		}
		else if(id==R.id.IB_GPS){
			// Starts GPS updates, which fill Lat and Lon for the next save.
			setupLocation();
		}
		else if(id==R.id.LL_save_form){
			// Save branch: reads both the prospect tab and the action-plan tab, since one record
			// carries both.
			String adresse = ((EditText) findViewById(R.id.ET_prospect_adresse)).getText().toString();
			String localite = ((EditText) findViewById(R.id.ET_prospect_localite)).getText().toString();
			String departement = ((EditText) findViewById(R.id.ET_prospect_departement)).getText().toString();
			String region = ((EditText) findViewById(R.id.ET_prospect_region)).getText().toString();
			String nom = ((EditText) findViewById(R.id.ET_prospect_nom)).getText().toString();
			String prenom = ((EditText) findViewById(R.id.ET_prospect_prenom)).getText().toString();
			String email = ((EditText) findViewById(R.id.ET_prospect_email)).getText().toString();
			String tel = ((EditText) findViewById(R.id.ET_prospect_tel)).getText().toString();
			String tel2 = ((EditText) findViewById(R.id.ET_prospect_tel2)).getText().toString();
			String secteurAct = ((EditText) findViewById(R.id.ET_prospect_sec_act)).getText().toString();
			String optionSouhaite = ((EditText) findViewById(R.id.ET_prospect_option_souhaite)).getText().toString();
			String denComm = ((EditText) findViewById(R.id.ET_den_comm)).getText().toString();

			String actionPlan = ((EditText) findViewById(R.id.ET_prospect_action_plan)).getText().toString();
			String montantDeposit = ((EditText) findViewById(R.id.ET_prospect_montant)).getText().toString();
			String banqueDeposit = ((EditText) findViewById(R.id.ET_prospect_banque)).getText().toString();
			String dateAction = ((EditText) findViewById(R.id.ET_action_plan_date)).getText().toString();
			String commentaire = ((EditText) findViewById(R.id.ET_commentaire)).getText().toString();



			String errValidation="";
			// Only name, first name, address and phone are required; every other field may be
			// empty.
			if(nom.isEmpty()) errValidation +="\n *Nom Contact";
			if(prenom.isEmpty()) errValidation +="\n *Prénom Contact";
			if(adresse.isEmpty()) errValidation +="\n *Adresse contact";
			if(tel.isEmpty()) errValidation +="\n *Téléphone contact";
			// A static flag set by SaveFormProspect blocks a second save of the same form;
			// displayListProspect clears it.
			if(!errValidation.isEmpty())
				Utils.getDisplayAlerteError(this, "Validation", "Merci de corriger le formulaire:"+errValidation);
			else if(SaveFormProspect.formSaved) Toast.makeText(_activity, "Déja enregistré", Toast.LENGTH_SHORT).show();
			else {					
				ContentValues cv = new ContentValues();
				String cle;
				// Reusing the loaded key makes the save an update of the existing prospect.
				if(!cleProspect.isEmpty()) cle=cleProspect;
				else cle=UUID.randomUUID().toString();
				cv.put("cleProspect", cle);
				cv.put("adresse", adresse);
				cv.put("autresSolutions", autreSolution);
				cv.put("email", email);
				cv.put("departement", departement);
				cv.put("region", region);
				cv.put("localite", localite);
				cv.put("nom", nom);
				cv.put("prenom", prenom);
				cv.put("tel", tel);
				cv.put("tel2", tel2);
				cv.put("secteurAct", secteurAct);
				cv.put("optionSouhaite", optionSouhaite);
				cv.put("denCom", denComm);
				// Lon and Lat stay null for a new prospect with no GPS fix, and ContentValues
				// stores the nulls as they are.
				cv.put("lon", Lon);
				cv.put("lat", Lat);	

				// Action columns are added only when an action type was chosen, so a save without
				// one carries prospect columns only.
				if(actionPlan != null && !actionPlan.isEmpty()){
					String cleAction;
					if(!cleActionPlan.isEmpty()) cleAction=cleActionPlan;
					else cleAction=UUID.randomUUID().toString();
					cv.put("cleAction", cleAction);
					cv.put("actionPlan", actionPlan);
					cv.put("banqueDeposit", banqueDeposit);
					cv.put("montantDeposit", montantDeposit);
					cv.put("dateAction", dateAction);
					cv.put("commentaire", commentaire);
					cv.put("photo", photoName);
				}
				new SaveFormProspect(this,"cleProspect","prospect",Integer.parseInt(Utils.getString(_activity, "USER_ID", "1")),cv,gesDB).execute();
			}
		}
	}
	/**
	 * Splits action types into three groups by exact, case-sensitive match: date-only actions show
	 * just the date row, Deposit shows amount, bank and photo, and any other value hides all four
	 * rows.
	 */
	private void showHideActPlanDetails(String input){ 

		if(input.equals("Relance") || input.equals("Deposit é verser") || input.equals("Signature")){
			Utils.setVisible(_activity, R.id.TR_date);
			Utils.hideView(_activity, R.id.TR_montant);
			Utils.hideView(_activity, R.id.TR_banque);
			Utils.hideView(_activity, R.id.ll_photo);
		}
		else if (input.equals("Deposit")){
			Utils.setVisible(_activity, R.id.TR_montant);
			Utils.setVisible(_activity, R.id.TR_banque);
			Utils.setVisible(_activity, R.id.ll_photo);
			Utils.hideView(_activity, R.id.TR_date);
		}
		else {
			Utils.hideView(_activity, R.id.TR_montant);
			Utils.hideView(_activity, R.id.TR_banque);
			Utils.hideView(_activity, R.id.TR_date);
			Utils.hideView(_activity, R.id.ll_photo);
		}
	}

	/**
	 * Flips the new-action or history section named by the button's id; isShown is also false when
	 * a parent is hidden, in which case the section is made visible.
	 */
	public void toggle_contents(View v){
		LinearLayout ll=null;
		switch(v.getId()){
		case R.id.BT_toggle_new_action:
			ll=ll_newAction;
			break;
		case R.id.BT_toggle_histo_actions:
			ll=ll_histo;
			break;
		}
		ll.setVisibility(ll.isShown() ? View.GONE : View.VISIBLE);
	}
	/**
	 * The output file is created first, which also sets photoName, and its URI is passed as
	 * EXTRA_OUTPUT so the camera writes the full image into that file.
	 */
	private void captureImage() {
		fileUri=getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		Intent photoPickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		photoPickerIntent.putExtra("outputX", 256);
		photoPickerIntent.putExtra("outputY", 256);
		photoPickerIntent.putExtra("aspectX", 4);
		photoPickerIntent.putExtra("aspectY", 3);
		photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		photoPickerIntent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(photoPickerIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Returns a new timestamped photo file, or null if the photo directory cannot be created
	 */
	private  File getOutputMediaFile(int type) {

		File file=null;

		File mediaStorageDir =Utils.getDirectoryPhoto(this);
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
					+ IMAGE_DIRECTORY_NAME + " directory");
		}
		else{
			// The name uses a timestamp to the second in the device locale; photoName is set even
			// when the type builds no file.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.getDefault()).format(new Date());


			// This name is stored with the action when the form is saved.
			photoName="photo bordereau"+"_"+timeStamp+".jpg";

			if (type == MEDIA_TYPE_IMAGE)
				file=new File(mediaStorageDir.getPath() + File.separator+ photoName);
		}

		return file;
	}

	/**
	 * A successful capture forces the action to Deposit, because only that type shows the photo
	 * row, then shows the preview.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				ET_actionPlan.setText("Deposit");
				showHideActPlanDetails(ET_actionPlan.getText().toString());
				previewCapturedImage();
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(),
						"User cancelled image capture", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(),
						"Sorry! Failed to capture image", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	/**
	 * Decodes the file at fileUri at half size (inSampleSize 2); the catch covers fileUri or
	 * IV_Photo being null, leaving the preview empty.
	 */
	private void previewCapturedImage() {

		try {
			IV_Photo.setVisibility(View.VISIBLE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(),options);
			IV_Photo.setImageBitmap(bitmap);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	/**
	 * With GPS off, it only shows a toast and opens the location settings, so the user must tap
	 * again after enabling. With GPS on, it shows a wait notice and asks for updates with no
	 * minimum time or distance, so every fix overwrites Lat and Lon until onDestroy removes the
	 * listener.
	 */
	private void setupLocation() {
		LocationManager  locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(!enabled){
			Toast.makeText(this, "activez votre gps d'abord", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);

		}
		else {
			getDisplayAlertGps();
			// One listener serves every tap, so a second tap does not add another.
			if(locListener == null) locListener = new LocationListener() {
				public void onLocationChanged(Location location) {
					showLocation(location);
				}

				public void onProviderDisabled(String provider) {
				}

				public void onProviderEnabled(String provider) {
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {
				}
			};
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the GPS updates that the GPS button started.
		if(locListener != null)
			((LocationManager)getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locListener);
		super.onDestroy();
	}

	/**
	 * Cannot be dismissed by Back or an outside tap; OK only closes it and does not wait for a
	 * fix.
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
	 * Called on the main thread, as the listener was registered from there; the text views and the
	 * fields read by the save change together.
	 */
	protected void showLocation(Location location) {

		Lat=String.valueOf(location.getLatitude());
		Lon=String.valueOf(location.getLongitude());
		tvLat.setText(Lat);
		tvLon.setText(Lon);
	}

	/**
	 * doInBackground moves the DataList cursor on, appends the next page from the database and
	 * returns the grown list; onPostExecute hands it to endLoading on the UI thread.
	 */
	class LoadList extends AsyncTask<Void, Void, CustomizedList>{
		@Override  
		protected CustomizedList doInBackground(Void... params) {
			listProspect.setCursorNext();		
			listProspect.addList(gesDB.getListProspect(listProspect.getForm()));
			return listProspect.list;
		}
		@Override
		protected void onPostExecute(CustomizedList result){
			listProspect.endLoading(result);
			System.gc();
		}
	}
	/**
	 * Repaints all tabs as unselected, then highlights the current tab, the same colours
	 * displayFormProspect sets for tab 0.
	 */
	@Override
	public void onTabChanged(String tabId) {

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i)
			.setBackgroundColor(getResources().getColor(R.color.form_background)); // unselected

			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
			tv.setTextColor(getResources().getColor(R.color.app_background));
		}



		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
		.setBackgroundColor(getResources().getColor(R.color.app_background)); // selected

		TextView tv = (TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title); //for Selected Tab
		tv.setTextColor(getResources().getColor(R.color.form_background));

	}
}
