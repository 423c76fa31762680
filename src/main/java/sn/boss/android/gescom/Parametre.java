/*
 * Handles the password change screen and also opens the preferences screen from the options menu.
 * The change button validates email, old password, new password and confirmation in that order,
 * checks connectivity, and then starts HandleChange. HandleChange calls GescomHttp.change on a
 * worker thread. A status of "0" hides the inputs and sets passwordChanged, which blocks further
 * attempts. A null response or any other status is posted through setWaitMsg to the Handler, which
 * closes the progress dialog and shows the alert.
 */
package sn.boss.android.gescom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.entity.ChangeResponse;
import sn.boss.android.gescom.http.GescomHttp;
import sn.boss.android.gescom.tools.Utils;

public class Parametre extends Activity {
	/**
	 * The two error codes passed as Message.what. MSG_ERR covers a missing response, and
	 * MSG_ERR_SERVER carries the server message in obj.
	 */
	private static final int		MSG_ERR				= 1;
	private static final int		MSG_ERR_SERVER		= 2;
	/**
	 * Request code used when starting the Preference activity.
	 */
	private static int			 	CODE_RETOUR			= 1;
	private ProgressDialog mProgressDialog;
	private Handler mHandler;
	Context mContext;
	GescomDb gesDB;
	private EditText ET_email,ET_oldmdp,ET_newmdp,ET_newmdp_confirm;
	private TextView TV_notif;
	/**
	 * Set to true after a successful change and never cleared, including by onStart. Until
	 * onCreate runs again, later taps only show the already-changed notice.
	 */
	private Boolean passwordChanged;
  //handler showing the error alerts posted through setWaitMsg
		public Parametre(){
			// The Handler is created with no explicit Looper, so it binds to the thread that
			// constructs the activity, and its alerts run on that thread.
			mHandler = new Handler(){	
				@Override
				public void handleMessage(Message msg){
		    	   
		    	    // Both error cases close the progress dialog first if it is showing. The
		    	    // server case appends the message from msg.obj to a retry prompt.
		    	    switch( msg.what ){
		    	    case MSG_ERR:
		    	    	if (mProgressDialog != null && (mProgressDialog.isShowing()) )
		    	    		mProgressDialog.dismiss();
			    	     Utils.getDisplayAlerteError(mContext      ,"  Attention",  "Probléme de communication avec le serveur"  );
			    	     break;
		    	    case MSG_ERR_SERVER:
			    	    	if (mProgressDialog != null && (mProgressDialog.isShowing()) )
			    	    		mProgressDialog.dismiss();
			    	     Utils.getDisplayAlerteError(mContext      ,  " Echec Connexion !" ,(String)msg.obj + " Veuillez reessayer"  );
			    	     break;    	   
		    	    	 
		    	    default:break;
				  }
				              
				  }
			 };

		} 
		@Override
	    protected void onCreate(Bundle arg0) {
	        super.onCreate(arg0);
	       mContext=this;
	       gesDB=new GescomDb(this);
			 gesDB.upgradeDB();
			 setContentView(R.layout.param_form);
			
			 ET_email=(EditText)findViewById(R.id.ET_mail);
			 ET_newmdp=(EditText)findViewById(R.id.ET_newmdp);
			 ET_newmdp_confirm=(EditText)findViewById(R.id.ET_newmdp_confirm);
			 ET_oldmdp=(EditText)findViewById(R.id.ET_oldmdp);
			 TV_notif=(TextView)findViewById(R.id.TV_notif);
			 
			 passwordChanged=false;
	                
			                
			                   ImageButton ibChange=(ImageButton)findViewById(R.id.change);
			                   ibChange.setOnClickListener(new View.OnClickListener() {
			                       public void onClick(View view) {
			                    	   
			                    	      String mail=ET_email.getText().toString().trim();
											String old_pwd=ET_oldmdp.getText().toString().trim();
											String new_pwd=ET_newmdp.getText().toString().trim();
											String new_pwd_confirm=ET_newmdp_confirm.getText().toString().trim();
											// The checks are trimmed and run in order, and only
											// the first failure is shown. For example, a filled
											// email with a blank old password shows only the
											// old-password message.
											if(passwordChanged==false){
												if(mail.isEmpty()){
													TV_notif.setVisibility(View.VISIBLE);
													TV_notif.setText("Veuillez renseigner votre mail!");
												}
												else if(old_pwd.isEmpty()){
													TV_notif.setVisibility(View.VISIBLE);
													TV_notif.setText("Veuillez renseigner votre ancien mot de passe!");
												}else if(new_pwd.isEmpty()){
													TV_notif.setVisibility(View.VISIBLE);
													TV_notif.setText("Veuillez renseigner votre nouveau mot de passe!");
												}
												else if(!new_pwd.equals(new_pwd_confirm)){
													TV_notif.setVisibility(View.VISIBLE);
													TV_notif.setText("Vérifiez votre mot de passe et sa confirmation...");
												} else if (!Utils.checkInternetConnection(mContext)) {
													Utils.getDisplayAlerteError(mContext, "Attention",
												                     	"Il semble que vous n'avez pas internet,Merci de vérifier votre connectivité svp!");
												} else {	
													// The array order sets the params indexes read in
													// doInBackground: 0 for email, 1 for old password, 2
													// for new password.
													new HandleChange().execute(new String[]{mail,old_pwd,new_pwd});
												
					
											}
											}else{TV_notif.setText("Mot de passe DEJA changé !");}
			                       }
						       
			                   });
		}
		@Override
		protected void onStart() {
			super.onStart();
			// Clears the inputs and the notice each time the activity becomes visible again, for
			// example on return from Preference. passwordChanged and the field visibility are left
			// unchanged.
			ET_email.setText("");
			ET_newmdp.setText("");
			ET_newmdp_confirm.setText("");
			ET_oldmdp.setText("");
			TV_notif.setText("");
		}
		@Override
	    public boolean onCreateOptionsMenu(Menu menu)
	    {
			getMenuInflater().inflate(R.menu.menuprincipal, menu);
			return super.onCreateOptionsMenu(menu);
	    }
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	      
	        if (item.getItemId() == R.id.itemOptions){
	            startActivityForResult(new Intent(this, Preference.class), CODE_RETOUR);
	        }
	        
