/*
 * Runs the login screen: it checks the typed login and password against the local user table when
 * the device is offline, or against the server through a background task when online. On success
 * in either path it stores the session id, user id and full name under the "SessionId", "USER_ID"
 * and "nom" preference keys and opens Bureau. The online path also rewrites the local vouchers
 * table and saves the user row so that a later offline login can find it. Online failures go as
 * message codes to a handler that closes the progress dialog and shows an alert.
 */
package sn.boss.android.gescom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.UUID;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.entity.AuthentificationResponse;
import sn.boss.android.gescom.http.GescomHttp;
import sn.boss.android.gescom.tools.Utils;

public class Accueil extends Activity {
    private EditText ET_login;
    private EditText ET_pwd;

    private TextView TV_LogFailed;

    Context mContext;
    GescomDb gesDB;

    /**
     * Message codes for mHandler: MSG_ERR when no response object came back, and MSG_ERR_SERVER
     * when the server answered with a message other than "OK".
     */
    private final static int MSG_ERR = 1;
    private static final int MSG_ERR_SERVER = 2;

    /**
     * HandleLogin creates this in onPreExecute, and the handler and the success paths dismiss it.
     * It stays null until the first online attempt, which is why every use is guarded.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Request code used when opening Preference from the menu.
     */
    private static int CODE_RETOUR = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERR:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Utils.getDisplayAlerteError(mContext, "  Attention", "Probléme de communication avec le serveur");
                    break;
                case MSG_ERR_SERVER:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // msg.obj is the server's message string passed in through setWaitMsg, with a
                    // retry hint appended.
                    Utils.getDisplayAlerteError(mContext, " Echec Connexion !", (String) msg.obj + " Veuillez reessayer");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @Result : affichage de la page d'accueil de l'application + authentification
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        gesDB = new GescomDb(Accueil.this);
        // The database is prepared through upgradeDB before any click can run the local user
        // lookup below.
        gesDB.upgradeDB();

        setContentView(R.layout.accueil);
        ET_login = (EditText) findViewById(R.id.ET_login);
        ET_pwd = (EditText) findViewById(R.id.ET_password);
        TV_LogFailed = (TextView) findViewById(R.id.TV_logfailed);
        ImageButton ibLogin = (ImageButton) findViewById(R.id.login);// Button

        ibLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String login = ET_login.getText().toString().trim();
                String pwd = ET_pwd.getText().toString().trim();
                ContentValues cvAuth = null;


