/*
 * Gives the app's screens their SQLite access: per-user counts, paged lists and map points for
 * clients, prospects, cards and deliveries, single-row detail lookups, etat updates, a JSON
 * export, a purge and table creation. The constructor reads user_id once, and most queries filter
 * on it, but the voucher, region and place lists do not. Counts, details and saves go through the
 * DbHelper held in db. Lists, updates and the export open this object's own database into the
 * inherited myDataBase field and read a Cursor row by row. Export picks rows with etat=1, and the
 * purge deletes rows with etat=2 that are over a month old.
 */
package sn.boss.android.gescom.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sn.boss.android.gescom.map.Objet;
import sn.boss.android.gescom.tools.DataList;
import sn.boss.android.gescom.tools.Utils;
import sn.boss.android.gescom.tools.ViewList;

public class GescomDb extends DbHelper {

    /**
     * Shared helper from DbHelper.getInstance; every getCountResult, getInfo and setInfo call goes
     * through it rather than through this subclass.
     */
    DbHelper db;
    /**
     * Owner id that is put straight into most WHERE clauses; it is read only in the constructor,
     * so a later change to the stored USER_ID is not seen by an existing object.
     */
    int user_id;

    public GescomDb(Context pContext) {
        super(pContext);

        // The instance is fetched and createDataBase is run before any query, so db is ready for
        // the count and detail methods.
        db = DbHelper.getInstance(pContext);
        db.createDataBase();
        // The stored value defaults to "1" when absent; a stored value that is not an integer
        // makes parseInt throw NumberFormatException, and construction fails.
        user_id = Integer.parseInt(Utils.getString(pContext, "USER_ID", "1"));
    }


    /**
     * @return le code du prochain panier de l'utilisateur (user_id_numéro).
     */
    public String getCountListPanier() {
        // Only user_id is concatenated here, and it is an int, so the text holds no quotes.
        String sql = "SELECT * FROM panier Where user_id=" + user_id;
        // The next number is getCountResult plus one, so codes count up per user; for example,
        // user 7 with a result of 3 gets "7_4". Deleting panier rows would lower the count, and a
        // later code could then repeat an earlier one.
        int num = db.getCountResult(sql) + 1;
        String code = user_id + "_" + num;
        return code;
    }

    /**
     * @return le nombre d'element d'une liste de clients.
     */
    public int getCountListClient() {
        String sql = "SELECT * FROM client Where user_id=" + user_id;
        return db.getCountResult(sql);
    }

    /**
     * @return le nombre d'element d'une liste de cartes.
     */
    public int getCountListCarte() {
        String sql = "SELECT * FROM cartes Where user_id=" + user_id;
        return db.getCountResult(sql);
    }

    /**
     * @return le nombre d'élement d'une liste de prospect.
     */
    public int getCountListProspect() {
        String sql = "SELECT * FROM prospect Where user_id=" + user_id;

        return db.getCountResult(sql);

    }

    /**
     * @return la liste des clients.
     */
    public ArrayList<ViewList> getListClient(ContentValues pData) {
        ArrayList<ViewList> tbResultat = new ArrayList<ViewList>();

        // Newest rows come first, and whatever clause DataList.sqlLimit builds from pData is added
        // after the ORDER BY, so paging depends on that helper.
        String sql = "SELECT * FROM client  Where user_id=" + user_id + " Order By create_date DESC " + DataList.sqlLimit(pData);

        Log.i("listCarnetBord", sql);
        myDataBase = this.getReadableDatabase();
        // rawQuery is given no bind arguments because the only value in the query is the integer
        // user_id.
        Cursor c = myDataBase.rawQuery(sql, null);

        while (c.moveToNext()) {
            // Each row becomes a ViewList with cleClient as its key, the label "clients",
            // objetVisite and nomPdv joined by a space, adresseAgence and the readable create_date
            // joined by " / ", and the etat integer.
            tbResultat.add(new ViewList(c.getString(c.getColumnIndex("cleClient")), "clients", c.getString(c
                    .getColumnIndex("objetVisite"))
                    + " "
                    + c.getString(c.getColumnIndex("nomPdv")), c.getString(c
                    .getColumnIndex("adresseAgence"))
                    + " / "
                    + Utils.getHumanDate(c.getString(c.getColumnIndex("create_date")), true), c.getInt(c
                    .getColumnIndex("etat"))));

        }

        // The cursor is closed only after the loop ends, so an exception while reading a row
        // leaves it open.
        c.close();
        return tbResultat;
    }

    /**
     * @return la liste des cartes.
     */
    public ArrayList<ViewList> getListCarte(ContentValues pData) {
        ArrayList<ViewList> tbResultat = new ArrayList<ViewList>();

        // This is the same newest-first, sqlLimit-paged pattern as the client list, run on the
        // cartes table.
        String sql = "SELECT * FROM cartes  Where user_id=" + user_id + " Order By create_date DESC " + DataList.sqlLimit(pData);

        Log.i("listCartes", sql);
        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, null);

