/*
 * Runs as an AsyncTask. onPreExecute shows a progress dialog. doInBackground saves the row through
 * GescomDb.Save and, only when that returns a positive id, builds and sends the matching request.
 * onPostExecute then marks the row's etat and reports the outcome on the main thread. The table
 * name picks the branch in doInBackground, updateEtat and onPostExecute: exactly "calinex" is a
 * sale, and any other name is handled as a delivery. Each branch of onPostExecute closes the
 * dialog, either at once or after a delay.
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
import sn.boss.android.gescom.entity.LivraisonRequest;
import sn.boss.android.gescom.entity.LivraisonResponse;
import sn.boss.android.gescom.entity.VenteCoucheRequest;
import sn.boss.android.gescom.entity.VenteCoucheResponse;
import sn.boss.android.gescom.http.GescomHttp;

/**
 * Saves a calinex sale (table "calinex") or a card delivery (table "livraison") locally, then
 * sends it: calinex rows to ventecouche, deliveries to livraisonCarte. The row's etat is 1 once
 * saved and 2 once the server answers "OK".
 */
public class SaveLivraisonCarte extends AsyncTask<Void, Void, SaveLivraisonAndSendResult> {
    /**
     * Used both as the Context for preferences, the device id and HTTP calls, and as the owner
     * window of every dialog.
     */
    Activity _activity;
    GescomDb gesDB;
    String table;
    int user_id;
    /**
     * The row as the form filled it; the same values are saved locally and then copied field by
     * field into the request.
     */
    ContentValues cv;
    /**
     * Name of the key column, not its value: cv.getAsString(clePrimaire) gives the key that
     * updateEtat uses to find the saved row.
     */
    String clePrimaire;
    /**
     * Static and shared by every instance; set on a successful local save of a delivery (a calinex
     * sale empties its form instead), reset by the screens.
     */
    public static boolean formSaved = false;

    ProgressDialog dialog;

    private static final int MSG_ERR_INTERNET = 1;
    private static final int MSG_ERR = 2;
    private static final int MSG_ERR_SERVER = 3;

