/*
 * Manages card deliveries with two screens: a paged list of stored deliveries and an entry form.
 * The screens are swapped with setContentView, and the Display field records which one is showing,
 * so the back key and onClick can tell them apart. Opening the form sets cleLivraison and re-binds
 * every Et_ field; the save branches of onClick read those fields, so the form must be displayed
 * before they run. Each save builds ContentValues and hands them to SaveLivraisonCarte. The static
 * SaveLivraisonCarte.formSaved flag is reset each time either screen is built.
 */
package sn.boss.android.gescom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.UUID;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.tools.CustomizedList;
import sn.boss.android.gescom.tools.DataList;
import sn.boss.android.gescom.tools.SaveLivraisonCarte;
import sn.boss.android.gescom.tools.Utils;
import sn.boss.android.gescom.tools.ViewList;

public class LivraisonCarte extends Activity implements View.OnClickListener{
	/**
	 * Display holds the current screen and is compared with the two mode values; it stays 0 until
	 * onCreate builds the first screen.
	 */
	private int Display=0,DisplayList=1,DisplayForm=2; 
    private Activity _activity;
    private GescomDb gesDB;
    private EditText  Et_Adresse,Et_CustomerID_deb,Et_CustomerID_fin,Et_NumTrans,Et_NumTel,Et_Region,Et_Ville,Et_mini,Et_midi,Et_maxi,Et_junior,Et_ca ;
    /**
     * Key of the delivery shown in the form, or an empty string for a new one. Only
     * displayFormLivraison sets it, and the form can only be reached through that method, so the
     * form-side code can call isEmpty on it.
     */
    private String cleLivraison;
    /**
     * Pager over the ListView of deliveries; it is rebuilt each time the list screen is shown and
     * is extended by LoadList.
     */
    private DataList listLivraison;

    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _activity=this;
        gesDB = new GescomDb(this);
        
