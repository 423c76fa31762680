/*
 * Shows either a paged list of stored prospects or a two-tab form for one prospect and its action
 * plan, and sends the form's fields to SaveFormProspect for saving. onCreate picks the screen, and
 * onBackPressed uses the Display field to move from the form back to the list or to finish. The
 * form's pickers, the camera result, the GPS listener and the extra-solutions dialog each fill
 * shared fields (cleActionPlan, photoName, Lat, Lon, autreSolution) that the save branch of
 * onClick reads later. displayFormProspect must have run before the camera, GPS or save paths,
 * because they use views that it looks up.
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
import android.widget.TabHost.OnTabChangeListener;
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
 * One onClick switch, keyed on the view id, handles the list's add icon and the form's buttons,
 * and onTabChanged recolours the form's tabs.
 */
public class Sample extends Activity implements OnClickListener, OnTabChangeListener
{
	LinearLayout ll_newAction, ll_histo;
	/**
	 * Display starts at 0 and is set to DisplayList (1) or DisplayForm (2) by the two display
	 * methods, and onBackPressed decides what to do from it.
	 */
	int 								Display=0, DisplayList = 1,DisplayForm = 2;
	/**
	 * cleSample is the key of the prospect in the form and is empty for a new one. cleActionPlan
	 * is the key of the action picked from the history. autreSolution builds up the ticked
	 * solutions, each followed by ';'. photoName is the file name of the current photo.
	 */
	String cleSample = "", cleActionPlan = "", autreSolution = "", photoName ="";
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Used only as the log tag and in the message written when the photo directory cannot be
	 * created.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "photo";
	/**
	 * Passed to startActivityForResult and matched in onActivityResult to recognise the camera's
	 * reply.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	EditText ET_actionPlan;
	ImageView IV_Photo;

	GescomDb				gesDB;
	DataList				listProspect,listActions;
	/**
	 * Set when the intent brings a prospect key, so that back finishes the activity instead of
	 * showing the list.
	 */
	boolean fromMap = false;

	/**
	 * Kept as strings and null until a stored prospect is loaded or a GPS fix arrives; they are
	 * put into the saved values as they are, null included.
	 */
	private String					Lon,Lat;
	private LocationListener		locationListener;
	private TextView tvLon, tvLat;

	private TabHost	tabHost	;
	private Bundle state;
	Activity _activity;

	/**
	 * The file the camera is asked to write to; previewCapturedImage decodes the photo from this
	 * path.
	 */
	private Uri fileUri;


