/*
 * Records card sales in one Activity that swaps between two layouts: a paged list of sold cards
 * and a single card form. onCreate opens the database and shows the list when it holds cards,
 * otherwise a blank form. Display records which screen is up so onBackPressed can choose what to
 * do, and cleCarte holds the key of the card being edited. The form can load a stored card, keeps
 * the total in step with the price fields, validates every field on save and then runs
 * SaveFormCarte with the collected ContentValues. LoadList appends further pages to the shared
 * listCarte while the user scrolls.
 */
package sn.boss.android.gescom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.UUID;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.tools.CustomizedList;
import sn.boss.android.gescom.tools.DataList;
import sn.boss.android.gescom.tools.DateChoice;
import sn.boss.android.gescom.tools.SaveFormCarte;
import sn.boss.android.gescom.tools.Utils;
import sn.boss.android.gescom.tools.ViewList;

public class VenteCarte extends Activity implements OnClickListener{
	
	/**
	 * Form fields, bound again by findViewById each time displayFormCarte sets the form layout;
	 * they are null until the form has been shown once.
	 */
	private EditText ET_CustomerID,ET_Pan,ET_CustomerID_Conf,ET_Pan_Conf,ET_Nom,ET_Nom_Mere;
	private EditText ET_Prenom,ET_DateNaiss,ET_TypePiece,ET_NumPiece,ET_DateDeliv,ET_Tel;
	private EditText ET_Email,ET_Profession,ET_Adresse,ET_Region,ET_Ville;
	private EditText ET_Prix,ET_Montant_Verser,ET_total_Encaisser, ET_TEL_IND;
	/**
	 * Collapsible form sections whose visibility toggle_contents flips.
	 */
	private LinearLayout ll_client,ll_transactions,ll_info_carte;

	/**
	 * Current screen: compared against DisplayList (1) and DisplayForm (2); 0 means no screen has
	 * been built yet.
	 */
	private int Display = 0;
	private int DisplayList = 1;
	private int DisplayForm = 2;
	/**
	 * Key of the card on the form, empty for a new card; onBackPressed and the save path call
	 * isEmpty on it, so it is assigned before Display becomes DisplayForm.
	 */
	private String cleCarte;
	/**
	 * Paging wrapper around the list view, rebuilt by every call to displayListCartes and shared
	 * with LoadList.
	 */
	private DataList listCarte;
	private GescomDb gesDB; 
	/**
	 * Activity reference used as the dialog context inside the anonymous listeners, where this
	 * would be the listener.
	 */
	private Activity _activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		_activity = this;
		// ouvre la base de données 
		gesDB = new GescomDb(this);		 
		
