/*
 * Saves a card form locally and then sends it to the server in a background task, with a progress
 * dialog open while it runs. onPreExecute opens the dialog. doInBackground writes the
 * ContentValues row through GescomDb, builds a CarteRequest from the same values and sends it.
 * onPostExecute reads the returned pair and updates the row's state: 1 once stored, and 2 when the
 * server answers "OK". Every other outcome closes the dialog and posts a code to mHandler, which
 * then shows an alert.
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
import sn.boss.android.gescom.entity.CarteRequest;
import sn.boss.android.gescom.entity.CarteResponse;
import sn.boss.android.gescom.http.GescomHttp;

public class SaveFormCarte extends AsyncTask<Void, Void, SaveCarteAndSendResult> {
    Activity _activity;
    GescomDb gesDB;
    String table;
    int user_id;
    ContentValues cv;
    String clePrimaire;
    /**
     * Static, so every instance and caller shares it. It is set to true after a successful local
     * save, and nothing in this class sets it back to false.
     */
    public static boolean formSaved = false;

    /**
     * Created in onPreExecute. Every path through onPostExecute closes it, either at once or after
     * a timer delay.
     */
    ProgressDialog dialog;

    /**
     * Codes for mHandler. 1 means no reply and no connection, 2 means no reply although a
     * connection is reported, and 3 means a reply whose status is not "OK".
     */
    private static final int MSG_ERR_INTERNET = 1;
    private static final int MSG_ERR = 2;
    private static final int MSG_ERR_SERVER = 3;

    /**
     * Built without a Looper argument, so it is bound to the thread that creates this task, and
     * alerts queued by setWaitMsg show there. Cases 2 and 3 dismiss the dialog only if it is still
     * showing, because onPostExecute has already dismissed it before posting.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_ERR_INTERNET:
                    Utils.getDisplayAlerteError(_activity, "  Attention", "Le carte est bien enregistrée mais n'est pas envoyée Merci de le renvoyer quand vous disposerez d'une connexion internet!");

                    break;

                case MSG_ERR:
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    Utils.getDisplayAlerteError(_activity, "  Attention", "Carte enregistrée mais non envoyée veuillez ressayer ultérieurement");

                    break;

                case MSG_ERR_SERVER:
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // msg.obj carries the server's own message text, put there by setWaitMsg.
                    Utils.getDisplayAlerteError(_activity, "  Attention", (String)msg.obj);

                    break;
            }
        }
    };

    /**
     * Stores references only, and nothing is read until the task runs. clePrimaire names the key
     * column in cv, used both for the save and for the later state updates.
     */
    public SaveFormCarte(Activity _activity, String clePrimaire, String table, int user_id, ContentValues cv, GescomDb gesDB) {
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
    protected SaveCarteAndSendResult doInBackground(Void... params) {

        // A positive return counts as a successful save. 0 or a negative value makes isRegistered
        // false.
        long result = gesDB.Save(user_id, clePrimaire, table, cv);

        // Envoi de la carte au serveur
        CarteRequest carteRequest = new CarteRequest(Utils.getString(_activity, "SessionId", "1"), Utils.getDeviceId(_activity));
        // Each field is read from cv by column name. getAsString returns null for an absent key,
        // so a missing column leaves that request field null.
        carteRequest.setCleCarte(cv.getAsString("cleCarte"));
        carteRequest.setAdresse(cv.getAsString("adresse"));
        carteRequest.setCustomerID(cv.getAsString("customerID"));
        carteRequest.setDateDelivrancce(cv.getAsString("dateDelivrance"));
        carteRequest.setDateNaissanceClient(cv.getAsString("dateNaissanceClient"));
        carteRequest.setEmail(cv.getAsString("email"));
        carteRequest.setMontantVerser(cv.getAsString("montantVerser"));
        carteRequest.setNomClient(cv.getAsString("nomClient"));
        carteRequest.setNomJeuneMere(cv.getAsString("nomMere"));
        carteRequest.setNumeroPiece(cv.getAsString("numeroPiece"));
        carteRequest.setNumTelephone(cv.getAsString("numTelephone"));
        carteRequest.setPan(cv.getAsString("pan"));
        carteRequest.setPrefession(cv.getAsString("prefession"));
        carteRequest.setPrenomClient(cv.getAsString("prenomClient"));
        carteRequest.setPrixCarte(cv.getAsString("prixCarte"));
        carteRequest.setRegion(cv.getAsString("region"));
        carteRequest.setTotalEncaisser(cv.getAsString("totalEncaisser"));
        carteRequest.setTypePiece(cv.getAsString("typePiece"));
        carteRequest.setVille(cv.getAsString("ville"));

        // Sent only when the local save succeeded.
        CarteResponse carteResponse = result > 0 ? GescomHttp.sendCarteRequest(_activity, carteRequest) : null;

        // The flag comes from the same save result. A true flag with a null response means the
        // send was tried but produced no reply.
        return new SaveCarteAndSendResult(result>0, carteResponse);
    }

    @Override
    protected void onPostExecute(SaveCarteAndSendResult sqsResult) {

        // A failed local save was not sent, so only the SQL error is shown.
        if(sqsResult.isRegistered()){
            formSaved = true;

            // State 1 marks the row as stored locally. The row is found by the value cv holds
            // under the clePrimaire column.
            gesDB.updateEtatCarte(cv.getAsString(clePrimaire), 1);

            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.setMessage("Enregistrée...");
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
            if(sqsResult.getCarteResponse() == null && !Utils.checkInternetConnection(_activity)){
                dialog.dismiss();
                // The dialog is closed before posting, so the handler's case 1 only shows the
                // alert.
                setWaitMsg(MSG_ERR_INTERNET, "");

            }else{
                if(sqsResult.getCarteResponse() != null){
                    // Only an exact "OK" status counts as accepted. The dialog then shows the sent
                    // message for 2000 ms, and a timer thread closes it.
                    if(sqsResult.getCarteResponse().getStatus().equals("OK")){
                        // Mise à jour de l'état à 2 pour cette carte en BD
                        gesDB.updateEtatCarte(cv.getAsString(clePrimaire), 2);


                        _activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setMessage("carte envoyée!");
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

                        // Any other status is reported with the message text the server returned.
                        setWaitMsg(MSG_ERR_SERVER,sqsResult.getCarteResponse().getMessage());
                    }
                }else{
                    dialog.dismiss();
                    // Reached when the send produced no response even though a connection is
                    // available.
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

    /**
     * Wraps the code and text in a pooled Message and queues it, so the alert appears after
     * onPostExecute has returned.
     */
    private void setWaitMsg(int what, String error){
        Message msg = mHandler.obtainMessage(what,error);
        mHandler.sendMessage(msg);
    }

}
