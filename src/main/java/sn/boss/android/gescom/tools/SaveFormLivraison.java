/*
 * Saves a delivery form as a product row and sends it as a sale request, using the same dialog,
 * background save and state handling as the card form. The stored row is not cv itself.
 * doInBackground copies selected columns into a new ContentValues keyed by cleProduit and tagged
 * with type "P". It fills a VenteCoucheRequest from the same columns plus the user id.
 * onPostExecute sets the product state to 1, then to 2 on an "OK" reply, and routes other outcomes
 * through mHandler to an alert.
 */
package sn.boss.android.gescom.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.entity.VenteCoucheRequest;
import sn.boss.android.gescom.entity.VenteCoucheResponse;
import sn.boss.android.gescom.http.GescomHttp;

public class SaveFormLivraison extends AsyncTask<Void, Void, SaveProspectAndSendResult> {
    Activity _activity;
    GescomDb gesDB;
    String table;
    int user_id;
    ContentValues cv;
    String clePrimaire;
    /**
     * Static and shared across all instances. It becomes true after a successful local save, and
     * nothing here resets it.
     */
    public static boolean formSaved = false;

    ProgressDialog dialog;

    private static final int MSG_ERR_INTERNET = 1;
    private static final int MSG_ERR = 2;
    private static final int MSG_ERR_SERVER = 3;

    /**
     * Bound to the thread that creates this task, since no Looper is passed. onPostExecute
     * dismisses the dialog before posting, so the isShowing checks here only guard against a
     * second dismiss.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_ERR_INTERNET:

                    Utils.getDisplayAlerteError(_activity, "  Attention", "Le produit est bien enregistré mais n'est pas envoyé Merci de le renvoyer quand vous disposerez d'une connexion internet!");

                    break;

                case MSG_ERR:
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    Utils.getDisplayAlerteError(_activity, "  Attention", "Produit enregistré mais non envoyé veuillez ressayer ultérieurement");

                    break;

                case MSG_ERR_SERVER:
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    Utils.getDisplayAlerteError(_activity, "  Attention", (String)msg.obj);

                    break;
            }
        }
    };

    /**
     * The save uses the fixed key column cleProduit, and state updates read cv's "cle" value,
     * whatever clePrimaire holds.
     */
    public SaveFormLivraison(Activity _activity, String clePrimaire, String table, int user_id, ContentValues cv, GescomDb gesDB) {
        this._activity = _activity;
        this.gesDB = gesDB;
        this.table = table;
        this.user_id = user_id;
        this.cv = cv;
        this.clePrimaire = clePrimaire;
    }

    @Override
    protected void onPreExecute(){
        this.dialog = ProgressDialog.show(this._activity, "",
                "Enregistrement et envoi du produit en cours...");
    }