		// A database with no cards goes straight to an empty form, because an empty list would
		// have nothing to select.
		if(gesDB.getCountListCarte() > 0){ displayListCartes(); } 
		else { displayFormCarte(""); } 
	}
	
	/**
	 * Maps the tapped toggle button to its section and flips that section between shown and gone;
	 * only the three listed button ids are mapped.
	 */
	public void toggle_contents(View v){
        LinearLayout ll = null;
        switch (v.getId()) {
        case R.id.BT_toggle_infoCarte:
            ll = ll_info_carte;
            break;
        case R.id.BT_toggle_client:
            ll = ll_client;
            break;
        case R.id.BT_toggle_transactions:
            ll = ll_transactions;
            break;
        } 
        // isShown is false when the section or any ancestor is hidden, so such a section is set
        // VISIBLE.
        ll.setVisibility(ll.isShown() ? View.GONE : View.VISIBLE);
    }
	
	

	@Override
	public void onBackPressed() {
		// On the form, a new card asks before quitting, and an existing card returns to the list
		// when the list has cards; otherwise the press does nothing. On any other screen the
		// Activity finishes.
		if(Display == DisplayForm){
			// si le formulaire n'a pas été enregistré
			if(cleCarte.isEmpty()){ Utils.getDisplayQuit(this,"Quitter le formulaire?"); }  
			else if(gesDB.getCountListCarte() > 0){ displayListCartes(); }
		} else {
			finish();
		}
	}
	
	private void displayListCartes(){
		Display = DisplayList;
		
		// Clears the static saved flag so the next form's save is not blocked by the already-saved
		// check in onClick.
		SaveFormCarte.formSaved = false; 
		// Replaces the whole view tree, so form views from an earlier form are detached and will
		// be bound again later.
		setContentView(R.layout.carte_list); 
	
		Utils.setTextView(this,R.id.title,"Liste des cartes vendues");
		
		ImageView add = (ImageView) findViewById(R.id.iv_add);
		add.setOnClickListener(this);
		
		// Gives the wrapper the total row count, then loads the first batch from the query that
		// listCarte.getForm() returns.
		listCarte = new DataList(this,((ListView) findViewById(R.id.LV_ListCarte)));
		listCarte.setNbData(gesDB.getCountListCarte());
		listCarte.setList(new CustomizedList(this,gesDB.getListCarte(listCarte.getForm()))); 
		
		listCarte.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) { 
				// Each row is a ViewList whose Cle key opens that card on the form for editing.
				ViewList choix = (ViewList) arg0.getItemAtPosition(position); 		
				displayFormCarte(choix.Cle);
			} 
		}); 
		
		listCarte.LV.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				// isLoading decides from the last visible position and the item count whether
				// another batch is due; LoadList fetches it off the UI thread.
				if(listCarte.isLoading(firstVisibleItem+visibleItemCount,totalItemCount)){
					new LoadList().execute(); 
				} 
			}
		});
	}
	
	/**
	 * Builds the form for the given key, where an empty string means a new card; the key is stored
	 * before any view is set up.
	 */
	private void displayFormCarte(String cleCarte){
		this.cleCarte= cleCarte; 
		Display = DisplayForm;
		
		setContentView(R.layout.carte_form);
		
		ll_client = (LinearLayout) findViewById(R.id.ll_client);
		ll_transactions = (LinearLayout) findViewById(R.id.ll_transaction);
		ll_info_carte = (LinearLayout) findViewById(R.id.ll_info_carte); 
		
		ET_CustomerID = (EditText) findViewById(R.id.ET_carte_customerID);
		ET_Pan = (EditText) findViewById(R.id.ET_carte_pan);
		ET_CustomerID_Conf = (EditText) findViewById(R.id.ET_carte_customerID_conf);
		ET_Pan_Conf = (EditText) findViewById(R.id.ET_carte_pan_conf);
		ET_Nom = (EditText) findViewById(R.id.ET_carte_nom);
		ET_Prenom = (EditText) findViewById(R.id.ET_carte_prenom);
		ET_Nom_Mere = (EditText) findViewById(R.id.ET_carte_nom_mere);
		ET_DateNaiss = (EditText) findViewById(R.id.ET_carte_naissance);
		ET_TypePiece = (EditText) findViewById(R.id.ET_carte_type_piece);
		ET_NumPiece = (EditText) findViewById(R.id.ET_carte_num_piece);
		ET_DateDeliv = (EditText) findViewById(R.id.ET_carte_piece_date_delivrance);
		ET_Tel = (EditText) findViewById(R.id.ET_carte_telephone);
		ET_TEL_IND = (EditText) findViewById(R.id.ET_carte_telephone_indicatif); 
		ET_Profession = (EditText) findViewById(R.id.ET_carte_prefession);
		ET_Email = (EditText) findViewById(R.id.ET_carte_email);
		ET_Adresse = (EditText) findViewById(R.id.ET_carte_adresse);
		ET_Region = (EditText) findViewById(R.id.ET_carte_region);
		ET_Ville = (EditText) findViewById(R.id.ET_carte_ville);
		ET_Prix = (EditText) findViewById(R.id.ET_carte_prix);
		ET_Montant_Verser = (EditText) findViewById(R.id.ET_carte_montant_verser);
		ET_total_Encaisser = (EditText) findViewById(R.id.ET_carte_total_encaisser);
		
		// The piece type is picked from a dialog rather than typed: the field is not focusable, so
		// no keyboard opens, and it starts at the first array entry.
		final String[] typePiece = getResources().getStringArray(R.array.typePiece);
		ET_TypePiece.setFocusable(false);
		ET_TypePiece.setText(typePiece[0]);
		ET_TypePiece.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.arrow_down),null);
		ET_TypePiece.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("Type de pièce ");
                builder.setItems(typePiece, new DialogInterface.OnClickListener() {
                	@Override
      			  	public void onClick(DialogInterface dialog, int pos) {
      			  		ET_TypePiece.setText(typePiece[pos]); 
      				}
      			});
                AlertDialog alert = builder.create();
                alert.show();

			}
		});
		
		
    	 // One watcher is shared by the price and paid fields, so an edit to either recomputes the
    	 // total.
    	 TextWatcher textWatcher = new TextWatcher() { 
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				} 
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
				} 
				@Override
				public void afterTextChanged(Editable s) {
					calculateResult();
				}
			};
			
		ET_Prix.addTextChangedListener(textWatcher);
		ET_Montant_Verser.addTextChangedListener(textWatcher);
	
		// Regions are read once per form build. Picking a region loads its departments, sets the
		// city to the first one and only then gives the city field its picker, so the city cannot
		// be chosen before a region.
		final String[] regions = gesDB.getListRegion();
		ET_Region.setFocusable(false);
		ET_Ville.setFocusable(false);
		ET_Region.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.arrow_down),null);
		ET_Region.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("Région ");
				builder.setItems(regions, new DialogInterface.OnClickListener() {
					@Override
			  		public void onClick(DialogInterface dialog, int pos) {
			  			ET_Region.setText(regions[pos]);
											
						// Each region choice attaches a new city listener that holds that region's
						// department array, replacing the earlier one.
						final  String[] departements = gesDB.getRegionDpt(ET_Region.getText().toString());
						ET_Ville.setText(departements[0]);
						ET_Ville.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.arrow_down),null); 
					  	ET_Ville.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
								builder.setTitle("Ville ");
								builder.setItems(departements, new DialogInterface.OnClickListener() {
						  			@Override
					  				public void onClick(DialogInterface dialog, int pos) {
							  			ET_Ville.setText(departements[pos]);
									}});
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
		// Editing an existing card fills every field from the stored record; the confirmation
		// fields get the same values, so the match checks pass when the form is saved again.
		if((cleCarte != null) && (!cleCarte.isEmpty())){			
			ContentValues cv = gesDB.getCarteInfo(cleCarte);
			
			Utils.setTextView(this,R.id.ET_carte_customerID, cv.getAsString("customerID"));
			Utils.setTextView(this,R.id.ET_carte_pan, cv.getAsString("pan"));
			Utils.setTextView(this,R.id.ET_carte_customerID_conf, cv.getAsString("customerID"));
			Utils.setTextView(this,R.id.ET_carte_pan_conf, cv.getAsString("pan"));
			Utils.setTextView(this,R.id.ET_carte_nom, cv.getAsString("nomClient"));
			Utils.setTextView(this,R.id.ET_carte_prenom, cv.getAsString("prenomClient"));
			Utils.setTextView(this,R.id.ET_carte_nom_mere, cv.getAsString("nomMere"));
			Utils.setTextView(this,R.id.ET_carte_type_piece, cv.getAsString("typePiece"));
			Utils.setTextView(this,R.id.ET_carte_num_piece, cv.getAsString("numeroPiece"));
			
			// Stored numbers are the prefix plus the number (see the save path); a 14-character
			// value has its first 5 characters dropped, leaving 9 for the phone field. Other
			// lengths are shown as stored.
			String numTel = cv.getAsString("numTelephone");
			if ((numTel != null) && (! numTel.isEmpty()) && (numTel.length() == 14)){
				numTel = numTel.substring(5); 
			} 
			Utils.setTextView(this,R.id.ET_carte_telephone, numTel);

			Utils.setTextView(this,R.id.ET_carte_prefession, cv.getAsString("prefession"));
			Utils.setTextView(this,R.id.ET_carte_email, cv.getAsString("email"));
			Utils.setTextView(this,R.id.ET_carte_adresse, cv.getAsString("adresse"));
			Utils.setTextView(this,R.id.ET_carte_region, cv.getAsString("region"));
			Utils.setTextView(this,R.id.ET_carte_ville, cv.getAsString("ville"));
			// The stored total is written after price and paid, so it is the value that remains if
			// those writes fire the watcher.
			Utils.setTextView(this,R.id.ET_carte_prix, cv.getAsString("prixCarte"));
			Utils.setTextView(this,R.id.ET_carte_montant_verser, cv.getAsString("montantVerser"));
			Utils.setTextView(this,R.id.ET_carte_total_encaisser, cv.getAsString("totalEncaisser"));
			
			// The date field is filled only when getDateAndTime gives exactly two parts, and then
			// only with the date part; otherwise the field is left unchanged.
			String[] dateNaissanceClient = Utils.getDateAndTime(cv.getAsString("dateNaissanceClient"));
			if((dateNaissanceClient != null) && (dateNaissanceClient.length == 2)){ Utils.setTextView(this,R.id.ET_carte_naissance,dateNaissanceClient[0]); }
			String[] dateDelivrance = Utils.getDateAndTime(cv.getAsString("dateDelivrance"));
	    	if((dateDelivrance != null) && (dateDelivrance.length == 2)){ Utils.setTextView(this,R.id.ET_carte_piece_date_delivrance,dateDelivrance[0]); } 		
		}
		
		// Both date buttons and the save area are handled by this Activity's onClick.
		ImageButton ib = (ImageButton) findViewById(R.id.ib_date_naissance);
		ib.setOnClickListener(this);
		
		ImageButton ib1 = (ImageButton) findViewById(R.id.ib_date_delivrance);
		ib1.setOnClickListener(this);
		
		// bouton : enregistrer le formulaire
		LinearLayout save = (LinearLayout) findViewById(R.id.LL_save_form); 
		save.setOnClickListener(this);

	}

	/**
	 * The total is the price plus the amount paid, e.g. "5000" and "2000" give "7000.0". If either
	 * field is empty or not a number, such as "." alone, the total is left unchanged.
	 */
	private void calculateResult() throws NumberFormatException{
		// Retrieve values from the price and amount fields.
		Editable editableValue1 = ET_Prix.getText();
		Editable editableValue2 = ET_Montant_Verser.getText();
		
		// Only perform if EditText is not null
		if((editableValue1 != null) && (editableValue2 != null)){
			// Only perform  if EditText is not empty.
			if((!editableValue1.toString().isEmpty()) && (!editableValue2.toString().isEmpty())) {
								
				// Parse to primitives
				try {
					double value1 = Double.parseDouble(editableValue1.toString());
					double value2 = Double.parseDouble(editableValue2.toString());
					double result = value1 + value2;

					// Set as text to the result EditText.
					ET_total_Encaisser.setText(String.valueOf(result));
				} catch (NumberFormatException e) {}
			}
		}
	}
	
	/**
	 * Dispatches on the clicked view's id: the date pickers, the add icon on the list and the save
	 * area on the form.
	 */
	@Override
	public void onClick(View v) {
		int IdView = v.getId();
		
		if(IdView == R.id.ib_date_naissance){
			EditText et = (EditText) findViewById(R.id.ET_carte_naissance);
	    	// DateChoice gets the target field and its current text, so a date already entered is
	    	// used as the starting value.
	    	new DateChoice(this,et,et.getText().toString());
		} else if(IdView == R.id.ib_date_delivrance){
			EditText et = (EditText) findViewById(R.id.ET_carte_piece_date_delivrance);
	    	new DateChoice(this,et,et.getText().toString());
		} else if(IdView == R.id.iv_add){
			displayFormCarte("");
		} else if(IdView == R.id.LL_save_form){
			
			// sauvegarde du  Formulaire  + vérification des champs  
			String customerID, pan,customerIDConf,panConf,nom,nomMere,prenom,dateNaiss,typePiece,
			numPiece,dateDeliv,tel,email,profession,adresse,region,ville,prix,
			montantVerser,totalEncaisser; 
			// Gathers one line per empty required field, so a single alert lists every missing
			// field at once.
			String errValidation = ""; 
	
			customerID = ET_CustomerID.getText().toString();
			pan = ET_Pan.getText().toString();customerIDConf = ET_CustomerID_Conf.getText().toString();
			panConf = ET_Pan_Conf.getText().toString();nom = ET_Nom.getText().toString();
			nomMere = ET_Nom_Mere.getText().toString();
			prenom = ET_Prenom.getText().toString();dateNaiss = ET_DateNaiss.getText().toString();
			typePiece = ET_TypePiece.getText().toString();
			numPiece = ET_NumPiece.getText().toString();
			dateDeliv = ET_DateDeliv.getText().toString();tel = ET_Tel.getText().toString();
			email = ET_Email.getText().toString();
			profession = ET_Profession.getText().toString(); adresse = ET_Adresse.getText().toString();
			region = ET_Region.getText().toString();
			ville = ET_Ville.getText().toString(); prix = ET_Prix.getText().toString();
			montantVerser = ET_Montant_Verser.getText().toString();
			totalEncaisser = ET_total_Encaisser.getText().toString();
			
			// The two confirmation fields are not tested for emptiness; they are compared only
			// after all required fields are present.
			if(customerID.isEmpty())   errValidation += "\n *CustomerID";
			if(pan.isEmpty())   errValidation += "\n *Pan";
			if(nom.isEmpty())  errValidation += "\n *Nom";
			if(prenom.isEmpty())  errValidation += "\n *Prenom";
			if(nomMere.isEmpty())  errValidation += "\n *Nom Mère";
			if(dateNaiss.isEmpty())   errValidation += "\n *Date de Naisssance";
			if(dateDeliv.isEmpty())   errValidation += "\n *Date de délivrance";
			if(typePiece.isEmpty())   errValidation += "\n *Type de pièce";
			if(numPiece.isEmpty())   errValidation += "\n *Num de pièce";
			if(tel.isEmpty())   errValidation += "\n *Téléphone";
			if(email.isEmpty())  errValidation += "\n *Email";
			if(profession.isEmpty())  errValidation += "\n *Profession";
			if(adresse.isEmpty())   errValidation += "\n *Adresse";
			if(region.isEmpty())   errValidation += "\n *Région";
			if(ville.isEmpty())  errValidation += "\n *Ville";
			if(prix.isEmpty()) errValidation += "\n *Prix carte";
			if(montantVerser.isEmpty()) errValidation += "\n *Montant à verser";
			if(totalEncaisser.isEmpty()) errValidation += "\n *Total à encaisser";

			// The checks run in order and stop at the first failure: missing fields, customer ID
			// mismatch, PAN mismatch, then the static saved flag.
			if(!errValidation.isEmpty()){ 
				Utils.getDisplayAlerteError(this,"Validation","Merci de corriger le formulaire:"+errValidation);   
			} 
			else if(!customerID.equals(customerIDConf)){ 
				Utils.getDisplayAlerteError(this,"Validation","Les customerId saisis ne sont pas identiques");
			}
			else if(!pan.equals(panConf)){
				Utils.getDisplayAlerteError(this,"Validation","Les pan saisis ne sont pas identiques");
			}
			else if(SaveFormCarte.formSaved){ 
				Toast.makeText(_activity,"Dèja enregistré",Toast.LENGTH_SHORT).show();
			} 
			else {  
				
				// la date est au format : jj-mm-aaaa 
				String[] tab_date_naissance = dateNaiss.split("-");
				// Reorders jj-mm-aaaa into aaaa-mm-jj, e.g. 25-12-1990 becomes 1990-12-25, before
				// midnight is appended for getDateTime. A date typed without dashes is kept as typed
				// and, like any date getDateTime cannot read, stored unconverted.
				String date_naissance = (tab_date_naissance.length < 3) ? dateNaiss : tab_date_naissance[2]+"-"+tab_date_naissance[1]+"-"+tab_date_naissance[0];
				
				// la date est au format : jj-mm-aaaa 
				String[] tab_date_delivr = dateDeliv.split("-");
				// The issue date is reordered from jj-mm-aaaa to aaaa-mm-jj in the same way as the
				// birth date, e.g. 03-07-2015 becomes 2015-07-03.
				String date_delivrance = (tab_date_delivr.length < 3) ? dateDeliv : tab_date_delivr[2]+"-"+tab_date_delivr[1]+"-"+tab_date_delivr[0];
		
				
				// préparaion des valeurs à enregistrer
				ContentValues contentValues = new ContentValues(); 
				
				// A new card gets a random UUID key; an edited card reuses its existing key.
				contentValues.put("cleCarte",(!cleCarte.isEmpty())? cleCarte : UUID.randomUUID().toString());
				contentValues.put("customerID",customerID);
				contentValues.put("pan",pan);
				contentValues.put("nomClient",nom);
				contentValues.put("nomMere",nomMere);
				contentValues.put("prenomClient",prenom);
				contentValues.put("dateNaissanceClient",Utils.getDateTime(date_naissance +" "+"00:00:00")); 
				contentValues.put("typePiece",typePiece); 
				contentValues.put("numeroPiece",numPiece);
				contentValues.put("dateDelivrance",Utils.getDateTime(date_delivrance +" "+"00:00:00")); 
				// The prefix is stored in front of the number; this is the combined value that
				// loading a card trims back.
				contentValues.put("numTelephone", ET_TEL_IND.getText().toString()+ tel);
				contentValues.put("prefession",profession);
				contentValues.put("email",email);
				contentValues.put("adresse",adresse);
				contentValues.put("region",region);
				contentValues.put("ville",ville);
				contentValues.put("prixCarte",prix);
				contentValues.put("montantVerser",montantVerser);
				contentValues.put("totalEncaisser",totalEncaisser); 

				// Passes the key column, the "cartes" table, the user id and the values. The user
				// id comes from the stored "USER_ID" string with default "1"; parseInt throws
				// NumberFormatException if that string is not an integer.
				SaveFormCarte saveForm = new SaveFormCarte(this, "cleCarte", "cartes",Integer.parseInt(Utils.getString(_activity,"USER_ID","1")),contentValues,gesDB);
				saveForm.execute();
			}
		}
	}

	/**
	 * Loads the next page: doInBackground advances the wrapper's cursor and appends the new rows
	 * on a worker thread, and onPostExecute hands the grown list back on the UI thread.
	 */
	class LoadList extends AsyncTask<Void, Void, CustomizedList> {

		@Override
		protected CustomizedList doInBackground(Void... param) {
			// The cursor is advanced before the query is built, so each run asks for the batch
			// after the rows already shown.
			listCarte.setCursorNext(); 
			listCarte.addList(gesDB.getListCarte(listCarte.getForm()));
			return listCarte.list;
		}

		@Override
		protected void onPostExecute(CustomizedList result) {
			// endLoading runs on the UI thread, where the list view may be updated.
			listCarte.endLoading(result);
			
			// appel au GC 
			System.gc();  
		}
	}
}
