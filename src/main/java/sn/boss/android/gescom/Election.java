/*
 * The activity collects a polling-station location and up to five list results, then sends each
 * result to a server in the background. The location is picked through chained dialogs that go
 * region, then department, then commune, then polling place. Each choice reloads the next level's
 * choices from the local database and clears the lower fields. The candidats and positions arrays
 * record which list each picker slot holds and its 1-based position in that list, and selected()
 * checks them so one list cannot fill two slots. onClick validates the form and starts one
 * HandleVote task per filled slot, or a HandleNews task for the news form; both tasks report
 * outcomes through toasts and through mHandler via setWaitMsg.
 */
package sn.boss.android.gescom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.entity.ProduitTradex;
import sn.boss.android.gescom.entity.VoteResponse;
import sn.boss.android.gescom.http.GescomHttp;
import sn.boss.android.gescom.tools.CustomizedList;
import sn.boss.android.gescom.tools.DataList;
import sn.boss.android.gescom.tools.Utils;

public class Election extends Activity implements OnClickListener, OnTabChangeListener{

    LinearLayout ll_newAction, ll_histo, ll_produits;
    LinearLayout parentLayout;
   
  	/**
  	 * Local database opened in onCreate; it supplies the candidate list and every level of the
  	 * location hierarchy.
  	 */
  	GescomDb gesDB;
    
    /**
     * liste holds the candidate list names; regions through lieux hold the choices for each
     * location level. departements, communes and lieux are replaced each time the level above is
     * picked, so a picker shows the children of the latest parent choice.
     */
    String[] liste, regions, departements, communes, lieux;

    DataList listProspect;

    DataList listActions;
    int Display=0, DisplayList = 1, DisplayForm = 2;
    /**
     * autreSolution accumulates the labels ticked in the multi-choice dialog, each followed by
     * ';'. photoName is overwritten by getOutputMediaFile with the last generated file name.
     */
    String cleProspect, cleActionPlan="",  
    	   autreSolution="", photoName="";
    LinearLayout[] lLayout;
    EditText ET_actionPlan;
    ImageView IV_Photo;
    EditText[] edCA;
    EditText[] edQuantites;
    /**
     * The only type value for which getOutputMediaFile builds a File; any other value makes it
     * return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Used as the log tag and inside the log text when the photo directory cannot be created.
     */
    private static final String IMAGE_DIRECTORY_NAME = "photo";

    boolean fromMap=false;
    
    /**
     * Slot i (0 to 4) of candidats holds the list name chosen in the i-th picker, and positions[i]
     * holds its 1-based index in liste as a string. An empty string means the slot has no choice
     * yet.
     */
    String[] candidats = {"","","","",""};
    String[] positions = {"","","","",""};
    
    List<ProduitTradex> listeProduits = new ArrayList<ProduitTradex>();
    List<Integer> index = new ArrayList<Integer>();
    Boolean[] indexBoolean = new Boolean[50];
    Integer compteur=0;
    Double total = 0.0;
    EditText edMini,edJunior,edMaxi,edMidi;

    /**
     * Appended to the toast that is shown once the vote tasks have been started.
     */
    String message = "***";
    /**
     * What codes for mHandler: MSG_ERR when a task got no response at all, MSG_ERR_SERVER when the
     * server answered with a non-zero code.
     */
    private static final int MSG_ERR = 1;
    private static final int MSG_ERR_SERVER = 2;
    
    /**
     * mHandler dismisses this dialog before showing an error alert, but only when it exists and is
     * showing.
     */
    private ProgressDialog mProgressDialog;
    
    /**
     * Reference to this activity, used as the Context inside anonymous listeners and inner tasks,
     * where `this` would mean the inner object.
     */
    Activity _activity;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_activity = this;

		// The database must be opened before the two lists below are read, and both lists are
		// loaded before any picker can be tapped.
		gesDB = new GescomDb(this);
		    	
		// Loaded once for the activity's life, so the positions stored by the candidate pickers
		// keep pointing at the same entries.
		liste = gesDB.getList47();
	    regions = gesDB.getListRegionSn();
	    
	    setContentView(R.layout.election);

	    
	    Button bt = (Button) findViewById(R.id.bt_valider);
	    bt.setOnClickListener(this);
	    bt = (Button) findViewById(R.id.bt_news);
	    bt.setOnClickListener(this);
	    
	    
	    final EditText ET_lieu = (EditText) findViewById(R.id.ET_lieu);

