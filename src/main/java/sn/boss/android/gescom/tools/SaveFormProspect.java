/*
 * Saves a sales or prospect form and sends it in a background task, with the dialog, alerts and
 * states handled as in the other forms. The table given to the constructor picks the path.
 * "prospect" splits cv into a prospect row and an optional action row, and sends every column of
 * cv as a prospect request. Any other table stores a product row and sends a sale request.
 * updateEtat lets onPostExecute stay the same for both paths, sending states 1 and 2 to the
 * matching table.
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
import sn.boss.android.gescom.entity.ProspectRequest;
import sn.boss.android.gescom.entity.VenteCoucheRequest;
import sn.boss.android.gescom.entity.VenteCoucheResponse;
import sn.boss.android.gescom.http.GescomHttp;

/**
 * Same flow as the delivery form: save locally, send, then set state 1 and, on "OK", state 2. It
 * also sends and stores the basket code, takes the point-of-sale type from "typePDV" and marks the
 * visit as "Vente". With the table "prospect", the form's row is stored instead in the prospect
 * table, its action fields in actionPlan, and it is sent as a prospect.
 */
public class SaveFormProspect extends AsyncTask<Void, Void, SaveProspectAndSendResult> {
    Activity _activity;
    GescomDb gesDB;
    String table;
    int user_id;
    ContentValues cv;
    String clePrimaire;
    /**
     * Static and shared by every instance. It is set to true after a successful save on either
     * path and is not reset here.
     */
    public static boolean formSaved = false;

    ProgressDialog dialog;

    private static final int MSG_ERR_INTERNET = 1;
    private static final int MSG_ERR = 2;
    private static final int MSG_ERR_SERVER = 3;