	/**
	 * Three outcomes are possible: a prospect key in the extras opens that prospect's form,
	 * otherwise stored prospects open the list, and with none stored an empty form opens for a new
	 * prospect.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		_activity = this;
		gesDB				= new GescomDb(this);

		// recuperation des variables d'entree
		Bundle b = getIntent().getExtras();
		// A key that is present but empty counts as absent and falls through to the
		// list-or-new-form choice.
		if(b != null && b.containsKey("cleProspect") && !b.getString("cleProspect").isEmpty())
		{
			this.fromMap = true;
			displayFormProspect(b.getString("cleProspect"));
		}
		else
		{
			if(gesDB.getCountListProspect() > 0)
				displayListProspect();
			else
				displayFormProspect("");

		}
	}

	private void displayListProspect()
	{
		Display = DisplayList;
		// Clearing this flag lets the next form be saved; while it is true, tapping the save area
		// only shows a "Déja enregistré" toast.
		SaveFormProspect.formSaved = false;

		setContentView(R.layout.prospect_list);
		Utils.setTextView(this, R.id.title, "Liste des prospects");
		((ImageView)findViewById(R.id.iv_add)).setOnClickListener(this);
		// Initialiser la liste
		listProspect = new DataList(this, (ListView) findViewById(R.id.LV_ListProspect));
		// The total row count is given to the list, and then the first rows that gesDB returns for
		// the list's current form are loaded; LoadList appends more rows later.
		listProspect.setNbData(gesDB.getCountListProspect());
		listProspect.setList(new CustomizedList(this, gesDB.getListProspect(listProspect.getForm())));

		listProspect.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				ViewList choix = (ViewList) arg0.getItemAtPosition(position);

				// Replaces the list layout with the form for the tapped row's key.
				displayFormProspect(choix.Cle);
			}
		}); // Fin setOnItemClickListener

		listProspect.LV.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{}
			public void onScroll(	AbsListView view, 
					int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Passes the index just past the last visible row together with the adapter's
				// total. For example, rows 12 to 19 visible out of 20 give 20 and 20. When
				// isLoading returns true, a background LoadList fetches and appends the next rows.
				if(listProspect.isLoading(firstVisibleItem + visibleItemCount, totalItemCount) == true)
					new LoadList().execute();
			}
		});
	}
	private void displayFormProspect(final String cleSample)
	{
		this.cleSample =  cleSample;
		// Nothing of the form shown before is kept: its action, photo, solutions and position.
		cleActionPlan = ""; photoName = ""; autreSolution = ""; Lat = null; Lon = null;
		Display = DisplayForm;

		// Every call inflates a new layout, so all view fields and listeners below are looked up
		// and attached again; references to the previous layout are dropped.
		setContentView(R.layout.prospect_tabs);

		ll_newAction			= (LinearLayout) findViewById(R.id.ll_new_action);
		ll_histo			= (LinearLayout) findViewById(R.id.ll_histo);
		tabHost				= (TabHost) findViewById(R.id.my_tabhost);

		//Se charge d'afficher l'activity correspondante a la tab
		LocalActivityManager mLocalActivityManager = new LocalActivityManager(this, false);
		mLocalActivityManager.dispatchCreate(state);

		// A TabHost with tab contents must be set up with the LocalActivityManager before any
		// addTab call.
		tabHost.setup(mLocalActivityManager);

		//Creation de la premiere tabulation
		TabHost.TabSpec spec0 = tabHost.newTabSpec("Tab0");
		spec0.setIndicator("Info Prospect", getResources().getDrawable(R.drawable.prospect_form_button_layout));
		spec0.setContent(R.id.sample_form);
		tabHost.addTab(spec0);

		TabHost.TabSpec spec1 = tabHost.newTabSpec("Tab1");
		spec1.setIndicator("Action Plan",getResources().getDrawable(R.drawable.prospect_actionplan_button_layout));
		spec1.setContent(R.id.prospect_action_plan);
		tabHost.addTab(spec1);

		// Gives every tab the unselected colours first; tab 0 then gets the selected colours,
		// which swap background and text.
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.form_background));
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextSize(18);
			tv.setTextColor(getResources().getColor(R.color.app_background));
		}
		//Selectionner la premier tabulation par defaut
		tabHost.getTabWidget().setCurrentTab(0);
		tabHost.getTabWidget().getChildAt(0).setBackgroundColor(getResources().getColor(R.color.app_background));
		((TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextColor(getResources().getColor(R.color.form_background));
		tabHost.setOnTabChangedListener(this);
		tvLat = (TextView) findViewById(R.id.TV_LAT);
		tvLon = (TextView) findViewById(R.id.TV_LON);

		final String[] optionsSouhaits = getResources().getStringArray(R.array.optionssouhaite);
		final EditText ET_option = (EditText) findViewById(R.id.ET_prospect_option_souhaite);
		// The field is made non-focusable so that a tap opens the choice dialog instead of the
		// keyboard; the down-arrow icon marks it as a picker.
		ET_option.setFocusable(false);
		ET_option.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down), null);
		ET_option.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("Option ");

				builder.setItems(optionsSouhaits, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pos) {
						ET_option.setText(optionsSouhaits[pos]);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});


		final String[] actions = getResources().getStringArray(R.array.actionsplan);
		ET_actionPlan = (EditText) findViewById(R.id.ET_prospect_action_plan);
		ET_actionPlan.setFocusable(false);
		ET_actionPlan.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down), null);
		ET_actionPlan.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("Action ");

				builder.setItems(actions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pos) {
						ET_actionPlan.setText(actions[pos]);
						// Choosing an action immediately shows or hides the date, amount, bank and
						// photo rows that match it.
						showHideActPlanDetails(ET_actionPlan.getText().toString());
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		// Regions are read from the database once for each form shown; departments are read only
		// after a region is chosen.
		final String[] regions = gesDB.getListRegion();
		final EditText ET_region = (EditText) findViewById(R.id.ET_prospect_region);
		final EditText ET_departement = (EditText) findViewById(R.id.ET_prospect_departement);
		ET_region.setFocusable(false);
		ET_departement.setFocusable(false);

		ET_region.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down), null);
		ET_region.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("Région ");
				builder.setItems(regions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pos) {
						ET_region.setText(regions[pos]);
						// The department list depends on the chosen region, and its first entry is
						// filled in by default. The department picker is attached only here, so
						// each new region choice replaces it with one bound to that region's
						// departments.
						final String[] departements = gesDB.getRegionDpt(ET_region.getText().toString());
						ET_departement.setText(departements[0]);
						ET_departement.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down), null);
						ET_departement.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
								builder.setTitle("Département ");

								builder.setItems(departements, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int pos) {
										ET_departement.setText(departements[pos]);
									}
								});
								AlertDialog alert = builder.create();
								alert.show();
							}
						});
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		((TextView) findViewById(R.id.ChampsNom)).setText("Photo bordereau");
		ImageButton ib = (ImageButton) findViewById(R.id.IB_take_photo);
		IV_Photo = (ImageView) findViewById(R.id.IV_Photo);
		ib.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Starts the camera; the result arrives in onActivityResult.
				captureImage();
			}
		});

		// For an existing prospect the stored values fill the form, the history section is shown
		// and the new-action section is hidden.
		if (cleSample != null && !cleSample.isEmpty()) {
			ContentValues cv = gesDB.getProspectInfo(cleSample);
			// Copying the stored coordinates into Lat and Lon means a save without a new GPS fix
			// keeps the prospect's position.
			Lon = cv.getAsString("lon");
			Lat = cv.getAsString("lat");
			Utils.setTextView(this, R.id.ET_prospect_adresse, cv.getAsString("adresse"));
			Utils.setTextView(this, R.id.ET_prospect_localite, cv.getAsString("localite"));
			Utils.setTextView(this, R.id.ET_prospect_departement, cv.getAsString("departement"));
			Utils.setTextView(this, R.id.ET_prospect_region, cv.getAsString("region"));
			Utils.setTextView(this, R.id.ET_prospect_nom, cv.getAsString("nom"));
			Utils.setTextView(this, R.id.ET_den_comm, cv.getAsString("denCom"));
			Utils.setTextView(this, R.id.ET_prospect_prenom, cv.getAsString("prenom"));
			Utils.setTextView(this, R.id.ET_prospect_email, cv.getAsString("email"));
			Utils.setTextView(this, R.id.ET_prospect_tel, cv.getAsString("tel"));
			Utils.setTextView(this, R.id.ET_prospect_tel2, cv.getAsString("tel2"));
			Utils.setTextView(this, R.id.ET_prospect_option_souhaite, cv.getAsString("optionSouhaite"));
			Utils.setTextView(_activity, R.id.ET_prospect_sec_act, cv.getAsString("secteurAct"));
			Utils.setTextView(this, R.id.TV_LAT, Lat);
			Utils.setTextView(this, R.id.TV_LON, Lon);


			Utils.setVisible(this,R.id.ll_histo);
			Utils.hideView(this,R.id.ll_new_action);
			
			// Lists the actions already stored for this prospect; tapping one loads it into the
			// action-plan tab.
			listActions = new DataList(this, (ListView) findViewById(R.id.LV_histo_action));
			listActions.setNbData(gesDB.getCountListActions(cleSample));
			listActions.setList(new CustomizedList(this, gesDB.getListActions(cleSample)));

			listActions.setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
				{
					ViewList choix = (ViewList) arg0.getItemAtPosition(position);

					Toast.makeText(_activity, "action plan chargé",Toast.LENGTH_LONG).show();
					// Keeping the action's key makes the next save reuse it instead of generating
					// a new UUID.
					cleActionPlan = choix.Cle;

					ContentValues contentValues =  gesDB.getAction(choix.Cle);
					if(contentValues != null && contentValues.size() > 0)
					{
						Utils.setTextView(_activity, R.id.ET_prospect_action_plan, contentValues.getAsString("actionPlan"));
						Utils.setTextView(_activity, R.id.ET_prospect_banque, contentValues.getAsString("banqueDeposit"));
						Utils.setTextView(_activity, R.id.ET_prospect_montant, contentValues.getAsString("montantDeposit"));
						Utils.setTextView(_activity, R.id.ET_action_plan_date, contentValues.getAsString("dateAction"));
						Utils.setTextView(_activity, R.id.ET_commentaire, contentValues.getAsString("commentaire"));

						showHideActPlanDetails(contentValues.getAsString("actionPlan"));

						// The action's stored photo name replaces photoName, so saving without a
						// new photo keeps it.
						photoName = contentValues.getAsString("photo");
						// displaying selected image to imageview
						BitmapFactory.Options options = new BitmapFactory.Options();
						if(photoName != null && !photoName.isEmpty())
						{
							String photoPath = Utils.getDirectoryPhoto(_activity).getPath() +"/"+photoName;
							// inSampleSize 8 decodes at one eighth of the width and height; for
							// example, 3264x2448 becomes 408x306, which keeps the preview small in
							// memory.
							options.inSampleSize = 8;
							Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
							IV_Photo.setImageBitmap(bitmap);
						}
					}
				}
			}); // Fin setOnItemClickListener

		}
		else
		{
			// A new prospect has no history, so the separators of both sections are hidden.
			Utils.hideView(_activity,R.id.ll_sep_histo);
			Utils.hideView(_activity,R.id.ll_sep_new);
		}



		((Button)findViewById(R.id.bt_autre_soluce)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.ib_buttonDate_action_plan)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.LL_save_form)).setOnClickListener(this);



		ImageButton ibGps = (ImageButton) findViewById(R.id.IB_GPS);
		// The GPS button starts location updates through onClick and setupLocation.
		ibGps.setOnClickListener(this);


	}


	/**
	 * Only the extra-solutions button calls showDialog, and the id is ignored here. The built
	 * dialog is passed to onPrepareDialog before each show.
	 */
	@Override
	public Dialog onCreateDialog(int id){

		final String[] autreSolutions = getResources().getStringArray(R.array.autre_solutions);
		// One flag per row, written by the row listener and read when OK is pressed.
		final boolean[] checked_state = new boolean[9];


		// Removes a single trailing ';' from the stored solutions when the dialog is built.
		if(autreSolution != null && autreSolution.length() > 0)
			if(autreSolution.charAt(autreSolution.length() - 1) == ';')
				autreSolution = autreSolution.substring(0 , autreSolution.length() - 1);

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
		.setTitle("Cochez les solutions")
		.setMultiChoiceItems(autreSolutions,
				null,
				new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) 
			{

				checked_state[which] = isChecked; // update the checked_state
			}
		}
				)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
						// Appends rather than replaces: ticking rows 0 and 2 adds "name0;name2;"
						// to whatever autreSolution already holds.
						for(int i = 0; i < autreSolutions.length; i++)
						{
							if(checked_state[i] == true)
								autreSolution += autreSolutions[i]+";" ;
							// The rows open unticked next time, so their flags start again too.
							checked_state[i] = false;
						}

						Toast.makeText(getApplicationContext(),  "Autres solutions: " + autreSolution, Toast.LENGTH_LONG).show();
						dialog.dismiss();
					}
				});

		AlertDialog alertdialog1 = builder1.create();

		return alertdialog1;
	}


	/**
	 * Runs before every showing and unticks all rows, so the list always opens empty, matching the
	 * reset of checked_state on OK.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog){

		AlertDialog prepare_checkbox_dialog = (AlertDialog)dialog;
		ListView list_checkbox = prepare_checkbox_dialog.getListView();

		for(int i = 0; i < list_checkbox.getCount(); i++){
			list_checkbox.setItemChecked(i, false);
		}
	}

	/**
	 * Coming from the map, back finishes the activity. On a new prospect's form it asks before
	 * quitting. On a stored prospect's form it shows the list if any prospects exist. On the list
	 * it finishes.
	 */
	@Override
	public void onBackPressed()
	{
		if(this.fromMap)
			finish();
		else if(Display == this.DisplayForm)
		{

			if(this.cleSample.isEmpty()){
				Utils.getDisplayQuit(this, "Quitter le formulaire?");
				return;
			}
			if(gesDB.getCountListProspect() > 0)
			{
				displayListProspect();
			}
		}
		else
		{
			finish();
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_autre_soluce:
			showDialog(id);
			break;

		case R.id.iv_add:
			displayFormProspect("");
			break;

		case R.id.ib_buttonDate_action_plan:
		{
			final EditText et = (EditText) findViewById(R.id.ET_action_plan_date);
			// The date field and its current text are handed to DateChoice; the object itself is
			// not kept.
			@SuppressWarnings("unused")
			DateChoice dateChoice = new DateChoice(this, et, et.getText().toString());
		}
		break;


		case R.id.IB_GPS:
			setupLocation();
			break;

		// Reads every field, checks the required ones, and then either warns, refuses a repeat
		// save, or builds the values and starts SaveFormProspect.
		case R.id.LL_save_form:
		{
			String 	nom, prenom, adresse, email, tel,tel2, denComm,
			montantDeposit, banqueDeposit, actionPlan, secteurAct, commentaire, optionSouhaite, dateAction;

			//validation des donnees du formulaire
			adresse = ((EditText) findViewById(R.id.ET_prospect_adresse)).getText().toString();
			// Locality, department and region are read here but not put into the saved values.
			@SuppressWarnings("unused")
			String localite = ((EditText) findViewById(R.id.ET_prospect_localite)).getText().toString();
			@SuppressWarnings("unused")
			String departement = ((EditText) findViewById(R.id.ET_prospect_departement)).getText().toString();
			@SuppressWarnings("unused")
			String region = ((EditText) findViewById(R.id.ET_prospect_region)).getText().toString();
			nom = ((EditText) findViewById(R.id.ET_prospect_nom)).getText().toString();
			prenom = ((EditText) findViewById(R.id.ET_prospect_prenom)).getText().toString();
			email = ((EditText) findViewById(R.id.ET_prospect_email)).getText().toString();
			tel = ((EditText) findViewById(R.id.ET_prospect_tel)).getText().toString();
			tel2 = ((EditText) findViewById(R.id.ET_prospect_tel2)).getText().toString();
			secteurAct = ((EditText) findViewById(R.id.ET_prospect_sec_act)).getText().toString();
			optionSouhaite = ((EditText) findViewById(R.id.ET_prospect_option_souhaite)).getText().toString();
			denComm = ((EditText) findViewById(R.id.ET_den_comm)).getText().toString();
			actionPlan = ((EditText) findViewById(R.id.ET_prospect_action_plan)).getText().toString();
			montantDeposit = ((EditText) findViewById(R.id.ET_prospect_montant)).getText().toString();
			banqueDeposit = ((EditText) findViewById(R.id.ET_prospect_banque)).getText().toString();
			dateAction = ((EditText) findViewById(R.id.ET_action_plan_date)).getText().toString();
			commentaire = ((EditText) findViewById(R.id.ET_commentaire)).getText().toString();

			// Each empty required field adds one line; for example, an empty name and phone give
			// "\n *Nom Contact\n *Téléphone contact".
			String err_validation = "";
			if(nom.isEmpty())
				err_validation += "\n *Nom Contact";
			if(prenom.isEmpty())
				err_validation += "\n *Prénom Contact";
			if(adresse.isEmpty())
				err_validation += "\n *Adresse contact";
			if(tel.isEmpty())
				err_validation += "\n *Téléphone contact";

			if(!err_validation.isEmpty())
			{
				Utils.getDisplayAlerteError(this, "Validation", "Merci de corriger le formulaire:"+err_validation);
			}

			else if (SaveFormProspect.formSaved)
			{
				Toast.makeText(_activity, "Déja enregistré",Toast.LENGTH_SHORT).show();
				return;
			}
			else
			{
				ContentValues cv = new ContentValues();
				String cle;

				// A stored prospect keeps its key; a new one gets a random UUID.
				if(!cleSample.isEmpty())
					cle = cleSample;
				else
					cle = UUID.randomUUID().toString();

				cv.put("cleProspect", 			cle);
				cv.put("adresse", 				adresse);
				cv.put("autresSolutions", 		autreSolution);
				cv.put("email", 				email);
				cv.put("nom",		 			nom);
				cv.put("prenom", 				prenom);
				cv.put("tel", 					tel);
				cv.put("tel2", 					tel2);
				cv.put("secteurAct", 			secteurAct);
				cv.put("optionSouhaite", 		optionSouhaite);
				cv.put("denCom", 				denComm);

				cv.put("lon", Lon);
				cv.put("lat", Lat);

				// The action fields, the photo name included, are added only when an action plan
				// is chosen; otherwise only the prospect fields are saved.
				if (actionPlan != null && !actionPlan.isEmpty()) {

					String cleAction = "";
					if(!cleActionPlan.isEmpty())
						cleAction = cleActionPlan;
					else
						cleAction = UUID.randomUUID().toString();


					cv.put("cleAction", 			cleAction);
					cv.put("actionPlan", 			actionPlan);
					cv.put("banqueDeposit", 		banqueDeposit);
					cv.put("montantDeposit", 		montantDeposit);
					cv.put("dateAction", 			dateAction);
					cv.put("commentaire", 			commentaire);
					cv.put("photo", 				photoName);
				}


				// USER_ID is read as a string with "1" as default and parsed to an int; a
				// non-numeric stored value makes parseInt throw NumberFormatException.
				SaveFormProspect insertData = new SaveFormProspect(this, "cleProspect", "prospect", Integer.parseInt(Utils.getString(_activity, "USER_ID", "1")), cv , gesDB);
				insertData.execute();
			}
		}
		break;

		default:
			break;
		}
	}

	/**
	 * Three groups of actions: the first three listed values show only the date row, "Deposit"
	 * shows amount, bank and photo and hides the date, and any other value hides all four. The
	 * input must be non-null because equals is called on it.
	 */
	private void showHideActPlanDetails(String input)
	{
		// Visible et invisble les TR selon l'action du plan
		if(input.equals("Relance") || input.equals("Deposit é verser") || input.equals("Signature"))
		{
			Utils.setVisible(_activity,R.id.TR_date);
			Utils.hideView(_activity, R.id.TR_montant);
			Utils.hideView(_activity, R.id.TR_banque);
			Utils.hideView(_activity, R.id.ll_photo);
		}
		else if (input.equals("Deposit"))
		{
			Utils.setVisible(_activity,R.id.TR_montant);
			Utils.setVisible(_activity,R.id.TR_banque);
			Utils.setVisible(_activity,R.id.ll_photo);
			Utils.hideView(_activity,R.id.TR_date);
		}
		else
		{
			Utils.hideView(_activity,R.id.TR_montant);
			Utils.hideView(_activity,R.id.TR_banque);
			Utils.hideView(_activity,R.id.TR_date);
			Utils.hideView(_activity,R.id.ll_photo);
		}
	}



	/**
	 * doInBackground advances the list's cursor and appends the next rows away from the UI thread;
	 * onPostExecute gives the result to endLoading on the UI thread.
	 */
	class LoadList extends AsyncTask<Void, Void, CustomizedList> {
		@Override
		protected CustomizedList doInBackground(Void... params)
		{
			listProspect.setCursorNext();
			listProspect.addList(gesDB.getListProspect(listProspect.getForm()));
			return listProspect.list;
		}

		@Override
		protected void onPostExecute(CustomizedList result)
		{
			listProspect.endLoading(result);
			System.gc();
			return;
		}
	}

	/**
	 * Flips the new-action or history section between shown and gone, depending on which toggle
	 * button view is passed.
	 */
	public void toggle_contents(View v)
	{

		int id = v.getId();
		LinearLayout ll = null;
		// What is the id
		switch(id) {

		case R.id.BT_toggle_new_action :
			// Your first button was clicked
			ll = ll_newAction;
			break;
		case R.id.BT_toggle_histo_actions :
			// Your second button was clicked
			ll = ll_histo;

			break;

		}
		// Do show/hide 
		ll.setVisibility(ll.isShown() ? View.GONE : View.VISIBLE);
	}

	private void captureImage() 
	{
		// fileUri is set before the intent is built; it is passed as EXTRA_OUTPUT and read back in
		// previewCapturedImage. Getting the URI also sets photoName.
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		Intent photoPickerIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		photoPickerIntent.putExtra("outputX", 256);
		photoPickerIntent.putExtra("outputY", 256);
		photoPickerIntent.putExtra("aspectX", 4);
		photoPickerIntent.putExtra("aspectY", 3);

		photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(photoPickerIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Returns null when the photo directory is missing and cannot be created, or when type is not
	 * MEDIA_TYPE_IMAGE.
	 */
	private File getOutputMediaFile(int type) 
	{
		File mediaFile = null;
		File mediaStorageDir = Utils.getDirectoryPhoto(this);


		if (! mediaStorageDir.exists() && ! mediaStorageDir.mkdirs()){
			Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
					+ IMAGE_DIRECTORY_NAME + " directory");
		}
		
		else
		{
			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.getDefault()).format(new Date());
			// photoName changes even when no file is returned. The name has second precision, so
			// two photos taken in the same second get the same name.
			photoName = "photo bordereau_"+timeStamp+".jpg";
			if (type == MEDIA_TYPE_IMAGE) 
			{
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ photoName);
			} 
		}

		return mediaFile;
	}

	/**
	 * A captured photo sets the action to "Deposit" and shows that action's rows, where the photo
	 * belongs, before the preview is shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// if the result is capturing Image
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {


			if (resultCode == RESULT_OK) {


				// successfully captured the image
				// display it in image view


				ET_actionPlan.setText("Deposit");
				showHideActPlanDetails(ET_actionPlan.getText().toString());
				previewCapturedImage();
			} 
			else if (resultCode == RESULT_CANCELED) 
			{
				// user cancelled Image capture
				Toast.makeText(getApplicationContext(), "User cancelled image capture",Toast.LENGTH_SHORT).show();
			} 


			else {
				// failed to capture image
				Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image",Toast.LENGTH_SHORT).show();
			}
		} 
	}


	private void previewCapturedImage() {
		try {
			IV_Photo.setVisibility(View.VISIBLE);

			BitmapFactory.Options options = new BitmapFactory.Options();

			// inSampleSize 2 halves the width and height, so the decoded bitmap uses a quarter of
			// the pixels.
			options.inSampleSize = 2;

			Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(),
					options);

			IV_Photo.setImageBitmap(bitmap);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}


	/**
	 * If GPS is on, this shows a wait notice and asks for GPS fixes every 0 ms and 0 m; otherwise
	 * it opens the location settings. Each fix overwrites Lat and Lon until onDestroy removes the
	 * listener.
	 */
	private void setupLocation() {

		LocationManager locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean statusOfGPS = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(statusOfGPS == true){

			getDisplayAlertGps();

			// One listener serves every tap, so a second tap does not add another.
			if(locationListener == null) locationListener = new LocationListener() {
				public void onLocationChanged(Location location) {
					showLocation(location);
				}

				public void onProviderDisabled(String provider){}
				public void onProviderEnabled(String provider){ }
				public void onStatusChanged(String provider, int status,
						Bundle extras){ }
			};

			// ajout du gps avec donnees actualisees sans delai ni distance minimum
			locManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 
					0, 
					0, 
					locationListener);


		}
		else
		{
			Toast.makeText(this, "activez votre gps d'abord", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		}



	}


	@Override
	protected void onDestroy()
	{
		// Stops the GPS updates that the GPS button started.
		if(locationListener != null)
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		super.onDestroy();
	}

	private void getDisplayAlertGps()
	{

		// The notice cannot be cancelled and only OK closes it; it does not wait for a fix.
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setCancelable(false);
		adb.setTitle("Gps");
		adb.setMessage("Veuillez patienter un moment pendant que nous tentons de récupérer vos positions gps");


		adb.setPositiveButton("OK", null);

		adb.show();
	}

	/**
	 * Writes into tvLat and tvLon, which belong to the form layout current when the fix arrives.
	 */
	protected void showLocation(Location location) {
		Lat = String.valueOf(location.getLatitude());
		Lon = String.valueOf(location.getLongitude());
		tvLat.setText(Lat);
		tvLon.setText(Lon);
	}

	/**
	 * Resets every tab to the unselected colours and then gives the current tab the swapped
	 * colours, the same scheme displayFormProspect applies at start.
	 */
	@Override
	public void onTabChanged(String arg0) {


		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){

			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.form_background));
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextColor(getResources().getColor(R.color.app_background));
		}


		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.app_background));
		TextView tv = (TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title);
		tv.setTextColor(getResources().getColor(R.color.form_background));


	}

}// Fin
