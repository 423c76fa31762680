/*
 * Runs a two-tab search screen: the first tab holds a form with five criteria, the second a list
 * of matching clients. A click on the form's submit layout checks the input and connectivity, then
 * starts HandleSearch to query the server off the UI thread. When the response status is "OK", the
 * task switches to the results tab, and parseShowResult turns the JSON into list rows plus a map
 * that opens the Client activity for a tapped row. Failures go through setWaitMsg to mHandler,
 * which dismisses the shared mProgressDialog and shows an alert.
 */
package sn.boss.android.gescom;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import sn.boss.android.gescom.entity.LoadClientResponse;
import sn.boss.android.gescom.entity.SearchRequest;
import sn.boss.android.gescom.entity.SearchResponse;
import sn.boss.android.gescom.http.GescomHttp;
import sn.boss.android.gescom.tools.CustomizedList;
import sn.boss.android.gescom.tools.DataList;
import sn.boss.android.gescom.tools.Utils;
import sn.boss.android.gescom.tools.ViewList;

public class Search extends Activity implements View.OnClickListener,
	android.widget.TabHost.OnTabChangeListener  
{
	/**
	 * Message codes read by mHandler: MSG_ERR is a generic communication failure (null response or
	 * a parsing exception), while MSG_ERR_SERVER carries the server's own message in msg.obj.
	 */
	private static final int MSG_ERR = 1;
	private static final int MSG_ERR_SERVER = 2;

	/**
	 * Rebuilt by parseShowResult on each search that returns at least one record.
	 */
	DataList listClient;
	private Context mContext; 
	/**
	 * Shown in onPreExecute and dismissed either in onPostExecute on success or by mHandler on
	 * error, so both paths must clear it.
	 */
	ProgressDialog mProgressDialog; 
	private TabHost tabHost;  
	private Bundle state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mContext=this;
		
		setContentView(R.layout.search_tabs);  
		tabHost = (TabHost)findViewById(R.id.my_tabhost);  
		
	    LocalActivityManager mLocalActivityManager = new LocalActivityManager(this, false);  
	    mLocalActivityManager.dispatchCreate(state);  
        // This setup variant takes the activity manager created just above; the tabs themselves
        // use layout ids from search_tabs, not activities.
        tabHost.setup(mLocalActivityManager); 

		TabHost.TabSpec spec;  
	    

	    // Tab order matters: index 0 is the form and index 1 the results, which onPostExecute
	    // selects with setCurrentTab(1).
	    spec  = tabHost.newTabSpec("Tab0");  
	    spec.setIndicator("Rechercher",getResources().getDrawable(R.drawable.search_form_button_layout));  
	    spec.setContent(R.id.search_form_layout);  
	    tabHost.addTab(spec);  

	    spec  = tabHost.newTabSpec("Tab1");  
	    spec.setIndicator("Résultats",getResources().getDrawable(R.drawable.search_results_button_layout));  
	    spec.setContent(R.id.search_result_layout);  
	    tabHost.addTab(spec);  

	    // Every tab is first given the unselected colours; tab 0 is then restyled with the colours
	    // swapped, matching what onTabChanged does on later switches.
	    for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) 
	    { 
	    	tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.form_background)); //unselected
	    	TextView tv= (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); 
	    	tv.setTextSize(18.f);
	    	tv.setTextColor(getResources().getColor(R.color.app_background)); 

	    } 
	    tabHost.getTabWidget().setCurrentTab(0); //on premier onglet
	    tabHost.getTabWidget().getChildAt(0).setBackgroundColor(getResources().getColor(R.color.app_background)); //fond premier onglet
	    ((TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextColor(getResources().getColor(R.color.form_background)); // valeur premier onglet

	    tabHost.setOnTabChangedListener(this);
	      
	    ((LinearLayout) findViewById(R.id.LL_save_form)).setOnClickListener(this);
	    	    
	}
	
	@Override 
	public void onTabChanged(String arg0) 
	{ 
		// The tag argument is ignored: all tabs are reset to the unselected colours, then the tab
		// at getCurrentTab is highlighted.
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) 
		{ 
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.form_background)); //unselected
	        TextView tv= (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); 
	        tv.setTextColor(getResources().getColor(R.color.app_background)); 
		} 

		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.app_background)); // selected 
		TextView tv= (TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title); 
		tv.setTextColor(getResources().getColor(R.color.form_background)); 		
	}
	
	
	/**
	 * Only the submit layout is handled; clicks on other views do nothing.
	 */
	public void onClick(View v) {
		if(v.getId()==R.id.LL_save_form)
	    {
			String nomPvd = ((EditText) findViewById(R.id.ET_search_pvd)).getText().toString();
			String nomAdherant = ((EditText) findViewById(R.id.ET_search_nom_adherant)).getText().toString();
			String prenomAdherant = ((EditText) findViewById(R.id.ET_search_prenom_adherant)).getText().toString();
			String telAdherant = ((EditText) findViewById(R.id.ET_search_telephone)).getText().toString();
			String ville = ((EditText) findViewById(R.id.ET_search_ville)).getText().toString();   	  

			String errValidation = "";
			// The search runs if at least one field is non-empty. For example, only a phone number
			// filled gives one false among five true checks, so validation passes.
			if(telAdherant.isEmpty() && nomPvd.isEmpty() &&
				 nomAdherant.isEmpty() && prenomAdherant.isEmpty() && ville.isEmpty())
				Utils.getDisplayAlerteError(this, "Attention","Donner au moins un critére de recherche:"+errValidation);
			else{
				// The connectivity check comes before any request is built, so offline users get
				// an alert and no task is started.
				if(!Utils.checkInternetConnection(this) )
					Utils.getDisplayAlerteError(this, "Attention","Cette opération requiert de l'internet," +
						"Merci de vérifier votre connectivité svp!");
				else{
					// The session id is read through Utils.getString with "1" passed as the
					// default, and the device id is added; empty criteria are still set as empty
					// strings.
					SearchRequest searchRequest = new SearchRequest(Utils.getString(this, "SessionId", "1"), Utils.getDeviceId(this));
					searchRequest.setNomAdherant(nomAdherant);
					searchRequest.setPrenomAdherant(prenomAdherant);
					searchRequest.setNomPdv(nomPvd);
					searchRequest.setNumTelAdherant(telAdherant);
					searchRequest.setVille(ville);
					new HandleSearch().execute(searchRequest);
				}
			}
	    }
	}
	/**
	 * Runs on the UI thread, so error alerts and dialog dismissal are safe to trigger from
	 * setWaitMsg.
	 */
	private Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case MSG_ERR:
	        	if(mProgressDialog!=null && mProgressDialog.isShowing())
	        		mProgressDialog.dismiss();
	        	Utils.getDisplayAlerteError(mContext,  "  Attention", "Probléme de communication avec le serveur");
	        	break;
	        case MSG_ERR_SERVER:
	        	if(mProgressDialog!=null && mProgressDialog.isShowing())
	        		mProgressDialog.dismiss();
	        	Utils.getDisplayAlerteError(mContext,  "  Attention", (String)msg.obj);
	          	break;
	        }
	    }
	};
	/**
	 * A new instance is created per click, because an AsyncTask can only be executed once.
	 */
	private class HandleSearch extends AsyncTask<SearchRequest, Void, SearchResponse>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProgressDialog = ProgressDialog.show(mContext, "", "Recherche en cours...");
		}

		@Override
		protected SearchResponse doInBackground(SearchRequest... params) {
			// Only the first request is used; onClick always passes exactly one.
			return GescomHttp.searchClient(mContext, params[0]);
		}

		@Override
		protected void onPostExecute(SearchResponse searchResponse) {
			super.onPostExecute(searchResponse);
			// A null response means the HTTP call failed (MSG_ERR). A status other than "OK" shows
			// the server's message. For "OK", an empty or null results string switches tabs but
			// leaves the list as it was.
			if(searchResponse!=null){
				if(searchResponse.getStatus().equals("OK")){ 
					mProgressDialog.dismiss();
					
					// Switches to the results tab, indicator and content, once the response status is OK.
					tabHost.setCurrentTab(1);
				    if(searchResponse.getResults()!=null && !searchResponse.getResults().isEmpty())
				    	parseShowResult(searchResponse.getResults());
				}
				else
					setWaitMsg(MSG_ERR_SERVER, searchResponse.getMessage()); 
			}
			else
				setWaitMsg(MSG_ERR, "");
		}
		
	}
	
	/**
	 * Expects a JSON object whose "result" array holds one record per client. Each record is
	 * flattened with tbColsAgence into ContentValues and becomes a list row and a map entry keyed
	 * by refAgence.
	 */
	private void parseShowResult(String result)
	{
		String[] tbColsAgence ={"status","message","nomPdv","nomAdherant","prenomAdherant","telAdherant",
				"option","signalitique","categorieClient","nomAgence","refAgence","nomContact","prenomContact","telContact",
				"adresse","localite","departement","region","reseau","banque"};

		// Declared locally and captured by the item click listener below, so the map lives as long
		// as that listener. Records sharing a refAgence overwrite each other, and every such row
		// then opens the last one.
		HashMap<String, LoadClientResponse> resultsList = new HashMap<String, LoadClientResponse>();

		try {
			JsonParser jData =
					new JsonFactory().createJsonParser(result);
			ObjectMapper mapper = new ObjectMapper();
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);
			if(rootNode.has("result")){
				JsonNode node = rootNode.path("result");
				int nbRecord = node.size();
				if(nbRecord>0){
					ArrayList<ViewList> tbResultat = new ArrayList<ViewList>();
					for (int i = 0; i < nbRecord; i++) {
						ContentValues contentValues = Utils.getJSONNode2ContentValues(node.get(i), tbColsAgence);
						// Each row shows nomPdv and nomAgence and is keyed by refAgence, the same
						// key used for resultsList.
						tbResultat.add(new ViewList(contentValues.getAsString("refAgence"),"results",contentValues.getAsString("nomPdv"),
								contentValues.getAsString("nomAgence"), 0));
						resultsList.put(contentValues.getAsString("refAgence"), 
								new LoadClientResponse(contentValues.getAsString("status"),contentValues.getAsString("message"),contentValues.getAsString("nomPdv"),
										contentValues.getAsString("nomAdherant"),contentValues.getAsString("prenomAdherant"),contentValues.getAsString("telAdherant"),contentValues.getAsString("option"),
										contentValues.getAsString("signalitique"),contentValues.getAsString("categorieClient"),contentValues.getAsString("nomAgence"),contentValues.getAsString("refAgence"),
										contentValues.getAsString("nomContact"),contentValues.getAsString("prenomContact"),contentValues.getAsString("telContact"),contentValues.getAsString("adresse"),contentValues.getAsString("quartier"),
										contentValues.getAsString("localite"),contentValues.getAsString("departement"),contentValues.getAsString("region"),contentValues.getAsString("reseau"),contentValues.getAsString("banque"),
										contentValues.getAsString("banque")));
					}

					// The adapter is rebuilt from scratch, replacing any rows from an earlier
					// search.
					listClient = new DataList(this, (ListView) findViewById(R.id.LV_ListClient_result));
					listClient.setNbData(tbResultat.size());
					listClient.setList(new CustomizedList(this, tbResultat));

					listClient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// The tapped row's Cle is used to find the full client record in
							// resultsList.
							ViewList choix = (ViewList) arg0.getItemAtPosition(position);
							LoadClientResponse client = resultsList.get(choix.Cle);
							Intent intent = new Intent(mContext, sn.boss.android.gescom.Client.class);
							// The whole LoadClientResponse is passed as an extra, so the Client
							// screen needs no further request.
							intent.putExtra("CLIENT",client);
							startActivity(intent);

						}
					});	
				}
			}
		}catch (Exception e) {
			Log.e("parsing search results", e.getClass() + ": "+ e.getMessage()+": "+ e.getCause(),e);
			setWaitMsg(MSG_ERR, "");
			return;
		}

	}	
	
	/**
	 * Sends the code and error text through mHandler so the alert is shown from handleMessage
	 * rather than directly by the caller.
	 */
	private void setWaitMsg(int what, String error){
		Message msg = mHandler.obtainMessage(what,error);
	    mHandler.sendMessage(msg);
	}
}
