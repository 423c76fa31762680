/*
 * Shows the vouchers from the local database in a list and offers a multi-choice dialog built from
 * the autre_solutions string array. onCreate opens a GescomDb, wraps the LV_Voucher ListView in a
 * DataList fed by a CustomizedList of gesDB.getListVouchers(), then logs whether the voucher count
 * is zero. onCreateDialog builds the checkable dialog, and onPrepareDialog unchecks its rows each
 * time before it is shown. The back button goes through Utils.getDisplayQuit with a confirmation
 * message.
 */
package sn.boss.android.gescom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.tools.CustomizedList;
import sn.boss.android.gescom.tools.DataList;
import sn.boss.android.gescom.tools.Utils;

public class Vouchers extends Activity implements View.OnClickListener, TabHost.OnTabChangeListener {
	
	Activity			_activity;	
	GescomDb			gesDB;
	private DataList listVouchers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		_activity = this;
		
		// The database helper must exist before the list is filled below, because the adapter is
		// built from its query.
		gesDB		= new GescomDb(_activity);
		
		// Content View //
		setContentView(R.layout.voucher_list);
		
		
	    // Chargement de ma lsite personnalise 
	    this.listVouchers = new DataList(_activity, (ListView)findViewById(R.id.LV_Voucher));
	    // The layout must be set first: findViewById only finds LV_Voucher once voucher_list is
	    // inflated, otherwise the DataList would get null.
	    this.listVouchers.setList(new CustomizedList(_activity, gesDB.getListVouchers()));
	    
	    // Evenement sur un voucher de la liste
	    this.listVouchers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			
			}
		});
		
		// A second query against the database, separate from the one that filled the list; it only
		// chooses which log line is written.
		if(gesDB.getCountListVoucher()==0){
			Log.i("### ### ONCREATE", "ZERO");
			
		}
		else{
			
			Log.i("### ### ONCREATE", "PLUS QUE ZERO");
		}
	}
	
	public static final int MEDIA_TYPE_IMAGE = 1;

	// Autre Solutions
	@SuppressWarnings("deprecation")
	@Override
	public Dialog onCreateDialog(int id) {
		 final String[] autreSolutions = getResources().getStringArray(R.array.autre_solutions);
		 // Holds nine flags indexed by the row the user taps, so the autre_solutions array must
		 // have at most nine entries, or the listener and the OK loop would index past the end.
		 final boolean[] checked_state = new boolean[9];
		 AlertDialog alertdialog1 = new AlertDialog.Builder(this)
		 .setTitle("Cochez les solutions")
		 .setMultiChoiceItems(autreSolutions,
		 null, // null check state..
		 new DialogInterface.OnMultiChoiceClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog,
		 int which, boolean isChecked) {
		 // Keeps the dialog's check state in step with this array, one flag per row position.
		 checked_state[which] = isChecked;
		 }
		 })
		 .setPositiveButton("OK",
		 new DialogInterface.OnClickListener() {
			 
		 @Override
		 public void onClick(DialogInterface dialog,
		 int which) {
			 
			 for(int i=0; i< autreSolutions.length; i++) {
			      boolean checked = checked_state[i];
			     }
			  }
		 }).create();
		 return alertdialog1;
		}


	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		// The cast holds because onCreateDialog returns an AlertDialog for every id.
		AlertDialog prepare_checkbox_dialog = (AlertDialog)dialog;
		ListView list_checkbox = prepare_checkbox_dialog.getListView();
		// Unchecks every row of the dialog's list view, so each showing starts with nothing
		// ticked.
		for(int i=0; i< list_checkbox.getCount(); i++)
			list_checkbox.setItemChecked(i, false);
	}
	
	// Boutton Android Back	
    @Override
    public void onBackPressed() {           
    	   Utils.getDisplayQuit(this, "Voulez vous revenir l'accueil ?");
    	
    }

	
	@Override
	public void onClick(View v) {
		Toast.makeText(_activity, "### JE SUIS LA LE PREMIER POUR FAIRE VOIR ###", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onTabChanged(String tabId) {
		
	}

}
