/*
 * An Android screen that starts a barcode scan through ZXing's IntentIntegrator when the scan
 * button is tapped, then writes the returned format and content into two text views in
 * onActivityResult. The fields Display, fromMap and cleProspect decide whether the back key closes
 * the screen or asks for confirmation. LoadList fills listProspect off the UI thread, and
 * getOutputMediaFile builds a timestamped photo path in the photo directory. onCreate must bind
 * the views before a scan result arrives.
 */
package sn.boss.android.gescom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.entity.ProduitTradex;
import sn.boss.android.gescom.tools.CustomizedList;
import sn.boss.android.gescom.tools.DataList;
import sn.boss.android.gescom.tools.Utils;

public class Scancode extends Activity implements View.OnClickListener, TabHost.OnTabChangeListener{
	Activity _activity;
	GescomDb gesDB;

	/**
	 * Display holds the current screen mode and is compared with DisplayList and DisplayForm; it
	 * starts at 0, which matches neither, so a back press ends the activity.
	 */
	int Display=0,DisplayList=1,DisplayForm=2;
	private Button scanBtn;
	private TextView formatTxt, contentTxt;
	DataList listProspect;

	String cleProspect,cleActionPlan="",autreSolution="";
	private static final String IMAGE_DIRECTORY_NAME = "photo";
	public static final int MEDIA_TYPE_IMAGE = 1;
	String photoName="";

	EditText ET_actionPlan;
	ImageView IV_Photo;
	boolean fromMap=false;

	List<ProduitTradex> listeProduits=new ArrayList<ProduitTradex>();
	List<Integer> index=new ArrayList<Integer>();
	/**
	 * Holds 22 slots, each null until assigned.
	 */
	Boolean[] indexBoolean=new Boolean[22];
	Integer compteur=0;
	Double total=0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity = this;
		gesDB=new GescomDb(this);

		setContentView(R.layout.scancode);
		scanBtn = (Button)findViewById(R.id.scan_button);
		formatTxt = (TextView)findViewById(R.id.scan_format);
		contentTxt = (TextView)findViewById(R.id.scan_content);

		scanBtn.setOnClickListener(this);
	}


	/**	
	 * Definit comment gerer le bouton back du tel
	 * Demande confirmation avant de quitter un formulaire de prospect vide
	 */


	@Override
	public void onBackPressed() {
		// When the screen was opened from the map, back always finishes; in form mode it asks for
		// confirmation only while cleProspect is empty, and otherwise the press is ignored.
		if(fromMap){
			finish();}
		else{
			if(Display==DisplayForm){
				if(cleProspect.isEmpty()){
					Utils.getDisplayQuit(this,"Volez vous quitter le formulaire (bunia)?");
				}

			}else{
				finish();
			}

		}

	}



	/**
	 * Charge la page suivante de la liste des prospects en tache de fond
	 */
	class LoadList extends AsyncTask <Void, Void, CustomizedList> {


		@Override
		protected CustomizedList doInBackground(Void... arg0) {
			// The cursor is moved to the next page before the query, so the rows from
			// getListProspect are appended to those already loaded.
			listProspect.setCursorNext();
			listProspect.addList(gesDB.getListProspect(listProspect.getForm()));

			return listProspect.list;
		}
		@Override
		protected void onPostExecute(CustomizedList list) {
			// Runs on the UI thread, so the loaded list can be handed to the view here.
			listProspect.endLoading(list);	
			System.gc();
		}

	}

	@Override
	public void onTabChanged(String tabId) {

	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Shown for every click, before the id check.
		Toast.makeText(_activity, "SCAN CODE NOW IS LOADING...", Toast.LENGTH_LONG).show();
		// The scan button starts a scan; any other click just shows the toast.
		if(id==R.id.scan_button){
			IntentIntegrator scanIntegrator = new IntentIntegrator(this);
			// The scanner runs as a separate activity; its answer comes back through
			// onActivityResult.
			scanIntegrator.initiateScan();

		}

	}



	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}


	/** Create a File for saving an image */
	private  File getOutputMediaFile(int type){
		File mediaStorageDir = Utils.getDirectoryPhoto(this);

		// Create the storage directory if it does not exist
		if (! mediaStorageDir.exists()){
			if (! mediaStorageDir.mkdirs()){
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");
				// Callers receive null when the directory cannot be created.
				return null;
			}
		}

		// Create a media file name

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		File mediaFile=null;

		// photoName is overwritten on every call, even when type is not MEDIA_TYPE_IMAGE and no
		// file is returned; the name has the form "photo bordereau_yyyyMMdd_HHmmss.jpg".
		photoName="photo bordereau"+"_"+ timeStamp + ".jpg";
		if (type == MEDIA_TYPE_IMAGE){
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ photoName);
		}


		return mediaFile;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Shown for every result that reaches this activity, scan or not.
		Toast.makeText(_activity, "QUI M'A APPELE ?", Toast.LENGTH_LONG).show();
		//retrieve scan result
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		// parseActivityResult gives null when the request code is not the scanner's; a cancelled
		// scan still gives a result whose contents are null, so the view then reads "CONTENT:
		// null".
		if (scanningResult != null) {
			//we have a result
			String scanContent = scanningResult.getContents();
			String scanFormat = scanningResult.getFormatName();
			formatTxt.setText("FORMAT: " + scanFormat);
			contentTxt.setText("CONTENT: " + scanContent);
		}
		else{
			Toast toast = Toast.makeText(getApplicationContext(), 
					"No scan data received!", Toast.LENGTH_SHORT);
			toast.show();
		}

	}

}