    /**
     * Built without a Looper argument, so it is bound to the thread that creates the task;
     * setWaitMsg posts to it from onPostExecute.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Its caller has already dismissed the dialog, so this case only shows the alert.
                case MSG_ERR_INTERNET:
                    Utils.getDisplayAlerteError(_activity, "  Attention", "L'enregistrement est fait mais n'est pas envoyé Merci de le renvoyer quand vous disposerez d'une connexion internet!");
                    break;

                case MSG_ERR:
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    Utils.getDisplayAlerteError(_activity, "  Attention", "Enregistré mais non envoyé veuillez ressayer ultérieurement");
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

    public SaveLivraisonCarte(Activity _activity, String clePrimaire, String table, int user_id, ContentValues cv, GescomDb gesDB) {
        this._activity = _activity;
        this.gesDB = gesDB;
        this.table = table;
        this.user_id = user_id;
        this.cv = cv;
        this.clePrimaire = clePrimaire;
    }

    @Override
    protected void onPreExecute(){
        dialog = ProgressDialog.show(_activity, "", "Enregistrement et envoi en cours...");
    }

    @Override
    protected SaveLivraisonAndSendResult doInBackground(Void... params) {
        // A result of zero or less means the local save failed: nothing is sent and onPostExecute
        // shows the save failure.
        long result = gesDB.Save(user_id, clePrimaire, table, cv);
        if (result <= 0) return new SaveLivraisonAndSendResult(false, null);
        VenteCoucheResponse response;

        if(table.equals("calinex")){
            // The session id comes from the SessionId preference, or "1" when it was never stored.
            VenteCoucheRequest coucheRequest = new VenteCoucheRequest(Utils.getString(_activity, "SessionId", "1"), Utils.getDeviceId(_activity));
            coucheRequest.setCodePanier(cv.getAsString("codePanier"));
            coucheRequest.setClSecteur(cv.getAsString("secteur"));
            coucheRequest.setClNom(cv.getAsString("nom"));
            coucheRequest.setClPrenom(cv.getAsString("prenom"));
            coucheRequest.setClAdresse(cv.getAsString("adresse"));
            coucheRequest.setClTelephone(cv.getAsString("telephone"));
            coucheRequest.setType(cv.getAsString("type"));
            coucheRequest.setMini(cv.getAsString("mini"));
            coucheRequest.setMidi(cv.getAsString("midi"));
            coucheRequest.setMaxi(cv.getAsString("maxi"));
            coucheRequest.setJunior(cv.getAsString("junior"));
            coucheRequest.setCa(cv.getAsString("ca"));
            coucheRequest.setPdvType(cv.getAsString("typePDV"));
            coucheRequest.setVisiteType(cv.getAsString("TypeVisite"));
            // user_id is an int and the request takes text, so it is joined to an empty string.
            coucheRequest.setUserId(user_id + "");
            response = GescomHttp.sendCoucheRequest(_activity, coucheRequest);
        } else {
            LivraisonRequest livraisonRequest = new LivraisonRequest(Utils.getString(_activity, "SessionId", "1"), Utils.getDeviceId(_activity));
            livraisonRequest.setCleLivraison(cv.getAsString("cleLivraison"));
            livraisonRequest.setCustomerIdDeb(cv.getAsString("customerIdDeb"));
            livraisonRequest.setCustomerIdFin(cv.getAsString("customerIdFin"));
            livraisonRequest.setNumTrans(cv.getAsString("numTrans"));
            livraisonRequest.setNumTelContact(cv.getAsString("numTelContact"));
            livraisonRequest.setAdresse(cv.getAsString("adresse"));
            livraisonRequest.setVille(cv.getAsString("ville"));
            livraisonRequest.setRegion(cv.getAsString("region"));
            LivraisonResponse livraisonResponse = GescomHttp.sendLivraisonRequest(_activity, livraisonRequest);
            // The result holder carries a sale response: the delivery's status and message go in one.
            response = (livraisonResponse == null) ? null : new VenteCoucheResponse(livraisonResponse.getStatus(), livraisonResponse.getMessage());
        }
        // registered is true from here on even when response is null, because the row is already
        // saved; onPostExecute then checks connectivity to choose which message explains the null
        // response.
        return new SaveLivraisonAndSendResult(true, response);
    }

    private void updateEtat(int etat) {
        if(table.equals("calinex"))
            gesDB.updateEtatCalinex(cv.getAsString(clePrimaire), etat);
        else
            gesDB.updateEtatLivraison(cv.getAsString(clePrimaire), etat);
    }

    @Override
    protected void onPostExecute(SaveLivraisonAndSendResult sqsResult) {
        if(sqsResult.isRegistered()){
            if(!table.equals("calinex"))
                formSaved = true;
            // etat 1 is written before the response is looked at, so a row that was saved but not
            // sent stays at 1 and can be told apart from one the server took.
            updateEtat(1);
            dialog.setMessage("Enregistré...");

            // Checked in order: no answer and no connection, no answer with a connection, status
            // exactly "OK", and any other status, whose message is shown. The check is
            // case-sensitive, so "ok" goes to the last branch.
            if(sqsResult.getLivraisonResponse() == null && !Utils.checkInternetConnection(_activity)){
                dialog.dismiss();
                setWaitMsg(MSG_ERR_INTERNET, "");
            }else if(sqsResult.getLivraisonResponse() == null){
                dialog.dismiss();
                setWaitMsg(MSG_ERR, "");
            }else if(sqsResult.getLivraisonResponse().getStatus().equals("OK")){
                updateEtat(2);
                dialog.setMessage("Envoyé !");
                // The dialog shows "Envoyé !" for 2000 ms; the Timer's thread then dismisses it
                // and cancels the timer so that thread ends.
                final Timer d = new Timer();
                d.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        d.cancel();
                    }
                }, 2000);
            }else{
                dialog.dismiss();
                setWaitMsg(MSG_ERR_SERVER, sqsResult.getLivraisonResponse().getMessage());
            }
        } else {
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            Utils.getDisplaySqlNok(_activity);
        }
    }

    /**
     * obtainMessage puts error in msg.obj, which MSG_ERR_SERVER shows; for the other two codes it
     * is the empty string and is not read.
     */
    private void setWaitMsg(int what, String error){
        Message msg = mHandler.obtainMessage(what,error);
        mHandler.sendMessage(msg);
    }
}