        // The list is shown first only when at least one delivery is stored; otherwise a blank
        // form opens.
        if (gesDB.getCountListLivraison() > 0){
            displayListLivraison();
        }
        else{
        	displayFormLivraison("");
        	
        }
    }
	 /**
	  * On the form, a new entry asks before quitting, and an edited entry goes back to the list if
	  * any delivery exists. If an edited entry has no stored deliveries to return to, the key does
	  * nothing. On the list, the activity finishes.
	  */
	 public void onBackPressed() {
       
        if(Display==DisplayForm) {
       	 if(cleLivraison.isEmpty())
       		 Utils.getDisplayQuit(this, "Quitter le formulaire?");
       	 else if (gesDB.getCountListLivraison() > 0){
                displayListLivraison();
            }
       	}
       else
       	finish();
   }
	
	
	 
	    private void displayListLivraison(){
	    	Display=DisplayList;
	    	// Cleared here and on each new form, so only a second save of the same delivery form is
	    	// refused.
	    	SaveLivraisonCarte.formSaved=false;
	        setContentView(R.layout.livraison_list);
	        Utils.setTextView(this, R.id.title, "Liste livraison carte");
	        
	       ((ImageView) findViewById(R.id.iv_add)).setOnClickListener(this); 
	      ((Button)findViewById(R.id.bt_livraison_couche)).setOnClickListener(this);
	        // The first page is loaded from the query built by listLivraison.getForm(), and the
	        // total count is passed so the pager knows how many rows exist.
	        listLivraison = new DataList(this, (ListView) findViewById(R.id.LV_ListLivraison));
	        listLivraison.setNbData(gesDB.getCountListLivraison());
	        listLivraison.setList(new CustomizedList(this,gesDB.getListLivraison(listLivraison.getForm())));
	        listLivraison.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	           
	                // Each row is a ViewList, and its Cle opens the form in edit mode for that
	                // delivery.
	                ViewList choix=(ViewList) arg0.getItemAtPosition(position);
	                displayFormLivraison(choix.Cle);

	            }
	        });


	        listLivraison.LV.setOnScrollListener(new AbsListView.OnScrollListener() {

	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	            }

	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	                                 int totalItemCount) {
	                // The index after the last visible row and the row total are passed to
	                // isLoading. When it returns true, the next page is fetched off the UI thread.
	                if (listLivraison.isLoading(firstVisibleItem+visibleItemCount,totalItemCount))
	                    new LoadList().execute();
	            }
	        });
	    }
	    
	    
	   /**
	    * Rebuilds the whole form layout on every call, so the EditText references are fetched
	    * again and earlier entries are dropped. An empty key gives a blank form; a non-empty key
	    * pre-fills the form from the stored delivery.
	    */
	   private void displayFormLivraison(String cleLivraison) {
	    	this.cleLivraison=cleLivraison;  
	        Display=DisplayForm;
	        SaveLivraisonCarte.formSaved=false;
	        setContentView(R.layout.livraison_form);
	        
	         Et_Adresse=(EditText) findViewById(R.id.ET_livraison_adresse);
		     Et_CustomerID_deb=(EditText) findViewById(R.id.ET_livraison_customerId_deb);
		     Et_CustomerID_fin=(EditText) findViewById(R.id.ET_livraison_customerId_fin);
		     Et_NumTel=(EditText) findViewById(R.id.ET_livraison_numTel);
		     Et_NumTrans=(EditText) findViewById(R.id.ET_livraison_num_trans);
		     Et_Region=(EditText) findViewById(R.id.ET_livraison_region);
		     Et_Ville=(EditText) findViewById(R.id.ET_livraison_ville);
		     Et_mini=(EditText)findViewById(R.id.ET_mini);
			 Et_midi=(EditText)findViewById(R.id.ET_midi);
			 Et_maxi=(EditText)findViewById(R.id.ET_maxi);
			 Et_junior=(EditText)findViewById(R.id.ET_junior);
			 Et_ca=(EditText)findViewById(R.id.ET_ca);
	        
		   // Choices offered by the dialog opened from the Et_Region field.
		   final String [] typePdv = new String [] {"BoutDet","BoutGros","BoutDemiGros","Cos","Pharm","Superet","Bambi"};
	       // Both fields are not focusable, so tapping them opens the choice dialogs instead of
	       // the keyboard, and their text is set only from the arrays.
	       Et_Region.setFocusable(false);
	       Et_Ville.setFocusable(false);
	       Et_Region.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.arrow_down), null);

	       Et_Region.setOnClickListener(new  View.OnClickListener(){
	    	   
	      			@Override
	   			public void onClick(View v) {
	   			
	   				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
	   				   builder.setTitle("Type de point de vente ");
	   				   builder.setItems(typePdv,new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int pos) {
									// pos indexes the same array that supplied the items, so
									// tapping the second entry gives pos 1 and writes "BoutGros".
									Et_Region.setText(typePdv[pos]);
									
									
								}
							});	
	   				   
	   				      AlertDialog alert = builder.create();
	   				      alert.show();
	   			}
		     
	     });
	       
	       final String [] typesVisite = new String [] {"Pros","Vente","Suivi","Ref"};
	       Et_Ville.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.arrow_down), null);

	       Et_Ville.setOnClickListener(new  View.OnClickListener(){
	    	   
	      			@Override
	   			public void onClick(View v) {
	   			
	   				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
	   				   builder.setTitle("Type de visite ");
	   				   builder.setItems(typesVisite,new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int pos) {
									// The chosen visit type from typesVisite is written into
									// Et_Ville, for example pos 0 gives "Pros".
									Et_Ville.setText(typesVisite[pos]);
									
									
								}
							});	
	   				   
	   				      AlertDialog alert = builder.create();
	   				      alert.show();
	   			}
		     
	     });
	        
	        // Only the seven delivery fields are filled from the stored record. The mini, midi,
	        // maxi, junior and ca fields stay blank.
	        if(cleLivraison!=null && !cleLivraison.isEmpty())
	    	{
	    		  ContentValues cv =gesDB.getLivraisonInfo(cleLivraison);
	    		  Utils.setTextView(this, R.id.ET_livraison_adresse,cv.getAsString("adresse"));
	    		  Utils.setTextView(this, R.id.ET_livraison_customerId_deb,cv.getAsString("customerIdDeb"));
	    		  Utils.setTextView(this, R.id.ET_livraison_customerId_fin,cv.getAsString("customerIdFin"));
	    		  Utils.setTextView(this, R.id.ET_livraison_num_trans,cv.getAsString("numTrans"));
	    		  Utils.setTextView(this, R.id.ET_livraison_numTel,cv.getAsString("numTelContact"));
	    		  Utils.setTextView(this, R.id.ET_livraison_region,cv.getAsString("region"));
	    		  Utils.setTextView(this, R.id.ET_livraison_ville,cv.getAsString("ville"));
	    		
	    	}
	        ((LinearLayout)findViewById(R.id.LL_save_form)).setOnClickListener(this);
	        ((Button)findViewById(R.id.bt_livraison_couche)).setOnClickListener(this);
	      
	        
	   }	class LoadList extends AsyncTask<Void,Void,CustomizedList> {

        @Override
        protected CustomizedList doInBackground(Void... params) {
            // Runs on a worker thread: it moves the pager cursor, appends the next page to the
            // list and returns the combined list. onPostExecute then runs on the UI thread and
            // hands it to endLoading.
            listLivraison.setCursorNext();
            listLivraison.addList(gesDB.getListLivraison(listLivraison.getForm()));
            return listLivraison.list;
        }

        @Override
        protected void onPostExecute(CustomizedList result) {
            listLivraison.endLoading(result);
            System.gc();
        }
    }

	
   /**
    * The branch order matters: the list-mode test for bt_livraison_couche must come before the
    * form-mode save branch. Only that save branch reads the Et_ fields, and those fields are bound
    * only after displayFormLivraison has run.
    */
   public void onClick(View v) {
	             // On the list there is no form to read: the button opens a new one.
	             if(v.getId()==R.id.bt_livraison_couche && Display==DisplayList)
	                 displayFormLivraison("");
	             else if(v.getId()==R.id.bt_livraison_couche ){
	    	       // The twelve form fields are read into local values. These are later stored
	    	       // under the keys put below.
	    	       String adresseClient=Et_Adresse.getText().toString();
	   		       String secteur=Et_CustomerID_deb.getText().toString();
	   		       String prenom=Et_CustomerID_fin.getText().toString();
	   		       String nom=Et_NumTrans.getText().toString();
	   		       String numTelephone=Et_NumTel.getText().toString();
	   		       String typePDV=Et_Region.getText().toString();
	   		       String TypeVisite=Et_Ville.getText().toString();
	   		       String mini=Et_mini.getText().toString();
	   		       String midi=Et_midi.getText().toString();
	   		       String maxi=Et_maxi.getText().toString();
	   		       String junior=Et_junior.getText().toString();
	   		       String ca=Et_ca.getText().toString();
	   		        
	   		        // One line is added for each empty field, in field order. For example, if the
	   		        // address and mini are empty, the alert lists "\n * Adresse\n * mini" after
	   		        // the fixed message.
	   		        String errValidation="";
	        
	        	   if(adresseClient.isEmpty())
	            	   errValidation+="\n * Adresse";
	        	   if(secteur.isEmpty())
	            	   errValidation+="\n * Secteur";
	        	   if(nom.isEmpty())
	            	   errValidation+="\n * Nom";
	        	   if(prenom.isEmpty())
	            	   errValidation+="\n * Prenom";
	        	   if(numTelephone.isEmpty())
	            	   errValidation+="\n * Numero de Telephone";
	        	   if(typePDV.isEmpty())
	            	   errValidation+="\n * Type de PDV";
	        	   if(TypeVisite.isEmpty())
	            	   errValidation+="\n * Type de visite";
	        	   if(mini.isEmpty())
	            	   errValidation+="\n * mini";
	        	   if(midi.isEmpty())
	            	   errValidation+="\n * midi";
	        	   if(maxi.isEmpty())
	            	   errValidation+="\n * maxi";
	        	   if(junior.isEmpty())
	            	   errValidation+="\n * junior";
	        	   if(ca.isEmpty())
	            	   errValidation+="\n * Chifffre d'affaire";
	            
	            if(!errValidation.isEmpty())
	            	Utils.getDisplayAlerteError(this, "Validation", "Merci de corriger le formulaire:"+errValidation);
	            else{
	            	ContentValues contentValues=new ContentValues();
	            	String cle;
	            	// An edited delivery keeps its key; a new entry gets a random UUID string.
	            	if(!cleLivraison.isEmpty())
	                	cle=cleLivraison;
	                else
	                	cle=UUID.randomUUID().toString();
	            	  contentValues.put("cleCalinex", cle);
	            	  contentValues.put("adresse", adresseClient);
	            	  contentValues.put("secteur", secteur);
	            	  contentValues.put("nom", nom);
	            	  contentValues.put("prenom", prenom);
	            	  contentValues.put("telephone", numTelephone);
	            	  contentValues.put("typePDV", typePDV);
	            	  contentValues.put("TypeVisite", TypeVisite);
	            	  contentValues.put("mini", mini);
	            	  contentValues.put("midi", midi);
	            	  contentValues.put("maxi", maxi);
	            	  contentValues.put("junior", junior);
	            	  contentValues.put("ca", ca);
	            	  // Every record saved from this branch carries the fixed type "C".
	            	  contentValues.put("type", "C");
	            	  
	            	// The user id is read from Utils.getString with the default "1" and parsed
	            	// with Integer.parseInt. A stored value that is not a whole number throws
	            	// NumberFormatException here.
	            	new SaveLivraisonCarte(this,"cleCalinex","calinex",Integer.parseInt(Utils.getString(_activity, "USER_ID", "1")),contentValues,gesDB).execute();
	            	// Only a sale handed to the save empties the form; after the validation alert the
	            	// entries stay.
	            	displayFormLivraison("");
	            }
	            
	           
	        }
	        
	        else if(v.getId()==R.id.iv_add)
	        	displayFormLivraison("");
	        else if(v.getId()==R.id.LL_save_form){
	        	
		        // This is the delivery save: it uses only the seven delivery fields and its own
		        // validation labels.
		        String adresse=Et_Adresse.getText().toString();
		        String customerIdDeb=Et_CustomerID_deb.getText().toString();
		        String customerIdFin=Et_CustomerID_fin.getText().toString();
		        String numTrans=Et_NumTrans.getText().toString();
		        String numTel=Et_NumTel.getText().toString();
		        String region=Et_Region.getText().toString();
		        String ville=Et_Ville.getText().toString();
		        String errValidation="";
		            if(adresse.isEmpty())
		            	errValidation+="\n *Adresse";
		            if(customerIdDeb.isEmpty())
		            	errValidation+="\n *CustomerId debut";
		            if(customerIdFin.isEmpty())
		            	errValidation+="\n *CustomerId fin";
		            if(numTrans.isEmpty())
		            	errValidation+="\n *Num transaction";
		            if(numTel.isEmpty())
		            	errValidation+="\n *Num de Tel";
		            if(region.isEmpty())
		            	errValidation+="\n *Région";
		            if(ville.isEmpty())
		            	errValidation+="\n *Ville";
		            if(!errValidation.isEmpty())
		            	Utils.getDisplayAlerteError(this, "Validation", "Merci de corriger le formulaire:"+errValidation);
		            else{
		    		// This check runs only after every field is non-empty. Both ids are parsed as
		    		// long, so text like "12a" throws NumberFormatException. Start 500 with end
		    		// 300 is rejected; equal ids pass.
		    		if(Long.parseLong(customerIdDeb) > Long.parseLong(customerIdFin))
		    			Utils.getDisplayAlerteError(this, "Validation", "customerID de fin doit être supérieur à celui de début");
		    		else{	
		            	
		    			// The flag is cleared each time a screen is built, so it decides whether
		    			// this form has already been handed to the save.
		    			if(SaveLivraisonCarte.formSaved)
		            	{
		            		    	 
		   		 		Toast.makeText(_activity, "Déja enregistré", Toast.LENGTH_SHORT).show();
		            		  
		            	}
		    			else{
				            ContentValues contentValues=new ContentValues();
				            // Editing keeps the existing key, so the same delivery is saved again;
				            // a new form gets a fresh UUID.
				            contentValues.put("cleLivraison",(!cleLivraison.isEmpty())?cleLivraison:UUID.randomUUID().toString());
				            contentValues.put("customerIdDeb",customerIdDeb);
				            contentValues.put("customerIdFin",customerIdFin);
				            contentValues.put("numTelContact",numTel);
				            contentValues.put("adresse", adresse);
				            contentValues.put("numTrans", numTrans);
				            contentValues.put("ville", ville);
				            contentValues.put("region", region);
				            // Unlike the other save branch, the form stays on screen after saving,
				            // so a second tap is caught by the formSaved check.
				            new SaveLivraisonCarte(this,"cleLivraison","livraison",Integer.parseInt(Utils.getString(_activity, "USER_ID", "1")),contentValues,gesDB).execute();
		            	
		            }
			            
			           
		            }
	        }
	        }

	         
	           
		}


}