    /**
     * Bound to the creating thread's Looper. Cases 2 and 3 dismiss only if the dialog is still
     * showing, since onPostExecute already closed it.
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
     * On the prospect path, clePrimaire names cv's key column and is also copied into the action
     * row. The product path uses cleProduit and cle instead.
     */
    public SaveFormProspect(Activity _activity, String clePrimaire, String table, int user_id, ContentValues cv, GescomDb gesDB) {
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
        // The comparison is exact and case-sensitive, so "Prospect" takes the product path.
        if (table.equals("prospect")) {
            ProspectRequest prRequest = new ProspectRequest(Utils.getString(_activity, "SessionId", "1"), Utils.getDeviceId(_activity));
            prRequest.setUserId(user_id + "");
            // Every key of cv goes into the request, action fields included, because this copy
            // runs before those fields are taken out of the stored row.
            for (String key : cv.keySet())
                prRequest.getProspect().put(key, cv.getAsString(key));
            // prospect starts as a full copy of cv, and the loop then moves the listed action keys
            // out of it.
            ContentValues prospect = new ContentValues(cv), action = new ContentValues();
            for (String key : new String[] {"cleAction", "actionPlan", "banqueDeposit", "montantDeposit", "dateAction", "commentaire", "photo"}) {
                // A key goes into action only if cv has it, but it is removed from prospect either
                // way, and removing an absent key does nothing. Example: clePrimaire "id" and cv
                // {id, nom, cleAction, commentaire} give prospect {id, nom} and action {cleAction,
                // commentaire}.
                if (cv.containsKey(key)) action.put(key, cv.getAsString(key));
                prospect.remove(key);
            }
            long result = gesDB.Save(user_id, clePrimaire, table, prospect);
            // The action row is saved only after the prospect row succeeds, and only if it has
            // fields. It gets the prospect key, such as id, to link the two rows. Its result
            // replaces the first one, so a failed action save makes the run unregistered and
            // nothing is sent, while the prospect row stays stored.
            if (result > 0 && action.size() > 0) {
                action.put(clePrimaire, cv.getAsString(clePrimaire));
                result = gesDB.Save(user_id, "cleAction", "actionPlan", action);
            }
            // The prospect request is sent only when the last save result is positive. Otherwise
            // the response is null.
            return new SaveProspectAndSendResult(result > 0, result > 0 ? GescomHttp.sendProspectRequest(_activity, prRequest) : null);
        }
        VenteCoucheRequest coucheRequest = new VenteCoucheRequest(Utils.getString(_activity, "SessionId", "1"), Utils.getDeviceId(_activity));

        coucheRequest.setClAdresse(cv.getAsString("adresse"));
        coucheRequest.setClDetProduit(cv.getAsString("detail"));
        coucheRequest.setClNom(cv.getAsString("nom"));
        coucheRequest.setClPrenom(cv.getAsString("prenom"));
        coucheRequest.setClProduit(cv.getAsString("produit"));
        coucheRequest.setClSecteur(cv.getAsString("secteur"));
        coucheRequest.setClTelephone(cv.getAsString("telephone"));
        coucheRequest.setQuantite(cv.getAsString("quantite"));
        coucheRequest.setUserId(user_id + "");
        coucheRequest.setCa(cv.getAsString("ca"));
        coucheRequest.setCodePanier(cv.getAsString("codePanier"));

        coucheRequest.setJunior("xxxxxxxx");
        coucheRequest.setMaxi("xxxxxxxxxx");
        coucheRequest.setMidi("xxxxxxxx");
        coucheRequest.setMini("xxxxxxxxxx");
        coucheRequest.setPdvType(cv.getAsString("typePDV"));
        coucheRequest.setType("xxxxxxxx");
        coucheRequest.setVisiteType("Vente");

        // Only the listed columns are stored, with cv's "cle" renamed to cleProduit and type set
        // to "P".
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
        product.put("codePanier", cv.getAsString("codePanier"));
        product.put("type", "P");

        // cleProduit is passed as the key column, matching the key put into product.
        long result = gesDB.Save(user_id, "cleProduit", table, product);

        // Sent only when the local save succeeded.
        VenteCoucheResponse venteResponse = result > 0 ? GescomHttp.sendventeRequest(_activity, coucheRequest) : null;
        Log.i("### RESULT QUERY", "Enregistre en base " + result);
        return new SaveProspectAndSendResult(result > 0, venteResponse);
    }

    /**
     * Sets the state of the saved row: a prospect in prospect, a sale in produit.
     */
    private void updateEtat(int etat) {
        // The prospect row is found by cv's clePrimaire value. The product row is found by cv's
        // "cle", the value it was stored under as cleProduit.
        if (table.equals("prospect")) gesDB.updateEtatProspect(cv.getAsString(clePrimaire), etat);
        else gesDB.updateEtatProduit(cv.getAsString("cle"), etat);
    }

    @Override
    protected void onPostExecute(SaveProspectAndSendResult sqsResult) {

        // A failed local save was not sent, so only the SQL error is shown.
        if(sqsResult.isRegistered()){
            formSaved = true;

            // State 1 is set even if the send then fails, marking the row as stored but not yet
            // accepted.
            updateEtat(1);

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
                // The dialog is already dismissed, so the handler only shows the no-connection
                // alert.
                setWaitMsg(MSG_ERR_INTERNET, "");

            }else{
                if(sqsResult.getClResponse() != null){
                    // Only an exact "OK" moves the row to state 2. The dialog then shows the sent
                    // message for 2000 ms before a timer thread closes it.
                    if(sqsResult.getClResponse().getStatus().equals("OK")){
                        updateEtat(2);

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

                        // Any other status is shown with the server's own message text.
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
            // Shown only when the last save returned 0 or less.
            Utils.getDisplaySqlNok(_activity);
        }
    }

    /**
     * Queues the code and text for mHandler, so the alert appears after onPostExecute returns.
     */
    private void setWaitMsg(int what, String error){
        Message msg = mHandler.obtainMessage(what,error);
        mHandler.sendMessage(msg);
    }

}