    @Override
    protected SaveProspectAndSendResult doInBackground(Void... params) {
        // Built from cv before the save and independent of its outcome.
        VenteCoucheRequest coucheRequest = new VenteCoucheRequest(Utils.getString(_activity, "SessionId", "1"), Utils.getDeviceId(_activity));

        coucheRequest.setClAdresse(cv.getAsString("adresse"));
        coucheRequest.setClDetProduit(cv.getAsString("detail"));
        coucheRequest.setClNom(cv.getAsString("nom"));
        coucheRequest.setClPrenom(cv.getAsString("prenom"));
        coucheRequest.setClProduit(cv.getAsString("produit"));
        coucheRequest.setClSecteur(cv.getAsString("secteur"));
        coucheRequest.setClTelephone(cv.getAsString("telephone"));
        coucheRequest.setQuantite(cv.getAsString("quantite"));
        // The user id is sent as text, so 42 becomes "42".
        coucheRequest.setUserId(user_id + "");
        coucheRequest.setCa(cv.getAsString("ca"));

        coucheRequest.setJunior("xxxxxxxx");
        coucheRequest.setMaxi("xxxxxxxxxx");
        coucheRequest.setMidi("xxxxxxxx");
        coucheRequest.setMini("xxxxxxxxxx");
        coucheRequest.setPdvType("xxxxxxxxx");
        coucheRequest.setType("xxxxxxxx");
        coucheRequest.setVisiteType("xxxxxxxxxx");

        // The stored row renames cv's "cle" to cleProduit and adds type "P". Only the listed
        // columns are copied, so any other key in cv is neither stored nor sent.
        ContentValues product = new ContentValues();
        product.put("cleProduit", cv.getAsString("cle"));
        Log.i("## TEST CLE", cv.getAsString("cle"));
        product.put("adresse", cv.getAsString("adresse"));
        product.put("detail", cv.getAsString("detail"));
        product.put("nom", cv.getAsString("nom"));
        product.put("prenom", cv.getAsString("prenom"));
        product.put("produit", cv.getAsString("produit"));
        product.put("secteur", cv.getAsString("secteur"));
        product.put("telephone", cv.getAsString("telephone"));
        product.put("quantite", cv.getAsString("quantite"));
        product.put("ca", cv.getAsString("ca"));
        product.put("type", "P");
        VenteCoucheResponse livraisonResponse = null;

        // cleProduit is passed as the key column, matching the key just put into product.
        long result = gesDB.Save(user_id, "cleProduit", table, product);
        // Sent only when the local save succeeded.
        if (result > 0) livraisonResponse = GescomHttp.sendventeRequest(_activity, coucheRequest);
        Log.i("### RESULT QUERY", "BBBBBBBBBBBBBBBB " + result);
        // A positive result, such as 1, gives true. 0 or a negative value gives false with a null
        // response.
        return new SaveProspectAndSendResult(result > 0, livraisonResponse);
    }

    @Override
    protected void onPostExecute(SaveProspectAndSendResult sqsResult) {

        // If the local save failed, nothing was sent and the SQL error is shown.
        if(sqsResult.isRegistered()){
            formSaved = true;

            // State 1 marks the product as stored. It is keyed by cv's "cle", the same value saved
            // under cleProduit.
            gesDB.updateEtatProduit(cv.getAsString("cle"), 1);

            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.setMessage("Enregistré...");
                }
            });
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    t.cancel();
                }
            }, 1000);

            // A reply is taken as it is; without one, connectivity tells why.
            if(sqsResult.getClResponse() == null && !Utils.checkInternetConnection(_activity)){
                dialog.dismiss();
                // The dialog is already closed here, so the handler only needs to show the alert.
                setWaitMsg(MSG_ERR_INTERNET, "");

            }else{
                if(sqsResult.getClResponse() != null){
                    // Only an exact "OK" counts as accepted. The dialog then shows the sent
                    // message for 2000 ms before a timer thread closes it.
                    if(sqsResult.getClResponse().getStatus().equals("OK")){
                        // Mise à jour de l'état à 2 pour ce produit en BD
                        gesDB.updateEtatProduit(cv.getAsString("cle"), 2);

                        _activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setMessage("Produit envoyé !");
                            }
                        });
                        final Timer d = new Timer();
                        d.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                d.cancel();
                            }
                        }, 2000);
                    }
                    else{
                        dialog.dismiss();

                        // Any other status shows the text the server sent back, carried in
                        // msg.obj.
                        setWaitMsg(MSG_ERR_SERVER,sqsResult.getClResponse().getMessage());
                    }
                }else{
                    dialog.dismiss();
                    // Reached when there is no reply although a connection is reported.
                    setWaitMsg(MSG_ERR, "");
                }
            }
        } else {
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            // Shown only when the local save returned 0 or less.
            Utils.getDisplaySqlNok(_activity);
        }
    }

    private void setWaitMsg(int what, String error){
        // Queues the code and text as a Message, so the alert is shown on the handler's thread
        // after onPostExecute returns.
        Message msg = mHandler.obtainMessage(what,error);
        mHandler.sendMessage(msg);
    }

}