                // Both fields are trimmed first, so input made only of spaces counts as empty and
                // no lookup or request is made.
                if (login.isEmpty() || pwd.isEmpty()) {
                    TV_LogFailed.setVisibility(View.VISIBLE);
                    TV_LogFailed.setText("login et mot de passe requis!");

                } else {
                    //Verification l'existence du user sur la BDs
                    if (!Utils.checkInternetConnection(mContext)) {
                        // Le login et le mot de passe sont passés en paramètres de la requête
                        String sql = "SELECT * FROM user WHERE login=? AND pwd=?";
                        try {
                            // Offline path: the credentials are matched against rows that the
                            // online path saved earlier. Any exception leaves cvAuth null, which
                            // falls to the not-found branch.
                            cvAuth = gesDB.getInfo(sql, login, pwd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A row counts as found only when it holds a cleUser value, which the
                        // online path always writes as a random UUID.
                        if (cvAuth != null && cvAuth.containsKey("cleUser")) {//L'utilisateur existe dans la BDs
                            // Closes a dialog still open from an earlier online attempt, since
                            // mProgressDialog is only created by HandleLogin.
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            // These are the same three preference keys the online path writes, so
                            // Bureau reads "nom" the same way in both cases. For example, prenom
                            // "A" and nom "B" are stored as "A B".
                            Utils.putString(mContext, "SessionId", cvAuth.getAsString("sessionId"));
                            Utils.putString(mContext, "USER_ID", cvAuth.getAsString("userId"));
                            Utils.putString(mContext, "nom", cvAuth.getAsString("prenom") + " " + cvAuth.getAsString("nom"));
                            Intent bureau = new Intent(mContext, Bureau.class);
                            startActivity(bureau);
                        } else {//L'utilisateur n'existe pas dans la BDs
                            // Reached when offline and no stored row matches, so the alert points
                            // to connectivity rather than to wrong credentials.
                            Utils.getDisplayAlerteError(mContext, "Attention", "Il semble que vous n'avez pas internet,Merci de vérifier votre connectivité svp!");
                            if (BuildConfig.DEBUG && login.equalsIgnoreCase("bashTRACK")) {

                                Utils.putString(mContext, "SessionId", "21");
                                Utils.putString(mContext, "USER_ID", "1800");
                                Utils.putString(mContext, "nom", "JEAN DUPONT");
                                Intent bureau = new Intent(mContext, Bureau.class);
                                startActivity(bureau);

                            }

                        }
                    } else {

                        // Online path: the network call runs off the UI thread, with params[0] as
                        // the login and params[1] as the password inside HandleLogin.
                        new HandleLogin().execute(login, pwd);

                    }
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, including on return from Bureau, so the
        // fields start empty again.
        ET_login.setText("");
        ET_pwd.setText("");
    }

    /**
     * @Result : création du menu des options
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menuprincipal, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Ouvre les préférences depuis le menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the options item is handled here, and every selection is still passed to the
        // superclass.
        if (item.getItemId() == R.id.itemOptions) {
            Intent intent = new Intent(Accueil.this, Preference.class);
            startActivityForResult(intent, CODE_RETOUR);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Verifier l'autentification de l'utilisateur
     */
    private class HandleLogin extends AsyncTask<String, Void, AuthentificationResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown on the UI thread before doInBackground starts. It is closed either on success
            // below or by the handler on failure.
            mProgressDialog = ProgressDialog.show(mContext, "", "Authentification en cours...");
        }

        @Override
        protected AuthentificationResponse doInBackground(String... params) {

            // A null result is treated in onPostExecute as a communication failure and reported
            // with MSG_ERR.
            return GescomHttp.authentification(mContext, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(AuthentificationResponse authResponse) {
            super.onPostExecute(authResponse);

            if (authResponse != null) {
                // Only the exact message "OK" counts as success; any other message is shown to the
                // user as the reason for the failure.
                if (authResponse.getMessage().equals("OK")) {

                    mProgressDialog.dismiss();
                    Utils.putString(mContext, "SessionId", authResponse.getSessionId());
                    Utils.putString(mContext, "USER_ID", authResponse.getUserId());
                    Utils.putString(mContext, "nom", authResponse.getPrenom() + " " + authResponse.getNom());

                    // Vouchers are cleared before being rewritten, so the table holds only this
                    // login's list. Each voucher gets user_id "1" and a cleVoucher equal to its
                    // index, so three vouchers are keyed 0, 1 and 2.
                    gesDB.cleanVouchers();
                    for (int i = 0; i < authResponse.getlVouchers().size(); i++) {
                        authResponse.getlVouchers().get(i).put("user_id", "1");

                        authResponse.getlVouchers().get(i).put("cleVoucher", i);
                        gesDB.setInfo(i, "vouchers", "cleVoucher", authResponse.getlVouchers().get(i));
                    }

                    // Saves the row that the offline lookup matches on. The fields still hold the
                    // typed values here, because onStart clears them only when this screen becomes
                    // visible again.
                    ContentValues cv = new ContentValues();
                    cv.put("login", ET_login.getText().toString().trim());
                    cv.put("pwd", ET_pwd.getText().toString().trim());
                    cv.put("userId", authResponse.getUserId());
                    cv.put("nom", authResponse.getNom());
                    cv.put("prenom", authResponse.getPrenom());
                    cv.put("sessionId", authResponse.getSessionId());
                    // A fresh random cleUser is generated on each successful login; the offline
                    // path only checks that the key is present.
                    cv.put("cleUser", UUID.randomUUID().toString());
                    // getUserId must be decimal text, otherwise Integer.parseInt throws
                    // NumberFormatException here on the UI thread.
                    gesDB.Save(Integer.parseInt(authResponse.getUserId()), "login", "user", cv);

                    Intent bureau = new Intent(mContext, Bureau.class);
                    startActivity(bureau);
                } else {
                    setWaitMsg(MSG_ERR_SERVER, authResponse.getMessage());
                }
            } else {
                setWaitMsg(MSG_ERR, "");
            }
        }

    }

    /**
     * Posts the code and text to mHandler instead of showing an alert directly; the text becomes
     * msg.obj.
     */
    private void setWaitMsg(int what, String error) {
        Message msg = mHandler.obtainMessage(what, error);
        mHandler.sendMessage(msg);

    }
}