        while (c.moveToNext()) {
            // The line of text is prenomClient then nomClient, and the second line is customerID
            // with the readable create_date; the key is cleCarte.
            tbResultat.add(new ViewList(c.getString(c.getColumnIndex("cleCarte")), "cartes", c.getString(c
                    .getColumnIndex("prenomClient"))
                    + " "
                    + c.getString(c.getColumnIndex("nomClient")), c.getString(c
                    .getColumnIndex("customerID"))
                    + " / "
                    + Utils.getHumanDate(c.getString(c.getColumnIndex("create_date")), true), c.getInt(c
                    .getColumnIndex("etat"))));

        }

        c.close();
        return tbResultat;
    }

    /**
     * @return les details d'une carte.
     */
    public ContentValues getCarteInfo(String pCleCarte) {
        // sqlEscapeString wraps the key in single quotes and doubles any quote inside it, so the
        // key is read as a string literal.
        String sql = "SELECT * FROM cartes WHERE cleCarte=" + DatabaseUtils.sqlEscapeString(pCleCarte);
        return db.getInfo(sql);
    }

    /**
     * @return la liste des prospects.
     */
    public ArrayList<ViewList> getListProspect(ContentValues pData) {
        ArrayList<ViewList> tbResultat = new ArrayList<ViewList>();

        String sql = "SELECT * FROM prospect  Where user_id=" + user_id + " Order By create_date DESC " + DataList.sqlLimit(pData);

        Log.i("getListProspect", sql);

        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, null);

        while (c.moveToNext()) {
            // Prospects show prenom then nom, and adresse with the readable create_date; the key
            // is cleProspect.
            tbResultat.add(new ViewList(c.getString(c.getColumnIndex("cleProspect")), "prospects", c.getString(c
                    .getColumnIndex("prenom"))
                    + " "
                    + c.getString(c.getColumnIndex("nom")), c.getString(c
                    .getColumnIndex("adresse"))
                    + " / "
                    + Utils.getHumanDate(c.getString(c.getColumnIndex("create_date")), true), c.getInt(c
                    .getColumnIndex("etat"))));

        }

        c.close();

        return tbResultat;
    }

    /**
     * @return les details d'un client.
     */
    public ContentValues getClientInfo(String pCleClient) {
        String sql = "SELECT * FROM client WHERE cleClient=" + DatabaseUtils.sqlEscapeString(pCleClient);
        return db.getInfo(sql);
    }

    /**
     * @return la liste des clients géolocalisés.
     */
    public ArrayList<Objet> getListClientMap() {
        ArrayList<Objet> objets = new ArrayList<Objet>();

        // Rows are kept only when lon and lat are both non-null and non-empty, so clients with
        // partial coordinates never reach the map.
        String sql = "select * FROM client WHERE lon IS NOT NULL AND lon != '' AND lat IS NOT NULL AND lat != '' AND user_id=" + user_id;
        Log.i("getListClientMap", sql);

        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, null);
        while (c.moveToNext()) {
            // The Objet gets the key, nomPdv, reseau, then longitude before latitude, and the type
            // tag "client".
            objets.add(new Objet(c.getString(c.getColumnIndex("cleClient")), c.getString(c.getColumnIndex("nomPdv")), c.getString(c
                    .getColumnIndex("reseau")), c.getDouble(c.getColumnIndex("lon")), c.getDouble(c.getColumnIndex("lat")), "client"));
        }

        c.close();
        return objets;
    }

    /**
     * @return la liste des prospects géolocalisés.
     */
    public ArrayList<Objet> getListProspectMap() {
        ArrayList<Objet> objets = new ArrayList<Objet>();

        String sql = "select * FROM prospect WHERE lon IS NOT NULL AND lon != '' AND lat IS NOT NULL AND lat != '' AND user_id=" + user_id;
        Log.i("getListProspectMap", sql);

        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, null);
        while (c.moveToNext()) {
            // getLastActionPlan runs one more query for each prospect row, so the work grows with
            // the number of geolocated prospects; its text fills the slot that holds reseau for
            // clients.
            objets.add(new Objet(c.getString(c.getColumnIndex("cleProspect")), c.getString(c
                    .getColumnIndex("prenom"))
                    + " "
                    + c.getString(c.getColumnIndex("nom")), getLastActionPlan(c.getString(c.getColumnIndex("cleProspect"))), c
                    .getDouble(c.getColumnIndex("lon")), c.getDouble(c.getColumnIndex("lat")), "prospect"));
        }

        c.close();

        return objets;
    }

    /**
     * @return le dernier plan d'action pour le prospect.
     */
    public String getLastActionPlan(String pCleProspect) {
        // Newest first with LIMIT 1 picks the latest action row for this user and prospect.
        String sql = "SELECT * FROM actionPlan Where user_id=" + user_id + " AND cleProspect=" + DatabaseUtils.sqlEscapeString(pCleProspect) + " Order By create_date DESC LIMIT 1";
        Log.i("getLastActionPlan", sql);
        // The result is the actionPlan entry of the ContentValues that getInfo returns for that
        // row.
        return db.getInfo(sql).getAsString("actionPlan");
    }

    /**
     * @return les details d'un prospect.
     */
    public ContentValues getProspectInfo(String pCleProspect) {
        String sql = "SELECT * FROM prospect WHERE cleProspect=" + DatabaseUtils.sqlEscapeString(pCleProspect);
        return db.getInfo(sql);
    }

    /**
     * Sauvegarde en base dans une table.
     */
    public long Save(int pUser, String pCleValue, String pTable, ContentValues pItem) {
        // Save's arguments are forwarded in a different order: user, table, key, then values.
        return db.setInfo(pUser, pTable, pCleValue, pItem);
    }

    /**
     * Met à jour l'état d'un client.
     */
    public void updateEtatClient(String pCleClient, int pEtat) {
        // The int state is concatenated, while the key is bound with ? through execSQL's bind
        // array, so quotes in the key cannot break the statement.
        String sql = "UPDATE client set etat=" + pEtat + " WHERE cleClient=?";
        Log.i("updateEtatClient", sql);
        myDataBase = this.getWritableDatabase();
        myDataBase.execSQL(sql, new Object[]{pCleClient});
    }

    /**
     * Met à jour l'état d'un sample.
     */
    public void updateEtatSample(String pCleSample, int pEtat) {
        // This is the same pattern as updateEtatClient, run on sample by cleSample.
        String sql = "UPDATE sample set etat=" + pEtat + " WHERE cleSample=?";
        Log.i("updateEtatSample", sql);
        myDataBase = this.getWritableDatabase();
        myDataBase.execSQL(sql, new Object[]{pCleSample});
    }

    /**
     * Met à jour l'état d'un produit.
     */
    public void updateEtatProduit(String cleProduit, int pEtat) {
        // This is the same pattern, run on produit by cleProduit.
        String sql = "UPDATE produit set etat=" + pEtat + " WHERE cleProduit=?";
        Log.i("updateEtatProduit", sql);
        myDataBase = this.getWritableDatabase();
        myDataBase.execSQL(sql, new Object[]{cleProduit});
    }

    /**
     * Met à jour l'état d'un prospect.
     */
    public void updateEtatProspect(String cleProspect, int pEtat) {
        // This is the same pattern, run on prospect by cleProspect.
        String sql = "UPDATE prospect set etat=" + pEtat + " WHERE cleProspect=?";
        Log.i("updateEtatProspect", sql);
        myDataBase = this.getWritableDatabase();
        myDataBase.execSQL(sql, new Object[]{cleProspect});
    }

    /**
     * Regroupe les données dans un objet JSON.
     */
    public JSONObject getDataToExport() throws JSONException {
        // The result holds at most two keys, "sample" and "produit", and each is added only when
        // its array has at least one row, so an empty export is {}.
        JSONObject jRoot = new JSONObject();

        JSONArray jReccord1 = new JSONArray();
        String sql = "SELECT * FROM sample WHERE etat=1 AND user_id=" + user_id;
        Log.i("getSampleToExport", sql);
        myDataBase = this.getReadableDatabase();
        // The readable database opened here is reused by the next two queries, which call
        // myDataBase.rawQuery without reopening it.
        Cursor cDatas = myDataBase.rawQuery(sql, null);

        if (cDatas.getCount() > 0) {
            cDatas.moveToFirst();
            String[] colSql = cDatas.getColumnNames();

            // The loop runs getCount times and moves next at the end of each pass, having started
            // on the first row through moveToFirst.
            for (int j = 0; j < cDatas.getCount(); j++) {
                JSONObject jdata = new JSONObject();
                for (int l = 0; l < colSql.length; l++) {
                    // Every column is exported by name with its value read through getString, so
                    // numbers arrive in the JSON as text.
                    jdata.put(cDatas.getColumnName(l), cDatas.getString(l));
                }
                jReccord1.put(j, jdata);
                cDatas.moveToNext();
            }
            if (jReccord1.length() > 0)
                jRoot.put("sample", jReccord1);
        }

        JSONArray jReccord2 = new JSONArray();

        // produit and calinex rows both go into the one jReccord2 array, produit rows first.
        sql = "SELECT * FROM produit WHERE etat=1 AND user_id=" + user_id;

        Log.i("getSampleToExport", sql);

        Cursor cDatas2 = myDataBase.rawQuery(sql, null);
        // idx holds how many produit rows were written, so calinex rows can be appended after
        // them.
        int idx = 0;
        if (cDatas2.getCount() > 0) {
            cDatas2.moveToFirst();
            String[] colSql = cDatas2.getColumnNames();

            for (int j = 0; j < cDatas2.getCount(); j++) {
                JSONObject jdata = new JSONObject();
                for (int l = 0; l < colSql.length; l++) {
                    jdata.put(cDatas2.getColumnName(l), cDatas2.getString(l));
                }
                jReccord2.put(j, jdata);
                cDatas2.moveToNext();
            }
            idx = cDatas2.getCount();
        }

        sql = "SELECT * FROM calinex WHERE etat=1 AND user_id=" + user_id;
        Log.i("getCALINEXToExport", sql);
        Cursor cDatas3 = myDataBase.rawQuery(sql, null);

        if (cDatas3.getCount() > 0) {
            cDatas3.moveToFirst();
            String[] colSql = cDatas3.getColumnNames();

            for (int j = 0; j < cDatas3.getCount(); j++) {
                JSONObject jdata = new JSONObject();
                for (int l = 0; l < colSql.length; l++) {
                    jdata.put(cDatas3.getColumnName(l), cDatas3.getString(l));
                }
                // The offset keeps the calinex rows from overwriting produit entries; for example,
                // 2 produit rows fill indexes 0 and 1, and 3 calinex rows then fill 2, 3 and 4.
                jReccord2.put(j + idx, jdata);
                cDatas3.moveToNext();
            }
        }

        // The "produit" key therefore holds rows from both tables, and their columns differ (a
        // calinex entry has mini, midi, maxi and junior).
        if (jReccord2.length() > 0)
            jRoot.put("produit", jReccord2);

        // All three cursors are closed only here, after the JSON is built, so a JSONException
        // thrown earlier leaves them open.
        cDatas.close();
        cDatas2.close();
        cDatas3.close();
        return jRoot;

    }

    /**
     * @return la liste des noms de la table listes.
     */
    public String[] getList47() {
        ArrayList<String> objets = new ArrayList<String>();

        // Every row of listes is read with no user filter, newest first, and only the nom column
        // is collected.
        String sql = "SELECT * FROM listes Order By create_date DESC";
        Log.i("getList47", sql);

        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, null);
        while (c.moveToNext()) {
            objets.add(c.getString(c.getColumnIndex("nom")));

        }
        c.close();

        Log.i("getList47", "TAILLE DE LA LISTE DES CANDIDATS" + objets.size());

        // The list is copied into an array of exactly its size; with no rows the result is an
        // empty array, not null.
        String[] result = new String[objets.size()];
        for (int j = 0; j < result.length; j++)
            result[j] = objets.get(j);

        return result;
    }

    /**
     * @return la liste des régions.
     */
    public String[] getListRegion() {
        ArrayList<String> objets = new ArrayList<String>();

        // DISTINCT on lieusn.region gives each region once, sorted A to Z.
        String sql = "SELECT distinct (region) FROM lieusn order by region asc";
        Log.i("getListRegion", sql);

        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, null);
        while (c.moveToNext()) {
            objets.add(c.getString(c.getColumnIndex("region")));

        }
        c.close();

        String[] result = new String[objets.size()];
        for (int j = 0; j < result.length; j++)
            result[j] = objets.get(j);

        return result;
    }


    /**
     * @return la liste des régions.
     */
    public String[] getListRegionSn() {
        ArrayList<String> objets = new ArrayList<String>();

        // Reads libelle from the region table, newest first, with no user filter.
        String sql = "SELECT * FROM region order by create_date DESC";
        Log.i("GETLISTREGIONS", sql);

        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, null);
        while (c.moveToNext()) {
            objets.add(c.getString(c.getColumnIndex("libelle")));

        }
        c.close();

        String[] result = new String[objets.size()];
        for (int j = 0; j < result.length; j++)
            result[j] = objets.get(j);

        return result;
    }


    /**
     * @return la liste des départements, filtrée par région si elle est donnée.
     */
    public String[] getListDepartements(String region) {
        ArrayList<String> objets = new ArrayList<String>();

        String cond = "";
        String[] args = null;

        // With a null region no condition is added and args stays null, so every departement row
        // is returned.
        if (region != null) {
            // LIKE with no wildcard acts as an equality test that ignores ASCII case in SQLite, so
            // "dakar" matches "Dakar".
            cond = "and region like ?";
            args = new String[]{region};
        }


        // The "1=1" base lets the optional "and ..." clause be appended with no check for whether
        // a WHERE already exists.
        String sql = "SELECT * FROM departement where 1=1 " + cond + " order by create_date DESC";
        Log.i("GET_LIST_DEPARTEMENTS", sql);

        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, args);
        while (c.moveToNext()) {
            objets.add(c.getString(c.getColumnIndex("libelle")));

        }
        c.close();

        Log.i("TAILLER","TAILLE -- "+region+" -- "+objets.size());

        String[] result = new String[objets.size()];
        for (int j = 0; j < result.length; j++)
            result[j] = objets.get(j);

        return result;
    }



    /**
     * @return la liste des communes, filtrée par département s'il est donné.
     */
    public String[] getListCommune(String dep) {
        ArrayList<String> objets = new ArrayList<String>();


        String cond = "";
        String[] args = null;

        // This follows the same optional-filter scheme as getListDepartements; a null dep returns
        // every commune.
        if (dep != null) {
            cond = "and departement like ?";
            args = new String[]{dep};
        }


        String sql = "SELECT * FROM commune where 1=1 " + cond + " order by create_date DESC";
        Log.i("GET_LIST_COMMUNES", sql);

        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, args);
        while (c.moveToNext()) {
            objets.add(c.getString(c.getColumnIndex("libelle")));

        }
        c.close();

        Log.i("COMMUNES","TAILLE -- "+dep+" -- "+objets.size());

        String[] result = new String[objets.size()];
        for (int j = 0; j < result.length; j++)
            result[j] = objets.get(j);

        return result;
    }

    /**
     * @return la liste des lieux, filtrée par commune si elle est donnée.
     */
    public String[] getListLieux(String com) {
        ArrayList<String> objets = new ArrayList<String>();


        String cond = "";
        String[] args = null;

        // This is the same scheme again for lieu; a null com returns every place.
        if (com != null) {
            cond = "and commune like ?";
            args = new String[]{com};
        }


        String sql = "SELECT * FROM lieu where 1=1 " + cond + " order by create_date DESC";
        Log.i("GET_LIST_LIEUX", sql);

        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, args);
        while (c.moveToNext()) {
            objets.add(c.getString(c.getColumnIndex("libelle")));

        }
        c.close();

        Log.i("COMMUNES","TAILLE -- "+com+" -- "+objets.size());

        String[] result = new String[objets.size()];
        for (int j = 0; j < result.length; j++)
            result[j] = objets.get(j);

        return result;
    }

    /**
     * @return la liste des départements par région.
     */
    public String[] getRegionDpt(String pRegion) {
        ArrayList<String> objets = new ArrayList<String>();

        // There is no DISTINCT here, unlike getListRegion, so a department that appears on several
        // lieusn rows of the region is returned once for each row.
        String sql = "SELECT departement FROM lieusn where region=?";
        Log.i("getRegionDpt", sql);

        myDataBase = this.getReadableDatabase();
        // String.valueOf turns a null pRegion into the text "null", so a null region looks for
        // rows whose region is literally "null".
        Cursor c = myDataBase.rawQuery(sql, new String[]{String.valueOf(pRegion)});
        while (c.moveToNext()) {
            objets.add(c.getString(c.getColumnIndex("departement")));

        }
        c.close();

        String[] result = new String[objets.size()];
        for (int j = 0; j < result.length; j++)
            result[j] = objets.get(j);

        return result;
    }

    /**
     * Purger la base de données.
     */
    public void purgeDataBase() {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        // The cutoff is one month before now. Calendar clamps the day when the earlier month is
        // shorter, so day 31 moved into a 30-day month becomes day 30.
        c.add(Calendar.MONTH, -1);

        // The cutoff is only a date, with no time part.
        String d = df.format(c.getTime());

        // SQLite compares create_date and the cutoff as text. A create_date on the cutoff day that
        // carries a time sorts after the bare date, so rows from that day are kept.
        String sql = "DELETE FROM client WHERE etat=2 and create_date<'" + d + "'";
        String sql2 = "DELETE FROM prospect WHERE etat=2 and create_date<'" + d + "'";
        String sql3 = "DELETE FROM sample WHERE etat=2 and create_date<'" + d + "'";
        String sql4 = "DELETE FROM produit WHERE etat=2 and create_date<'" + d + "'";
        String sql7 = "DELETE FROM calinex WHERE etat=2 and create_date<'" + d + "'";

        Log.i("## sqlClient", sql);
        Log.i("## sqlProspect", sql2);
        Log.i("## sqlSample", sql3);
        Log.i("##sqlProduit", sql4);
        Log.i("## sqlCalinex", sql7);

        // The five deletes run one after another without an explicit transaction, so a failure
        // partway leaves the earlier tables already purged.
        myDataBase = this.getWritableDatabase();
        myDataBase.execSQL(sql);
        myDataBase.execSQL(sql2);
        myDataBase.execSQL(sql3);
        myDataBase.execSQL(sql4);
        myDataBase.execSQL(sql7);
    }

    /**
     * @return le nombre d'actions planifiées pour un prospect.
     */
    public int getCountListActions(String cleProspect) {
        // The key is quoted with sqlEscapeString and counted through db, matching the filter that
        // getListActions uses.
        String sql = "SELECT * FROM actionPlan Where user_id=" + user_id + " AND cleProspect=" + DatabaseUtils.sqlEscapeString(cleProspect);

        return db.getCountResult(sql);
    }

    /**
     * @return la liste des actions plannifiées pour un prospect.
     */
    public ArrayList<ViewList> getListActions(String cleProspect) {
        ArrayList<ViewList> tbResultat = new ArrayList<ViewList>();

        // Here the key is bound with ? rather than escaped, while user_id is still concatenated.
        String sql = "SELECT * FROM actionPlan Where user_id=" + user_id + " AND cleProspect=?" + " Order By create_date DESC ";

        Log.i("getListActions", sql);

        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, new String[]{String.valueOf(cleProspect)});

        while (c.moveToNext()) {
            // Action rows use the label "actionsPlan", their actionPlan text, and the readable
            // create_date, and they always pass 0 where other lists pass etat.
            tbResultat.add(new ViewList(c.getString(c.getColumnIndex("cleAction")), "actionsPlan", c.getString(c
                    .getColumnIndex("actionPlan")), Utils.getHumanDate(c.getString(c.getColumnIndex("create_date")), true), 0));
        }

        c.close();
        return tbResultat;
    }

    /**
     * @return les details d'une action.
     */
    public ContentValues getAction(String cleAction) {
        // Unlike getLastActionPlan, this lookup has no user_id filter, so any user's action can be
        // fetched by key.
        String sql = "SELECT * FROM actionPlan WHERE cleAction=" + DatabaseUtils.sqlEscapeString(cleAction);
        return db.getInfo(sql);
    }

    /**
     * Met à jour l'état d'une carte.
     */
    public void updateEtatCarte(String pCleCarte, int pEtat) {
        // This is the same bound-key state update, run on cartes by cleCarte.
        String sql = "UPDATE cartes set etat=" + pEtat + " WHERE cleCarte=?";
        Log.i("updateEtatCarte", sql);
        myDataBase = this.getWritableDatabase();
        myDataBase.execSQL(sql, new Object[]{pCleCarte});
    }

    /**
     * Met à jour l'état d'un calinex.
     */
    public void updateEtatCalinex(String pCleCalinex, int pEtat) {
        // This is the same pattern, run on calinex by cleCalinex.
        String sql = "UPDATE calinex set etat=" + pEtat + " WHERE cleCalinex=?";
        Log.i("##updateEtatCalinex", sql);
        myDataBase = this.getWritableDatabase();
        myDataBase.execSQL(sql, new Object[]{pCleCalinex});
    }

    /**
     * @return le nombre d'élement dans une liste livraison.
     */
    public int getCountListLivraison() {
        String sql = "SELECT * FROM livraison Where user_id=" + user_id;

        return db.getCountResult(sql);

    }



    /**
     * Met à jour l'état d'une livraison.
     */
    public void updateEtatLivraison(String pCleLivraison, int pEtat) {
        // This is the same pattern, run on livraison by cleLivraison.
        String sql = "UPDATE livraison set etat=" + pEtat + " WHERE cleLivraison=?";
        Log.i("updateEtatLivraison", sql);
        myDataBase = this.getWritableDatabase();
        myDataBase.execSQL(sql, new Object[]{pCleLivraison});
    }

    /**
     * @return liste des livraisons.
     */
    public ArrayList<ViewList> getListLivraison(ContentValues pData) {
        ArrayList<ViewList> tbResultat = new ArrayList<ViewList>();

        String sql = "SELECT * FROM livraison  Where user_id=" + user_id + " Order By create_date DESC " + DataList.sqlLimit(pData);

        Log.i("listLivraison", sql);
        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, null);

        while (c.moveToNext()) {
            // A delivery shows customerIdDeb " à " customerIdFin as its first line, and
            // numTelContact with the readable create_date as its second.
            tbResultat.add(new ViewList(c.getString(c.getColumnIndex("cleLivraison")), "livraisons", c.getString(c
                    .getColumnIndex("customerIdDeb"))
                    + " à " + c.getString(c.getColumnIndex("customerIdFin")),

                    c.getString(c.getColumnIndex("numTelContact"))
                            + " / "
                            + Utils.getHumanDate(c.getString(c.getColumnIndex("create_date")), true), c.getInt(c
                    .getColumnIndex("etat"))));

        }
        c.close();

        return tbResultat;
    }

    /**
     * @return les details d'une livraison.
     */
    public ContentValues getLivraisonInfo(String pCleLivraison) {
        String sql = "SELECT * FROM livraison WHERE cleLivraison=" + DatabaseUtils.sqlEscapeString(pCleLivraison);
        return db.getInfo(sql);
    }

    /**
     * Mettre à jour la db.
     */
    public void upgradeDB() {
        // Each statement uses CREATE TABLE IF NOT EXISTS, so calling this again leaves existing
        // tables and their rows as they are. It also adds no columns to a table that already
        // exists.
        String tableUser = "CREATE TABLE  IF NOT EXISTS user (cleUser VARCHAR PRIMARY KEY  NOT NULL ,login VARCHAR,pwd VARCHAR,userId VARCHAR,nom VARCHAR,prenom VARCHAR,sessionId VARCHAR)";

        String tableProduit = "CREATE TABLE  IF NOT EXISTS produit (cleProduit VARCHAR PRIMARY KEY  NOT NULL ,secteur VARCHAR,adresse VARCHAR,telephone VARCHAR,produit VARCHAR,type VARCHAR,nom VARCHAR,prenom VARCHAR,detail VARCHAR,quantite VARCHAR,ca VARCHAR,codePanier VARCHAR,create_date DATETIME,user_id INTEGER DEFAULT (null) ,etat INTEGER)";

        String tableCalinex = "CREATE TABLE  IF NOT EXISTS calinex (cleCalinex VARCHAR PRIMARY KEY  NOT NULL ,secteur VARCHAR,adresse VARCHAR,type VARCHAR,telephone VARCHAR,typePDV VARCHAR,typeVisite VARCHAR,nom VARCHAR,prenom VARCHAR,mini VARCHAR,midi VARCHAR,maxi VARCHAR,junior VARCHAR,codePanier VARCHAR,ca VARCHAR,create_date DATETIME,user_id INTEGER DEFAULT (null) ,etat INTEGER)";

        String tableSample = "CREATE TABLE  IF NOT EXISTS sample (cleSample VARCHAR PRIMARY KEY  NOT NULL ,visite VARCHAR,adresse VARCHAR,sampl VARCHAR,mail VARCHAR,telephone VARCHAR,create_date DATETIME,user_id INTEGER DEFAULT (null) ,etat INTEGER)";

        String tableLiv = "CREATE TABLE  IF NOT EXISTS livraison (cleLivraison VARCHAR PRIMARY KEY  NOT NULL ,numTrans VARCHAR,customerIdDeb VARCHAR,customerIdFin VARCHAR,numTelContact VARCHAR,adresse VARCHAR,create_date DATETIME,user_id INTEGER DEFAULT (null) ,etat INTEGER, ville  VARCHAR, region VARCHAR)";

        String tableCarte = "CREATE TABLE  IF NOT EXISTS  cartes (cleCarte VARCHAR PRIMARY KEY  NOT NULL ,customerID VARCHAR,pan VARCHAR,nomClient VARCHAR,prenomClient VARCHAR,dateNaissanceClient DATETIME,typePiece VARCHAR,numeroPiece VARCHAR,dateDelivrance DATETIME DEFAULT (null) ,numTelephone VARCHAR,prefession VARCHAR,email  VARCHAR,adresse VARCHAR,region VARCHAR,ville VARCHAR,prixCarte VARCHAR,montantVerser VARCHAR,frais VARCHAR,totalEncaisser VARCHAR,soldeCarte VARCHAR,create_date DATETIME,user_id INTEGER,etat INTEGER,nomMere VARCHAR)";

        String tablePanier = "CREATE TABLE  IF NOT EXISTS panier (clePanier VARCHAR PRIMARY KEY  NOT NULL ,user_id INTEGER DEFAULT (null) ,create_date DATETIME,userId VARCHAR, codePanier VARCHAR)";


        String tableVoucher = "CREATE TABLE  IF NOT EXISTS vouchers (cleVoucher VARCHAR PRIMARY KEY  NOT NULL ,user_id INTEGER DEFAULT (null) ,create_date DATETIME,userId VARCHAR, nompos VARCHAR, nom VARCHAR, nbpoint VARCHAR, nbpointmax VARCHAR, prix VARCHAR, agentName VARCHAR, lieu VARCHAR, ville VARCHAR, quartier VARCHAR, infos VARCHAR,dateLimite VARCHAR)";


        // None of these tables reference each other, so the order of the execSQL calls below has
        // no effect on the result.
        myDataBase = this.getWritableDatabase();

        myDataBase.execSQL(tableLiv);
        myDataBase.execSQL(tableCarte);
        myDataBase.execSQL(tableSample);
        myDataBase.execSQL(tableProduit);
        myDataBase.execSQL(tableCalinex);
        myDataBase.execSQL(tableUser);
        myDataBase.execSQL(tablePanier);
        myDataBase.execSQL(tableVoucher);
    }

    /**
     * sqlCondi and temoin are always empty here, so "WHERE 1" is always true and every voucher row
     * is counted, with no user_id filter.
     */
    public int getCountListVoucher() {


        String sqlCondi = "";

        String temoin = "";



        String sql = "SELECT * FROM vouchers WHERE 1 "+sqlCondi+"  Order By create_date DESC";




        Log.i("TEMOIGNAGE ### ", temoin + " -SQL- " + sql);

        return db.getCountResult(sql);
    }

    public ArrayList<ViewList> getListVouchers() {
        ArrayList<ViewList> tbResultat = new ArrayList<ViewList>();

        // All vouchers are listed newest first, with no user or paging clause.
        String sql = "SELECT * FROM vouchers Order By create_date DESC ";

        Log.i("LIST_VOUCHERS", sql);

        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, null);

        while (c.moveToNext()) {

            // The points text is parsed as a Double and truncated toward zero, so "12.7" shows as
            // 12. A null or non-numeric value makes new Double throw, which ends the whole
            // listing.
            int cagnotte = (new Double(c.getString(c.getColumnIndex("nbpoint")))).intValue();
            int max = (new Double(c.getString(c.getColumnIndex("nbpointmax")))).intValue();

            // The title is a single space. The second line packs the name, the points, the maximum
            // and dateLimite onto separate lines with "\n", and the last argument is always 1.
            tbResultat.add(new ViewList(c.getString(c.getColumnIndex("cleVoucher")), "vouchers", " ", "Voucher : "+c.getString(c.getColumnIndex("nom"))+"\n" + "Ma cagnotte : " + cagnotte+"\n"+"Nombre de point à collectionner : "+max+"\n"+"Date expiration : "+c.getString(c.getColumnIndex("dateLimite")), 1));

        }

        c.close();

        return tbResultat;
    }


    public void cleanVouchers() {

        myDataBase = this.getWritableDatabase();
        Log.i("TEMOIGNAGE ### ", " -SQLDELETE- " + "0");
        // Every voucher row is removed, whoever its user is.
        myDataBase.execSQL("DELETE FROM vouchers");
        Log.i("TEMOIGNAGE ### ", " -SQLDELETE- " + "1");
        // VACUUM rebuilds the database file to give back the space freed by the delete. SQLite
        // rejects VACUUM inside an open transaction, so this method must not be called from within
        // one.
        myDataBase.execSQL("VACUUM");
        Log.i("TEMOIGNAGE ### ", " -SQLDELETE- " + "2");
    }



    public void initElection(){

        // IF NOT EXISTS makes this a no-op when a region table already exists; this definition has
        // a nom column, while getListRegionSn and getCodeCandidat read libelle.
        String region = "CREATE TABLE  IF NOT EXISTS region (cleRegion VARCHAR PRIMARY KEY  NOT NULL ,user_id INTEGER DEFAULT (null) ,create_date DATETIME,userId VARCHAR, nom VARCHAR)";


        myDataBase = this.getWritableDatabase();
        myDataBase.execSQL(region);

    }

    /**
     * This runs the same DISTINCT query on lieusn as getListRegion and gives the same sorted
     * result.
     */
    public String[] getListRegionElection() {
        ArrayList<String> objets = new ArrayList<String>();

        String sql = "SELECT distinct (region) FROM lieusn order by region asc";
        Log.i("getListRegion", sql);

        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, null);
        while (c.moveToNext()) {
            objets.add(c.getString(c.getColumnIndex("region")));

        }
        c.close();

        String[] result = new String[objets.size()];
        for (int j = 0; j < result.length; j++)
            result[j] = objets.get(j);

        return result;
    }


    /**
     * sqlCondi is empty, so every region row is counted; a result of 0 means the table holds no
     * rows.
     */
    public int checkRegion(){

        String sqlCondi = "";

        String temoin = "";



        String sql = "SELECT * FROM region WHERE 1 "+sqlCondi+"  Order By create_date DESC";




        Log.i("TEMOIGNAGE COMPTEUR### ", temoin + " -SQL- " + sql);

        return db.getCountResult(sql);
    }

    /**
     * @return le libellé de la région la plus récente ; le nom passé n'est pas utilisé.
     */
    public String getCodeCandidat(String nom){

        ArrayList<String> objets = new ArrayList<String>();

        // Newest first, so the first element is the libelle of the most recent region row.
        String sql = "SELECT * FROM region order by create_date DESC";
        Log.i("GETLISTREGIONS", sql);

        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, null);
        while (c.moveToNext()) {
            objets.add(c.getString(c.getColumnIndex("libelle")));

        }
        c.close();

        String[] result = new String[objets.size()];
        for (int j = 0; j < result.length; j++)
            result[j] = objets.get(j);


        // With no region rows the array is empty and this index throws
        // ArrayIndexOutOfBoundsException, so callers need at least one row, which checkRegion can
        // confirm.
        return result[0];
    }


}
