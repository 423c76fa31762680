/*
 * Runs the main screen shown after login: it greets the user by the name stored at login, opens
 * other screens from three buttons, and adds a Synchro menu entry. Synchro asks for confirmation,
 * then HandleSynchro gathers local data to export in the background and sends it to the server. On
 * an "OK" status it marks each returned sample, product and Calinex id with state 2 in the local
 * database. Every outcome is turned into a message code that the task's own handler uses to close
 * the progress dialog and show an alert.
 */
package sn.boss.android.gescom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.entity.SynchroResponse;
import sn.boss.android.gescom.http.GescomHttp;
import sn.boss.android.gescom.tools.Utils;

public class Bureau extends Activity implements View.OnClickListener {

    /**
     * Created in HandleSynchro.onPreExecute and dismissed by its handler; it stays null until the
     * first synchro.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Codes for HandleSynchro's handler: 1 and 2 for communication and server errors, 3 when
     * nothing is waiting for export, 4 when offline, and 5 on success.
     */
    private final static int MSG_ERR = 1;
    private static final int MSG_ERR_SERVER = 2;
    private static final int MSG_NODATA = 3;
    private static final int MSG_NO_INT = 4;
    private static final int MSG_FINISH_SYNC = 5;

    private static int CODE_RETOUR = 1;
    /**
     * Id of the menu item added in code; it is compared with getItemId after the resource item
     * R.id.itemOptions.
     */
    private static final int MENU_SYNCHRO = 1;

    Context context;
    GescomDb gesDB;

    /**
     * @Result : Affichage de la page BUREAU
     */
    @SuppressLint({"ShowToast", "ApplySharedPref"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gesDB = new GescomDb(this);
        this.context = this;
        setContentView(R.layout.bureau);
        Toast.makeText(this, "BIENVENUE SUR ACME CARTE DE FIDELITE", Toast.LENGTH_SHORT).show();
        ((Button) findViewById(R.id.bt_client)).setOnClickListener(this);
        ((Button) findViewById(R.id.bt_historique)).setOnClickListener(this);
        ((Button) findViewById(R.id.bt_scan_voucher)).setOnClickListener(this);
        // Reads the "nom" value that Accueil stores at login, whether offline or online, and falls
        // back to an empty name if it is missing.
        Utils.setTextView(this, R.id.tv_actor_name, "Bienvenue, " + Utils.getString(this, "nom", ""));

    }

    /**
     * @Result : Affichage d'un message lors du clic sur le bouton retour
     */
    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close this screen by itself; the quit question is
        // handed to Utils.getDisplayQuit instead.
        Utils.getDisplayQuit(this, "Voulez-vous quitter l'application ?");
    }

    /**
     * @Result : création du menu des options
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menuprincipal, menu);
        // The Synchro item is added on top of the shared menu resource that Accueil also inflates.
        menu.add(Menu.NONE, MENU_SYNCHRO, Menu.NONE, "Synchro");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Ouvre les préférences, ou la synchro, depuis le menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.itemOptions) {
            Intent intent = new Intent(Bureau.this, Preference.class);
            startActivityForResult(intent, CODE_RETOUR);
        } else if (item.getItemId() == MENU_SYNCHRO) {
            displaySynchro();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @Result : Permet d'afficher les options selon lesquelles les boutons pressés
     */
    @Override
    public void onClick(View view) {
        // Maps each button to a screen: bt_client opens Vouchers, bt_historique opens Parametre,
        // and bt_scan_voucher opens Scancode.
        switch (view.getId()) {
            case R.id.bt_client:
                Intent map = new Intent(this, Vouchers.class);
                startActivity(map);
                break;
            case R.id.bt_historique:
                map = new Intent(this, Parametre.class);
                startActivity(map);
                break;
            case R.id.bt_scan_voucher:
                map = new Intent(this, Scancode.class);
                startActivity(map);
                break;
            default:
                break;
        }
    }