		// Non-focusable, so a tap does not bring up the keyboard; the text comes only from a
		// dialog choice, and the down-arrow drawable marks the field as a picker.
		ET_lieu.setFocusable(false);
		ET_lieu.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.arrow_down), null);
		
		 
		final EditText ET_commune = (EditText) findViewById(R.id.ET_commune);

		// Same picker setup as the polling-place field.
		ET_commune.setFocusable(false);
		ET_commune.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.arrow_down), null);
		
		final EditText ET_departements = (EditText) findViewById(R.id.ET_departement);
		// Same picker setup; this field gets its listener only after a region is chosen.
		ET_departements.setFocusable(false);
		ET_departements.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.arrow_down), null);
		
		final EditText ET_regions = (EditText) findViewById(R.id.ET_region);
		// Same picker setup; this is the only location field with a listener from the start.
		ET_regions.setFocusable(false);
		ET_regions.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.arrow_down), null);
		
	 // Until a region is picked, the department, commune and place fields have no click listener,
	 // so tapping them does nothing. Each lower listener is installed inside the choice handler of
	 // the level above.
	 ET_regions.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("LISTE DES REGIONS");

		        builder.setItems(regions, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int pos) {

		            	ET_regions.setText(regions[pos]);
		            	
		            	// A new region invalidates the department, commune and place chosen under
		            	// the old one, so all three are cleared.
		            	ET_departements.setText("");
		            	ET_commune.setText("");
		            	ET_lieu.setText("");

		            	final String reg = regions[pos];

		            	// The list for the chosen region is stored in the field before the
		            	// department listener is set. The listener reads the field when its dialog
		            	// opens, so it shows the latest region's departments.
		            	departements = gesDB.getListDepartements(reg);
		            	
		            	// Choosing another region replaces this listener, because a view keeps
		            	// only one click listener.
		            	ET_departements.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								final AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
								builder.setTitle("LISTE DES DEPARTEMENTS");

						        builder.setItems(departements, new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int pos) {

						            	ET_departements.setText(departements[pos]);
						            	// A new department clears only the levels below it; the
						            	// region text stays.
						            	ET_commune.setText("");
						            	ET_lieu.setText("");
						            	
						            	final String dep = departements[pos];

						            	// Loaded for the chosen department; the commune picker
						            	// reads the field when it opens.
						            	communes = gesDB.getListCommune(dep);
						            	
						            	ET_commune.setOnClickListener(new OnClickListener(){

											@Override
											public void onClick(View v) {
												final AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
												builder.setTitle("LISTE DES COMMUNES");

										        builder.setItems(communes, new DialogInterface.OnClickListener() {
										            public void onClick(DialogInterface dialog, int pos) {

										            	ET_commune.setText(communes[pos]);
										            	// Only the place depends on the commune, so it is
										            	// the only field cleared.
										            	ET_lieu.setText("");
										            	
										            	String com = communes[pos];

										            	// Loaded for the chosen commune; the place dialog
										            	// reads this field when it opens.
										            	lieux = gesDB.getListLieux(com);
										            	
										            	ET_lieu.setOnClickListener(new OnClickListener(){

															@Override
															public void onClick(View v) {
																final AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
																builder.setTitle("LISTE DES LIEUX DE VOTE");

														        builder.setItems(lieux, new DialogInterface.OnClickListener() {
														            public void onClick(DialogInterface dialog, int pos) {

														            	// Last level of the chain: it sets the place and
														            	// clears nothing.
														            	ET_lieu.setText(lieux[pos]);
														            }
														        });
														        final AlertDialog alert = builder.create();
														        alert.show();
															} 	
										            	});
										            	
										            }
										        });
										        final AlertDialog alert = builder.create();
										        alert.show();
											} 	
						            	});

						            }
						        });
						        final AlertDialog alert = builder.create();
						        alert.show();
							} 	
		            	});
		            	
		            }
		        });
		        final AlertDialog alert = builder.create();
		        alert.show();
			} 	
		});
		 
	

		// Five candidate pickers wired the same way; each writes its own slot index in candidats
		// and positions.
		final EditText[] ET_candidat = new EditText[5];
		ET_candidat[0] = (EditText) findViewById(R.id.ET_premier);
		ET_candidat[1] = (EditText) findViewById(R.id.ET_deuxieme);
		ET_candidat[2] = (EditText) findViewById(R.id.ET_troisieme);
		ET_candidat[3] = (EditText) findViewById(R.id.ET_quatrieme);
		ET_candidat[4] = (EditText) findViewById(R.id.ET_cinquieme);
		 
		ET_candidat[0].setFocusable(false);
		ET_candidat[0].setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.arrow_down), null);
		// Picking entry pos stores its name and pos+1; for example, tapping the first entry stores
		// position "1".
		ET_candidat[0].setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("LISTE LEGISLATIVES 2017");

		        builder.setItems(liste, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int pos) {
		            	// selected() checks all five slots, this one included, so picking again
		            	// the list already in this slot is also rejected and only shows the toast.
		            	if(!selected(liste[pos])) {
		            		ET_candidat[0].setText(liste[pos]);
		            		candidats[0] = liste[pos];
		            		positions[0] = ""+(pos+1);
		            	}
		            	else Toast.makeText(_activity, "Liste déja selectionnée !!!", Toast.LENGTH_LONG).show();
		            }
		        });
		        final AlertDialog alert = builder.create();
		        alert.show();
			} 	
		});
		
		// Same setup as slot 0, writing slot 1 of candidats and positions.
		ET_candidat[1].setFocusable(false);
		ET_candidat[1].setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.arrow_down), null);
		ET_candidat[1].setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("LISTE LEGISLATIVES 2017");

		        builder.setItems(liste, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int pos) {
		            	if(!selected(liste[pos])) {
		            		ET_candidat[1].setText(liste[pos]);
		            		candidats[1] = liste[pos];
		            		positions[1] = ""+(pos+1);
		            	}
		            	else Toast.makeText(_activity, "Liste déja selectionnée !!!", Toast.LENGTH_LONG).show();
		            }
		        });
		        final AlertDialog alert = builder.create();
		        alert.show();
			} 	
		});
		
		// Same setup as slot 0, writing slot 2.
		ET_candidat[2].setFocusable(false);
		ET_candidat[2].setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.arrow_down), null);
		ET_candidat[2].setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("LISTE LEGISLATIVES 2017");

		        builder.setItems(liste, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int pos) {
		            	if(!selected(liste[pos])) {
		            		ET_candidat[2].setText(liste[pos]);
		            		candidats[2] = liste[pos];
		            		positions[2] = ""+(pos+1);
		            	}
		            	else Toast.makeText(_activity, "Liste déja selectionnée !!!", Toast.LENGTH_LONG).show();
		            }
		        });
		        final AlertDialog alert = builder.create();
		        alert.show();
			} 	
		});
		
		// Same setup as slot 0, writing slot 3.
		ET_candidat[3].setFocusable(false);
		ET_candidat[3].setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.arrow_down), null);
		ET_candidat[3].setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("LISTE LEGISLATIVES 2017");

		        builder.setItems(liste, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int pos) {
		            	if(!selected(liste[pos])) {
		            		ET_candidat[3].setText(liste[pos]);
		            		candidats[3] = liste[pos];
		            		positions[3] = ""+(pos+1);
		            	}
		            	else Toast.makeText(_activity, "Liste déja selectionnée !!!", Toast.LENGTH_LONG).show();
		            }
		        });
		        final AlertDialog alert = builder.create();
		        alert.show();
			} 	
		});
		
		// Same setup as slot 0, writing slot 4.
		ET_candidat[4].setFocusable(false);
		ET_candidat[4].setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.arrow_down), null);
		ET_candidat[4].setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("LISTE LEGISLATIVES 2017");

		        builder.setItems(liste, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int pos) {
		            	if(!selected(liste[pos])) {
		            		ET_candidat[4].setText(liste[pos]);
		            		candidats[4] = liste[pos];
		            		positions[4] = ""+(pos+1);
		            	}
		            	else Toast.makeText(_activity, "Liste déja selectionnée !!!", Toast.LENGTH_LONG).show();
		            }
		        });
		        final AlertDialog alert = builder.create();
		        alert.show();
			} 	
		});

		
	}

    

    /**
     * Empty body: any result delivered to this activity is ignored.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
    }
    
    /**
     * The id is not read, so every managed dialog requested here is the same multi-choice list
     * built from R.array.autre_solutions. Pressing OK appends each ticked label followed by ';' to
     * autreSolution and shows the result in a toast.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        final String[] autreSolutions=getResources().getStringArray(R.array.autre_solutions);
        // Tick state per item index, updated as the user toggles rows; it belongs to this Dialog
        // object.
        boolean[] checked_state = new boolean[9];
        
        // Strips one trailing ';' left by an earlier OK; for example, "A;B;" becomes "A;B" before
        // the dialog is built.
        if (autreSolution != null && autreSolution.length()>0 
        		&& autreSolution.charAt(autreSolution.length()-1)==';') {
        	autreSolution = autreSolution.substring(0, autreSolution.length()-1);
		}
        
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this)          
                .setTitle("Cochez les solutions")          
                .setMultiChoiceItems(autreSolutions, null, new OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked_state[which]=isChecked;
                    }
                })          
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Appends in array order; for example, ticking items 0 and 2 appends
                    	// "item0;item2;".
                    	for (int i = 0; i < autreSolutions.length; i++) {
                               if (checked_state[i]){
                                     autreSolution+=autreSolutions[i]+";";
                               }
                           }
                        Toast.makeText(getApplicationContext(), "Autres solutions: "+
                           autreSolution, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });  

        AlertDialog alertdialog1 = builder1.create();
        return alertdialog1;
     }
     
     /**
      * Runs before each showing of a managed dialog and unticks every row in the list view, so the
      * dialog opens with no visible ticks.
      */
     @Override
     protected void onPrepareDialog(int id, Dialog dialog) {
         AlertDialog prepare_checkbox_dialog = (AlertDialog) dialog;
         ListView list_checkbox = prepare_checkbox_dialog.getListView();
         for (int i = 0; i < list_checkbox.getCount(); i++) {
            list_checkbox.setItemChecked(i, false);
         }
     }
      
    /**
     * Does not call super, so the back key never finishes the activity directly;
     * Utils.getDisplayQuit shows the quit prompt with its warning text.
     */
    @Override
    public void onBackPressed() {

       Utils.getDisplayQuit(this, "Quitter l'application ? Vous perdrez les données saisies...");

    } 

    
    /**
     * Handles the two buttons by view id; any other id falls through to the default case and does
     * nothing.
     */
    public void onClick(View v) {
    	 
    	
    	switch (v.getId()) {
        case R.id.bt_valider: {
        	// This toast appears before validation, so it also shows when the form is then
        	// rejected.
        	Toast.makeText(_activity, "ENVOI EN COURS...", Toast.LENGTH_LONG).show();
        	
        	
        	String errValidation="", region, departement, commune, lieu, bureau;
        	String premier, point_premier, deuxieme, point_deuxieme, troisieme, point_troisieme, quatrieme, point_quatrieme, cinquieme, point_cinquieme;
        			
        	// Every field is read when the button is pressed, so the values sent are the ones on
        	// screen at that moment.
        	region = ((EditText) findViewById(R.id.ET_region)).getText().toString();
    		departement = ((EditText) findViewById(R.id.ET_departement)).getText().toString();
        	commune = ((EditText) findViewById(R.id.ET_commune)).getText().toString();
    	    lieu = ((EditText) findViewById(R.id.ET_lieu)).getText().toString();
    	    bureau = ((EditText) findViewById(R.id.ET_bureau)).getText().toString();
    	    
    	    premier = ((EditText) findViewById(R.id.ET_premier)).getText().toString();
    	    point_premier = ((EditText) findViewById(R.id.ET_score_premier)).getText().toString();
    	    
    	    deuxieme = ((EditText) findViewById(R.id.ET_deuxieme)).getText().toString();
    	    point_deuxieme = ((EditText) findViewById(R.id.ET_score_deuxieme)).getText().toString();
    	    
    	    troisieme = ((EditText) findViewById(R.id.ET_troisieme)).getText().toString();
    	    point_troisieme = ((EditText) findViewById(R.id.ET_score_troisieme)).getText().toString();
    	    
    	    quatrieme = ((EditText) findViewById(R.id.ET_quatrieme)).getText().toString();
    	    point_quatrieme = ((EditText) findViewById(R.id.ET_score_quatrieme)).getText().toString();
    	    
    	    cinquieme = ((EditText) findViewById(R.id.ET_cinquieme)).getText().toString();
    	    point_cinquieme = ((EditText) findViewById(R.id.ET_score_cinquieme)).getText().toString();
    	    
    	    
        
            // Each missing item adds one line, so all problems are shown in a single alert; empty
            // region and bureau fields give "\n * REGION\n * BUREAU".
            if (region.isEmpty()) {
            	errValidation    += "\n"+" * REGION";
    		}
            if (departement.isEmpty()) {
            	errValidation    += "\n"+" * DEPARTEMENT";
    		}
            if (commune.isEmpty()) {
            	errValidation    += "\n"+" * COMMUNE";
    		}
            if (lieu.isEmpty()) {
            	errValidation    += "\n"+" * LIEU";
    		}
            if (bureau.isEmpty()) {
            	errValidation    += "\n"+" * BUREAU";
    		}
            // A chosen candidate with no score is an error. A score typed for an empty candidate
            // slot is neither checked nor sent.
            if (!premier.isEmpty() && point_premier.isEmpty()) {
            	errValidation    += "\n"+" * PREMIER CANDIDAT SANS SCORE";
    		}
            if (!deuxieme.isEmpty() && point_deuxieme.isEmpty()) {
            	errValidation    += "\n"+" * DEUXIEME CANDIDAT SANS SCORE";
    		}
            if (!troisieme.isEmpty() && point_troisieme.isEmpty()) {
            	errValidation    += "\n"+" * TROISIEME CANDIDAT SANS SCORE";
    		}
            if (!quatrieme.isEmpty() && point_quatrieme.isEmpty()) {
            	errValidation    += "\n"+" * QUATRIEME CANDIDAT SANS SCORE";
    		}
            if (!cinquieme.isEmpty() && point_cinquieme.isEmpty()) {
            	errValidation    += "\n"+" * CINQUIEME CANDIDAT SANS SCORE";
    		}
    		
    	    if (!errValidation.isEmpty()) {
    	    	Utils.getDisplayAlerteError(this,    	        		         
    					"Validation", "Merci de corriger le formulaire:"+errValidation);
    		}
    	    
    		else { 
    			
    			// One HandleVote per filled slot, with arguments in the order score, position,
    			// region, department, commune, place, bureau, matching params[0..6] in
    			// HandleVote.doInBackground. The slot test reads the field text, while the
    			// position comes from positions; the picker sets both together.
    			if (!premier.isEmpty()) {
    				new HandleVote().execute(
        					new String[]{point_premier, positions[0],
        	        		 region, departement, commune, lieu,
        	        		 bureau});
    			}
    			// Same as the first slot, using positions[1].
    			if (!deuxieme.isEmpty()) {
    				new HandleVote().execute(
        					new String[]{point_deuxieme, positions[1],
        	        		 region, departement, commune, lieu,
        	        		 bureau});
    			}
    			// Same as the first slot, using positions[2].
    			if (!troisieme.isEmpty()) {
    				new HandleVote().execute(
        					new String[]{point_troisieme, positions[2],
        	        		 region, departement, commune, lieu,
        	        		 bureau});
    			}
    			// Same as the first slot, using positions[3].
    			if (!quatrieme.isEmpty()) {
    				new HandleVote().execute(
        					new String[]{point_quatrieme, positions[3],
        	        		 region, departement, commune, lieu,
        	        		 bureau});
    			}
    			// Same as the first slot, using positions[4].
    			if (!cinquieme.isEmpty()) {
    				new HandleVote().execute(
        					new String[]{point_cinquieme, positions[4],
        	        		 region, departement, commune, lieu,
        	        		 bureau});
    			}
            
            		// Shown right after the tasks are started, before any of them has returned;
            		// each task then reports its own outcome.
            		Toast.makeText(_activity, "RESULTAT "+message, Toast.LENGTH_LONG).show();
            	}
            
            
            
            break;
        }
            
        case R.id.bt_news: {
        	// Like the vote button, this toast appears before validation runs.
        	Toast.makeText(_activity, "ENVOI NEWS EN COURS...", Toast.LENGTH_LONG).show();
        	
        	
        	String errValidation="", region, departement, commune, lieu, info;
    		
        	
        	region = ((EditText) findViewById(R.id.ET_region)).getText().toString();
    		departement = ((EditText) findViewById(R.id.ET_departement)).getText().toString();
        	commune = ((EditText) findViewById(R.id.ET_commune)).getText().toString();
    	    lieu = ((EditText) findViewById(R.id.ET_lieu)).getText().toString();
    	    info = ((EditText) findViewById(R.id.ET_news)).getText().toString();
    	    
        		
            
            // Same location checks as the vote form minus the bureau, plus the news text in place
            // of the scores.
            if (region.isEmpty()) {
            	errValidation    += "\n"+" * REGION";
    		}
            if (departement.isEmpty()) {
            	errValidation    += "\n"+" * DEPARTEMENT";
    		}
            if (commune.isEmpty()) {
            	errValidation    += "\n"+" * COMMUNE";
    		}
            if (lieu.isEmpty()) {
            	errValidation    += "\n"+" * LIEU";
    		}
            if (info.isEmpty()) {
            	errValidation    += "\n"+" * INFO";
    		}
    		
    	    if (!errValidation.isEmpty()) {
    	    	Utils.getDisplayAlerteError(this,    	        		         
    					"Validation", "Merci de corriger le formulaire:"+errValidation);
    		}
    	    
    		else { 
    		 
    			// Argument order is news text, region, department, commune, place, matching
    			// params[0..4] passed to GescomHttp.informer.
    			new HandleNews().execute(
        					new String[]{        		        		 
        	        		 info, region, departement, commune, lieu});
     
    		}
            
            break;
        }
            
            
        default:
            break;
        }
    	
	}


	/**
	 * Maps the tapped button's id to a section and flips its visibility: a shown section becomes
	 * GONE, and anything else becomes VISIBLE.
	 */
	public void toggle_contents(View v){
		
		LinearLayout ll=null;
		
		switch (v.getId()) {
        
        case R.id.BT_toggle_new_action:
        	ll=ll_newAction;      	   
            break;
        case R.id.BT_toggle_histo_actions:
        	ll=ll_histo;        	
        	break;
        
        
        default:      	
            break;
        }
        // isShown() is also false when an ancestor is hidden, and in that case this line sets
        // VISIBLE.
        ll.setVisibility(ll.isShown() ? View.GONE : View.VISIBLE);
	}
	
	
    /**
     * Wraps the File from getOutputMediaFile in a file: Uri.
     */
    public Uri getOutputMediaFileUri(int type){
        return Uri.fromFile(getOutputMediaFile(type));
    }
 
    /**
     * Creates the photo directory if needed and returns null when it cannot. Otherwise it returns
     * a File named from the current time, but only for MEDIA_TYPE_IMAGE.
     */
    private File getOutputMediaFile(int type){
    	File mediaFile = null;


        File mediaStorageDir = Utils.getDirectoryPhoto(this);
 
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }
        // The name is timestamped to the second, so two calls within the same second produce the
        // same file name.
        SimpleDateFormat sdfPhoto = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault());
        
        String dateSaisie = sdfPhoto.format(new Date());
        // photoName is updated for any type, even when no File is returned.
        photoName ="photo bordereau_"+dateSaisie+".jpg";
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
            + photoName);
        }
 
        return mediaFile;
    }
    
    
    /**
     * Moves listProspect's cursor on, appends the rows that gesDB returns for its form off the UI
     * thread, and hands the resulting list to endLoading back on the UI thread.
     */
    class LoadList extends AsyncTask<Void, Void, CustomizedList> {

    			CustomizedList findList(){
    				listProspect.setCursorNext();	
    				listProspect.addList(gesDB.getListProspect(listProspect.getForm()));    				
    				return listProspect.list;
    			}
    			
    			@Override
    			protected CustomizedList doInBackground(Void... params) {
    				return findList();
    			}
    	
    			@Override
    			protected void onPostExecute(CustomizedList result) {
    				listProspect.endLoading(result);
    				System.gc();
    			}

    		}

	@Override
	public void onTabChanged(String arg0) {
		
	}
	
	
	public void peuplerBase() {
		
	}
	
	/**
	 * Posts the code and text to mHandler, so the alert is shown on the handler's thread; obj
	 * carries the server message.
	 */
	private void setWaitMsg(int what, String error) {
        Message msg = mHandler.obtainMessage(what, error);
        
        mHandler.sendMessage(msg);
    }
	
	/**
	 * Created with the no-argument constructor, so it is bound to the thread that builds the
	 * activity. MSG_ERR shows a communication alert, MSG_ERR_SERVER shows the server's message
	 * with a retry request, and other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_ERR:            	
            	if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            	Utils.getDisplayAlerteError(_activity, 
        		         "  Attention", 
        		         "Probléme de communication avec le serveur");
            	break;
            case MSG_ERR_SERVER:             	
            	
            	if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            	Utils.getDisplayAlerteError(_activity, 
        		         " Echec Connexion !", 
        		         (String)msg.obj+" Veuillez réessayer");
       		 
            	break;
            
            
            }
        }
    };

    /**
     * Case-insensitive match against every slot. Unfilled slots hold "", so an empty name counts
     * as already selected.
     */
    public Boolean selected(String nomListe) {
		for (String candidat : candidats) {
			if(candidat.equalsIgnoreCase(nomListe)){
				return true;
			}
		}
		return false;
		
	}
    
    
    /**
     * onPreExecute toasts on the UI thread, doInBackground calls GescomHttp.informer off it, and
     * onPostExecute turns the response into a toast or an alert.
     */
    private class HandleNews extends AsyncTask<String, Void, VoteResponse> {
    	
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(_activity, "\n ** ENVOI DU NEWS EN COURS... ** \n", Toast.LENGTH_LONG).show();
        }

        @Override
        protected VoteResponse doInBackground(String... params) {   	       	
            
            return GescomHttp.informer(_activity, params[0], params[1],
            						 params[2], params[3], params[4]);
        }

        protected void onPostExecute(VoteResponse voteResponse) {
            super.onPostExecute(voteResponse);
            
            if (voteResponse != null) {

            	// Code "0" counts as success. Any other code raises the server alert through
            	// mHandler and also shows the message in a toast.
            	if(voteResponse.getCode().equals("0")){            		
                 	        	 
                	Toast.makeText(_activity, "\n ** SAVED ** \n" + 
                    		voteResponse.getMessage(), Toast.LENGTH_LONG).show();                	
                	
                	
                }
                
                else {
                	setWaitMsg(MSG_ERR_SERVER, voteResponse.getMessage());
                	 
                	Toast.makeText(_activity, "\n ** ERROR ** \n" + 
                         		voteResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
            } 
            
            else {
            	// A null response means no usable answer came back, which is reported with the
            	// generic communication alert.
            	setWaitMsg(MSG_ERR, "");
            	
            }
           
        }

    }
    
    /**
     * Same flow as HandleNews, but it sends one score through GescomHttp.voter with seven
     * parameters.
     */
    private class HandleVote extends AsyncTask<String, Void, VoteResponse> {
    	
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(_activity, "\n ** ENVOI DU VOTE EN COURS... ** \n", Toast.LENGTH_LONG).show();
        }

        @Override
        protected VoteResponse doInBackground(String... params) {      	       	
            
            // The parameters are score, position, region, department, commune, place and bureau,
            // in the order onClick builds them.
            return GescomHttp.voter(_activity, params[0], params[1], params[2],
            							params[3], params[4], params[5], params[6]);
        }

        protected void onPostExecute(VoteResponse voteResponse) {
            super.onPostExecute(voteResponse);
            
            if (voteResponse != null) {

            	// Same outcome rules as HandleNews: "0" is success, and any other code raises the
            	// server alert and a toast.
            	if(voteResponse.getCode().equals("0")){            		
                 	        	 
                	Toast.makeText(_activity, "\n ** SAVED ** \n" + 
                    		voteResponse.getMessage(), Toast.LENGTH_LONG).show();
                	
                	
                }
                
                else {
                	setWaitMsg(MSG_ERR_SERVER, voteResponse.getMessage());
                	 
                	Toast.makeText(_activity, "\n ** ERROR ** \n" + 
                         		voteResponse.getMessage(), Toast.LENGTH_LONG).show();

                	
                }
            } 
            
            else {
            	setWaitMsg(MSG_ERR, "");

            }
           
        }

    }
    
	

}