	    return super.onOptionsItemSelected(item);
	    }
	    
	    private void setWaitMsg( int what, String error){
	   	 // obtainMessage puts the code in what and the text in obj; handleMessage then picks the
	   	 // alert from those two values.
	   	 Message msg = mHandler.obtainMessage( what, error );
			mHandler.sendMessage(msg);		  	
			
		}
		private class  HandleChange extends AsyncTask<String, Void, ChangeResponse> {
			
	    	protected void onPreExecute() {
			
	    		super.onPreExecute();
			     // The dialog is kept in a field so that either the success path or the Handler
			     // can dismiss it.
			     mProgressDialog = ProgressDialog.show(mContext, "", "Changement de mot de passe en cours...");
	    	}

			@Override
			protected ChangeResponse doInBackground(String... params) {
				// Runs off the UI thread. A null result is treated as a communication failure in
				// onPostExecute.
				return GescomHttp.change(mContext, params[0], params[1],params[2]);
			}

			@Override
			protected void onPostExecute(ChangeResponse changeResponse) {
				super.onPostExecute(changeResponse);
				if(changeResponse != null) {
					// Only status "0" counts as success; it dismisses the dialog directly and
					// locks the form. Any other status shows the server's message through the
					// Handler.
					if(changeResponse.getStatus().equals("0")){
						mProgressDialog.dismiss();
						ET_email.setVisibility(View.INVISIBLE);
						ET_newmdp.setVisibility(View.INVISIBLE);
						ET_oldmdp.setVisibility(View.INVISIBLE);
						ET_newmdp_confirm.setVisibility(View.INVISIBLE);
						TV_notif.setVisibility(View.VISIBLE);
						TV_notif.setText("Mot de passe changé avec succès !");
							passwordChanged=true;
						
						
						
				} else{
			
					setWaitMsg(MSG_ERR_SERVER, changeResponse.getMessage());
				}
				} else
					setWaitMsg(MSG_ERR, "");
			}
					}
	}