    /**
     * @Result : Demande de confirmation avant la synchronisation
     */
    private void displaySynchro() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Confirmation");
        adb.setMessage("Voulez-vous lancer la synchro?");
        // Not cancelable, so only Oui or Non closes the dialog, and Non does nothing more.
        adb.setCancelable(false);
        adb.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new task is created for each confirmation, because an AsyncTask instance can
                // only be executed once.
                new HandleSynchro().execute();
            }
        });
        adb.setNegativeButton("Non", null);
        adb.show();
    }

    /**
     * @Result : Synchronisation des données entre le server et l'appli
     */
    private class HandleSynchro extends AsyncTask<Void, Void, SynchroResponse> {
        /**
         * Set in doInBackground and read in onPostExecute to tell apart the reasons for a null
         * response. AsyncTask makes these background writes visible to onPostExecute.
         */
        boolean noDataToExport = false;
        boolean HaveInternet = true;

        @SuppressLint("HandlerLeak")
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ERR:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Utils.getDisplayAlerteError(context, "  Attention", "Probléme de communication avec le serveur!");
                        break;
                    case MSG_ERR_SERVER:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Utils.getDisplayAlerteError(context, " Attention", (String) msg.obj);
                        break;
                    case MSG_NODATA:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Utils.getDisplayAlerte(context, "  Info", "Pas de nouvelles données a synchroniser");
                        break;
                    case MSG_NO_INT:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Utils.getDisplayAlerteError(context, "  Attention", "Cette Opération requiert de l'internet!");
                        break;
                    case MSG_FINISH_SYNC:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Utils.getDisplayAlerte(context, "  Info", "Synchronisarion terminée avec succés!");
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity field that the handler later dismisses, and it
            // is shown before the background work starts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog = ProgressDialog.show(context, "", "Synchronisation en cours...");
                }
            });
        }

        @Override
        protected SynchroResponse doInBackground(Void... params) {
            SynchroResponse response = null;
            JSONObject requests;
            // When offline, no export is attempted: the method returns null with HaveInternet
            // false, which onPostExecute reports as MSG_NO_INT.
            if (!Utils.checkInternetConnection(context)) {
                HaveInternet = false;
            } else {
                try {
                    requests = gesDB.getDataToExport();
                    // An empty JSON object means nothing to export, so no request is sent and
                    // onPostExecute reports MSG_NODATA.
                    if (requests.length() > 0) {
                        Log.i("#### JSONOBJECT", "" + requests);
                        response = GescomHttp.exportDatas(context, requests);
                    } else {
                        this.noDataToExport = true;
                    }
                } catch (JSONException e) {
                    // A JSON error leaves response null with both flags unchanged, which
                    // onPostExecute reports as a communication error.
                    Log.e("Error parsing json", e.getClass() + ": " + e.getMessage() + ": " + e.getCause(), e);
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(SynchroResponse synchroResponse) {
            super.onPostExecute(synchroResponse);
            if (synchroResponse != null) {
                // Only the status "OK" runs the updates below; any other status shows the server's
                // message.
                if (synchroResponse.getStatus().equals("OK")) {

                    String idsSample = synchroResponse.getIdsSamples();
                    // The ids arrive as semicolon-separated text, and a trailing separator is
                    // dropped first. For example, "12;15;" becomes "12;15" and splits into 12 and
                    // 15.
                    if (idsSample.length() > 0 && idsSample.charAt(idsSample.length() - 1) == ';') {
                        idsSample = idsSample.substring(0, idsSample.length() - 1);
                    }
                    String[] idsAlertArray = idsSample.split(";");
                    for (String id : idsAlertArray) {
                        // Empty entries are skipped; an empty list splits into one empty string,
                        // so no update runs for it.
                        if (!id.isEmpty() && id != null) {
                            // Each acknowledged sample id is set to state 2; the product and
                            // Calinex ids below are handled the same way.
                            gesDB.updateEtatSample(id, 2);
                        }
                    }

                    String idsProduit = synchroResponse.getIdsProduits();
                    if (idsProduit.length() > 0 && idsProduit.charAt(idsProduit.length() - 1) == ';') {
                        idsProduit = idsProduit.substring(0, idsProduit.length() - 1);
                    }
                    String[] idsCbArray = idsProduit.split(";");

                    for (String id : idsCbArray) {
                        if (!id.isEmpty() && id != null) {
                            gesDB.updateEtatProduit(id, 2);
                        }
                    }

                    String idsCalinex = synchroResponse.getIdsCalinex();
                    if (idsCalinex.length() > 0 && idsCalinex.charAt(idsCalinex.length() - 1) == ';') {
                        idsCalinex = idsCalinex.substring(0, idsCalinex.length() - 1);
                    }
                    String[] idsCartesArray = idsCalinex.split(";");
                    for (String id : idsCartesArray) {
                        if (!id.isEmpty() && id != null) {
                            gesDB.updateEtatCalinex(id, 2);
                        }
                    }
                    // Success is reported only after all three id lists have been processed.
                    setWaitMsg(MSG_FINISH_SYNC, "");

                } else {
                    setWaitMsg(MSG_ERR_SERVER, synchroResponse.getMessage());
                }
            } else {
                // For a null response the flags decide the message, in this order: offline first,
                // then nothing to export. Anything else, such as a null reply from exportDatas,
                // counts as MSG_ERR.
                if (!HaveInternet) {
                    setWaitMsg(MSG_NO_INT, "");
                } else if (noDataToExport) {
                    setWaitMsg(MSG_NODATA, "");
                } else {
                    setWaitMsg(MSG_ERR, "");
                }
            }
        }

        /**
         * The code and text go through this task's handler, with the text carried as msg.obj.
         */
        private void setWaitMsg(int what, String error) {
            Message msg = mHandler.obtainMessage(what, error);
            mHandler.sendMessage(msg);
        }
    }
}
