/*
 * Background task that stores a form row and then posts it. onPreExecute shows a progress dialog.
 * doInBackground saves through gesDB, then sends a client or a sample request and wraps the reply.
 * onPostExecute updates the row state and the dialog from that result. Error alerts go through
 * mHandler by message code.
 */
package sn.boss.android.gescom.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.entity.ClientRequest;
import sn.boss.android.gescom.entity.SampleRequest;
import sn.boss.android.gescom.entity.SampleResponse;
import sn.boss.android.gescom.http.GescomHttp;

/**
 * Saves the form row locally, then sends it: a visit (table client) as a client, any other row as a
 * sample. etat is set to 1 after the local save and to 2 once the server answers OK.
 */
public class SaveForm extends AsyncTask<Void, Void, SaveSampleAndSendResult> {

	/**
	 * Message codes for mHandler: no connection, no reply while connected, and a reply that is not
	 * OK.
	 */
	private static final int MSG_ERR_INTERNET = 1;
	private static final int MSG_ERR = 2;
	private static final int MSG_ERR_SERVER = 3;
	
	/**
	 * Static, so it is shared by every instance; it is set true after any local save and never
	 * reset here.
	 */
	public static boolean formSaved = false;
	ProgressDialog dialog;
	Activity 	_activity;
	GescomDb gesDB;
	ContentValues cv;
	String table;
	String clePrimaire;
	int user_id;
	
	public SaveForm(Activity _activity, String clePrimaire, String table, int user_id, ContentValues cv, GescomDb gesDB) {
		this._activity = _activity;
		this.gesDB = gesDB;
		this.table = table;
		this.user_id = user_id;
		this.cv = cv;
		this.clePrimaire = clePrimaire;
	}
 
    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(_activity, "",
                "Enregistrement et envoi du SAMPLE en cours...");
    }
 
	@Override
    protected SaveSampleAndSendResult doInBackground(Void... params) {
		
		// The send below runs only when this is above 0, the row saved locally.
		long result = gesDB.Save(user_id, clePrimaire, table, cv);
		// A result of 0 or less is a failed save: nothing is sent, and onPostExecute shows the SQL
		// error.
		if (result <= 0) return new SaveSampleAndSendResult(false, null);
		
		if (table.equals("client")) {
			// A visit goes to the client service, with the fields Client stores.
			ClientRequest clRequest = new ClientRequest(Utils.getString(_activity, "SessionId", "1"), Utils.getDeviceId(_activity));
			clRequest.setCleClient(cv.getAsString("cleClient"));
			clRequest.setNomPdv(cv.getAsString("nomPdv"));
			clRequest.setNom(cv.getAsString("nom"));
			clRequest.setPrenom(cv.getAsString("prenom"));
			clRequest.setTelephone(cv.getAsString("telephone"));
			clRequest.setBanque(cv.getAsString("banque"));
			clRequest.setAutreSolutions(cv.getAsString("autreSolutions"));
			clRequest.setLat(cv.getAsString("lat"));
			clRequest.setLon(cv.getAsString("lon"));
			return new SaveSampleAndSendResult(true, GescomHttp.sendClientRequest(_activity, clRequest));
		}

        // Any table other than client is sent as a sample. The contact comes from telephone, the
        // sample from sampl and the visitor from visite.
        SampleRequest sampleRequest = new SampleRequest(Utils.getString(_activity, "SessionId", "1"), Utils.getDeviceId(_activity)); 
        
        sampleRequest.setUserId(""+user_id);
        sampleRequest.setAdresse(cv.getAsString("adresse"));
        sampleRequest.setContact(cv.getAsString("telephone"));
        sampleRequest.setMail(cv.getAsString("mail"));
        sampleRequest.setSample(cv.getAsString("sampl"));
        sampleRequest.setVisiteur(cv.getAsString("visite"));
        SampleResponse sampleResponse = GescomHttp.sendSampleRequest(_activity, sampleRequest);
        return new SaveSampleAndSendResult(true, sampleResponse);
    }
	
	 @Override
	    protected void onPostExecute(final SaveSampleAndSendResult result) {
	        // Registered only means the local save worked; the send is judged below from the
	        // reply.
	        if (result.isRegistered()) {
	        	formSaved = true;
	        	// Written before the reply is checked, so every failed send still leaves the row
	        	// marked as saved.
	        	updateEtat(1);
	        	_activity.runOnUiThread(new Runnable() {
	        		public void run() {
	        			dialog.setMessage("Sample Enregistré...");
	        		}
	        	});
	        	
	        	Timer t = new Timer();
                t.schedule(new TimerTask() {     
                   @Override
                   public void run() {
                      t.cancel();            
                   }
                }, 1000);
                
	        	
				 // A reply is taken as it is. Without one and with no connection the row stays at
				 // etat 1 and the user is asked to resend later.
				 if(result.getClResponse() == null && !Utils.checkInternetConnection(_activity)){
					 dialog.dismiss();
					 setWaitMsg(MSG_ERR_INTERNET, "");
				 }else{
					 if(result.getClResponse()!=null){
						 // Only the exact status "OK" counts as sent; any other status shows the
						 // server's own message.
						 if(result.getClResponse().getStatus().equals("OK")){
			                 updateEtat(2);
			                 _activity.runOnUiThread(new Runnable() {
								public void run() {
									dialog.setMessage("Sample envoyé!");
								}
							});
						   
						   // Leaves "Sample envoyé!" on screen for 2 seconds before closing the
						   // dialog.
						   Timer t1 = new Timer();
		                   t1.schedule(new TimerTask() {     
		                      @Override
		                      public void run() {
		                         dialog.dismiss();
	                             t1.cancel();            
		                      }
		                   }, 2000);
						 }else{
							 dialog.dismiss();
							 setWaitMsg(MSG_ERR_SERVER, result.getClResponse().getMessage());
						 }
					 }else{
						 // No reply even though a connection exists, so the user gets the generic
						 // resend message.
						 dialog.dismiss();
						 setWaitMsg(MSG_ERR, "");
					 }
				 }
	        }else{
	        	// The dialog may already be closed, so it is dismissed only while it is showing.
	        	if (dialog != null && dialog.isShowing())
	        		dialog.dismiss();
	        	Utils.getDisplaySqlNok(_activity); 
	        }
	    }
	  
	  /**
	   * Sets the state of the saved row: a visit in client, a sample in sample.
	   */
	  private void updateEtat(int etat) {
		  // The key value is read from cv under the column named by clePrimaire, so cv must hold
		  // that column.
		  if (table.equals("client"))
			  gesDB.updateEtatClient(cv.getAsString(clePrimaire), etat);
		  else
			  gesDB.updateEtatSample(cv.getAsString(clePrimaire), etat);
	  }

	  /**
	   * The error text travels as msg.obj; only MSG_ERR_SERVER reads it.
	   */
	  private void setWaitMsg(int what, String error){
			Message msg = mHandler.obtainMessage(what, error);
			mHandler.sendMessage(msg);		
		}
	  
	  private Handler mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// This case does not dismiss the dialog, because its only caller has already
				// closed it.
				case MSG_ERR_INTERNET:
					Utils.getDisplayAlerteError(_activity, "  Attention", "Le Sample est bien enregistré mais n'est pas envoyé "
							+ "Merci de le renvoyer quand vous disposerez d'une connexion internet!");
					break;
				case MSG_ERR_SERVER:
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					Utils.getDisplayAlerteError(_activity, "  Attention", (String)msg.obj);
					break;
				case MSG_ERR:
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					Utils.getDisplayAlerteError(_activity, "  Attention", "Sample enregistré mais non envoyé veuillez ressayer ultérieurement");
					break;
				default:
					break;
				}
			}
		};
}
