/*
 * Runs a prospect screen that swaps between a paged list of stored prospects and a two-tab form
 * for one prospect, using setContentView and recording which one is showing in Display. onCreate
 * picks the start screen: a non-empty "cleProspect" extra opens that prospect's form directly;
 * otherwise the list is shown if GescomDb holds prospects, and a blank form if it does not. An
 * existing prospect's form is filled from the database, and tapping an entry in its action history
 * copies that action's fields and photo back into the form. The save button checks the fields and
 * hands a ContentValues to SaveFormProspect. Camera capture and GPS share state across callbacks:
 * fileUri and photoName link captureImage to onActivityResult, and GPS fixes keep overwriting Lat
 * and Lon until onDestroy removes the listener.
 */
package sn.boss.android.gescom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.tools.CustomizedList;
import sn.boss.android.gescom.tools.DataList;
import sn.boss.android.gescom.tools.DateChoice;
import sn.boss.android.gescom.tools.SaveFormProspect;
import sn.boss.android.gescom.tools.Utils;
import sn.boss.android.gescom.tools.ViewList;

public class Prospect extends Activity implements View.OnClickListener,
		TabHost.OnTabChangeListener {

  /**
   * Key of the prospect shown in the form. An empty string means a new prospect, and saving then
   * generates a UUID in its place.
   */
  String cleProspect;
  private TabHost tabHost;
  /**
   * Handed to LocalActivityManager.dispatchCreate each time the form is built.
   */
  private Bundle state;
  private TextView tvLon, tvLat;
  /**
   * Coordinates kept as strings, filled either from the stored prospect or from each GPS fix in
   * showLocation.
   */
  private String Lat, Lon;
  private LocationListener locListener;
  /**
   * Screen currently shown, compared with DisplayList (1) and DisplayForm (2) in onBackPressed; it
   * stays 0 until one of the two screens is built.
   */
  int Display = 0;
  Activity _activity;
  GescomDb gesDB;
  EditText ET_actionPlan;
  DataList listProspect, listActions;
  LinearLayout ll_newAction, ll_histo;
  int DisplayList = 1;
  int DisplayForm = 2;
  /**
   * Key of the action last picked from the history list.
   */
  String cleActionPlan = "";
  /**
   * Semicolon-separated names collected by the multi-choice dialog, each followed by ';'.
   */
  String autreSolution = "";
  /**
   * File name of the current photo, set both when a new capture file is named and when a history
   * action is loaded.
   */
  String photoName = "";
  ImageView IV_Photo;
  /**
   * Set by captureImage before the camera starts and read back by previewCapturedImage once the
   * result arrives.
   */
  private Uri fileUri;
  public static final int MEDIA_TYPE_IMAGE = 1;
  private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
  private static final String IMAGE_DIRECTORY_NAME = "photo";

  /**
   * True when the activity was opened for a given prospect; back then finishes instead of
   * returning to the list.
   */
  boolean fromMap = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    _activity = this;
    gesDB = new GescomDb(this);
    Bundle b = getIntent().getExtras();
    // Both the key and a non-empty value are required, so an extra holding "" falls through to the
    // list or blank-form branch.
    if (b != null && b.containsKey("cleProspect")
        && !b.getString("cleProspect").isEmpty()) {
      fromMap = true;
      displayFormProspect(b.getString("cleProspect"));
    } else {
      // With an empty database there is nothing to list, so a blank form opens straight away.
      if (gesDB.getCountListProspect() > 0) {
        displayListProspect();
      } else {
        displayFormProspect("");
      }
    }
  }
  
  /**
   * Builds the list screen: it counts the prospects, loads the first page into a DataList, opens
   * the form when a row is tapped and pages in more rows while scrolling.
   */
  private void displayListProspect(){
    Display = DisplayList;
    // Clears the static saved flag on SaveFormProspect whenever the list is rebuilt.
    SaveFormProspect.formSaved = false;
    setContentView(R.layout.prospect_list);
    Utils.setTextView(this, R.id.title, "Liste des prospects");
    ((ImageView) findViewById(R.id.iv_add)).setOnClickListener(this);

    listProspect = new DataList(this, (ListView) findViewById(R.id.LV_ListProspect));
    // The total count is set before the first page so DataList can later tell whether more rows
    // remain to load.
    listProspect.setNbData(gesDB.getCountListProspect());
    // The first page is queried with listProspect.getForm(), the same call LoadList repeats after
    // moving the cursor forward.
    listProspect.setList(new CustomizedList(this, gesDB.getListProspect(listProspect.getForm())));
    listProspect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, final View view,
          int position, long id) {
        ViewList choix = (ViewList) parent.getItemAtPosition(position);
        // The row's Cle key selects which prospect the form loads.
        displayFormProspect(choix.Cle);
      }
    });
    listProspect.LV
        .setOnScrollListener(new AbsListView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(AbsListView view, int scrollState) {
          }

          @Override
          public void onScroll(AbsListView view, int firstVisibleItem,
              int visibleItemCount, int totalItemCount) {

            // The index just past the last visible row and the total row count go to isLoading;
            // when it answers true, a LoadList task appends the next page.
            if (listProspect.isLoading(firstVisibleItem + visibleItemCount,
                totalItemCount)) {
              new LoadList().execute();
            }
          }

        });
  }
  
  
  /**
   * Rebuilds the form layout from scratch for the given key; an empty or null key leaves the
   * fields blank and hides the history separators.
   */
  private void displayFormProspect(String cleProspect) {
    this.cleProspect = cleProspect;
    Display = DisplayForm;
    setContentView(R.layout.prospect_tabs);
    ll_newAction = (LinearLayout) findViewById(R.id.ll_new_action);
    ll_histo = (LinearLayout) findViewById(R.id.ll_histo);

    tabHost = (TabHost) findViewById(R.id.my_tabhost);
    // The tabs show layout ids rather than activities, but TabHost.setup still takes this manager,
    // so it is created and dispatched first.
    LocalActivityManager mLocalActivityManager = new LocalActivityManager(this,
        false);
    mLocalActivityManager.dispatchCreate(state);
    tabHost.setup(mLocalActivityManager);

    TabHost.TabSpec spec0 = tabHost.newTabSpec("Tab0");
    spec0.setIndicator("Info Prospect",
        getResources().getDrawable(R.drawable.prospect_form_button_layout));
    spec0.setContent(R.id.prospect_form);
    tabHost.addTab(spec0);

    TabHost.TabSpec spec1 = tabHost.newTabSpec("Tab1");
    spec1.setIndicator("Action Plan", getResources().getDrawable(
        R.drawable.prospect_actionplan_button_layout));
    spec1.setContent(R.id.prospect_action_plan);
    tabHost.addTab(spec1);

    // Paints every tab in the unselected colours, then repaints tab 0 as selected; onTabChanged
    // repeats the same pass on each switch.
    for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
      tabHost.getTabWidget().getChildAt(i)
          .setBackgroundColor(this.getResources().getColor(R.color.form_background)); // unselected
      TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
          .findViewById(android.R.id.title);
      tv.setTextSize(18);
      tv.setTextColor(this.getResources().getColor(R.color.app_background));
    }
    tabHost.getTabWidget().setCurrentTab(0);
    tabHost
        .getTabWidget()
        .getChildAt(0)
        .setBackgroundColor(
            this.getResources().getColor(R.color.app_background)); // selected
    ((TextView) tabHost.getTabWidget().getChildAt(0)
        .findViewById(android.R.id.title)).setTextColor(this.getResources()
        .getColor(R.color.form_background));
    tabHost.setOnTabChangedListener(this);

    tvLon = (TextView) findViewById(R.id.TV_LON);
    tvLat = (TextView) findViewById(R.id.TV_LAT);
    final String[] actions = this.getResources().getStringArray(
        R.array.actionsplan);

    ET_actionPlan = (EditText) findViewById(R.id.ET_prospect_action_plan);
    // Not focusable, so a tap opens the chooser instead of the keyboard; the arrow drawable marks
    // it as a drop-down.
    ET_actionPlan.setFocusable(false);
    ET_actionPlan.setCompoundDrawablesWithIntrinsicBounds(null, null, this
        .getResources().getDrawable(R.drawable.arrow_down), null);

    ET_actionPlan.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Action ");
        builder.setItems(actions, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int pos) {
            ET_actionPlan.setText(actions[pos]);
            // The chosen text decides which detail rows appear below the action field.
            showHideActPlanDetails(ET_actionPlan.getText().toString());
          }
        });
        AlertDialog alert = builder.create();
        alert.show();
      }
    });

    // Fixed product names offered for the ET_prospect_region field, whose text is later saved
    // under "produit".
    final String[] produits = new String[] { "Couches", "Lingettes",
        "Shampoing", "Energetique", "Jus carton", "Gel douche", "Lave mains",
        "Antibacterien", "Savon liquide"

    };
    final EditText ET_region = (EditText) findViewById(R.id.ET_prospect_region);
    EditText text = (EditText) findViewById(R.id.ET_prospect_localite);

    ET_region.setCompoundDrawablesWithIntrinsicBounds(null, null, this
        .getResources().getDrawable(R.drawable.arrow_down), null);

    ET_region.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("Produits Exemplar ");
        builder.setItems(produits, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int pos) {
            ET_region.setText(produits[pos]);
          }
        });
        AlertDialog alert = builder.create();
        alert.show();
      }
    });

    // Photo
    ((TextView) findViewById(R.id.ChampsNom)).setText("Photo bordereau");
    ImageButton ib = (ImageButton) findViewById(R.id.IB_take_photo);
    IV_Photo = (ImageView) findViewById(R.id.IV_Photo);
    ib.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        captureImage();
      }
    });

    // An existing prospect's stored fields and its action history are loaded only when a non-empty
    // key was given.
    if (cleProspect != null && !cleProspect.isEmpty()) {
      
      // Load prospect info and its action history
      ContentValues cv = gesDB.getProspectInfo(cleProspect);
      // Lon and Lat are kept in the fields as well as shown, so a later GPS fix replaces them.
      Lon = cv.getAsString("lon");
      Lat = cv.getAsString("lat");
      Utils.setTextView(this, R.id.ET_prospect_adresse,
              cv.getAsString("adresse"));
      Utils.setTextView(this, R.id.ET_prospect_localite,
              cv.getAsString("localite"));
      Utils.setTextView(this, R.id.ET_prospect_departement,
              cv.getAsString("departement"));
      Utils.setTextView(this, R.id.ET_prospect_region,
              cv.getAsString("region"));
      Utils.setTextView(this, R.id.ET_prospect_nom, cv.getAsString("nom"));
      Utils.setTextView(this, R.id.ET_den_comm, cv.getAsString("denCom"));
      Utils.setTextView(this, R.id.ET_prospect_prenom,
              cv.getAsString("prenom"));
      Utils.setTextView(this, R.id.ET_prospect_email,
              cv.getAsString("email"));
      Utils.setTextView(this, R.id.ET_prospect_tel, cv.getAsString("tel"));
      Utils.setTextView(this, R.id.ET_prospect_tel2,
              cv.getAsString("tel2"));
      Utils.setTextView(this, R.id.ET_prospect_option_souhaite,
              cv.getAsString("optionSouhaite"));
      Utils.setTextView(_activity, R.id.ET_prospect_sec_act,
              cv.getAsString("secteurAct"));
      Utils.setTextView(this, R.id.TV_LAT, Lat);
      Utils.setTextView(this, R.id.TV_LON, Lon);
      
      // For an existing prospect the history is shown and the new-action section hidden;
      // toggle_contents flips either one.
      Utils.setVisible(this, R.id.ll_histo);
      Utils.hideView(this, R.id.ll_new_action);

      listActions = new
              DataList(this, (ListView) findViewById(R.id.LV_histo_action));
      // The action count is set before the list for the same paging reason as the prospect list.
      listActions.setNbData(gesDB.getCountListActions(cleProspect));
      listActions.setList(new
              CustomizedList(this, gesDB.getListActions(cleProspect)));
      listActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
          ViewList choix = (ViewList) parent.getItemAtPosition(position);
          Toast.makeText(_activity, "action plan chargé", Toast.LENGTH_LONG).show();
          // The tapped action's key is remembered and its stored values are copied into the
          // action-plan fields.
          cleActionPlan = choix.Cle;
          ContentValues cv = gesDB.getAction(choix.Cle);
          
          // A null or empty result leaves the form as it was apart from the toast.
          if (cv != null && cv.size() > 0) {
            Utils.setTextView(_activity, R.id.ET_prospect_action_plan, cv.getAsString("actionPlan"));
            Utils.setTextView(_activity, R.id.ET_prospect_banque, cv.getAsString("banqueDeposit"));
            Utils.setTextView(_activity, R.id.ET_prospect_montant, cv.getAsString("montantDeposit"));
            Utils.setTextView(_activity, R.id.ET_action_plan_date, cv.getAsString("dateAction"));
            Utils.setTextView(_activity, R.id.ET_commentaire, cv.getAsString("commentaire"));
            showHideActPlanDetails(cv.getAsString("actionPlan"));

            // The stored photo name is resolved against Utils.getDirectoryPhoto, and the image is
            // loaded only when a name is present.
            photoName = cv.getAsString("photo");
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (photoName != null && !photoName.isEmpty()) {
              String path = Utils.getDirectoryPhoto(_activity).getPath() + "/" + photoName;
              // A sample size of 8 decodes one pixel in eight along each side, so a 4000x3000
              // photo becomes about 500x375.
              options.inSampleSize = 8;
              Bitmap bitmap = BitmapFactory.decodeFile(path, options);
              IV_Photo.setImageBitmap(bitmap);
            }
          }
        }
      });
    } else {
      // A new prospect has no history, so both section separators are hidden.
      Utils.hideView(_activity, R.id.ll_sep_histo);
      Utils.hideView(_activity, R.id.ll_sep_new);
    }


    Button bt = (Button) findViewById(R.id.bt_autre_soluce);
    ib = (ImageButton) findViewById(R.id.ib_buttonDate_action_plan);

    // These views share the activity's onClick, which branches on the view id.
    bt.setOnClickListener(this);
    ib.setOnClickListener(this);

    LinearLayout layout = (LinearLayout) findViewById(R.id.LL_save_form);
    layout.setOnClickListener(this);
  }

  /**
   * Builds the multi-choice dialog of other solutions from the autre_solutions array; pressing OK
   * appends every checked name, followed by ';', to autreSolution.
   */
  @Override
  public Dialog onCreateDialog(int id) {
    final String[] autreSolutions = getResources().getStringArray(
        R.array.autre_solutions);
    // One flag per item position, set as boxes change and read when OK is pressed.
    final boolean[] checked_state = new boolean[9];

    // Drop the trailing separator
    if (autreSolution != null && autreSolution.length() > 0){
      // A trailing ';' is removed before the dialog opens, so "A;B;" becomes "A;B".
      if (autreSolution.charAt(autreSolution.length()-1)==';'){
        autreSolution = autreSolution.substring(0, autreSolution.length()-1);
      }
    }
    
    // Passing null as the checked array makes every item start unchecked.
    AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
    .setTitle("Cochez les solutions").setMultiChoiceItems(
        autreSolutions, null,
        new DialogInterface.OnMultiChoiceClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which,
              boolean isChecked) {
            checked_state[which] = isChecked;
          }
        });

    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Checking the second and fourth items appends those two names, each followed by ';', in
        // list order.
        for (int i = 0; i < autreSolutions.length; i++) {
          if (checked_state[i]) {
            // Append only the checked solutions
            autreSolution += autreSolutions[i]+";";
          }
        }
        Toast.makeText(getApplicationContext(), "Autres solutions: " + autreSolution, Toast.LENGTH_LONG)
            .show();

        dialog.dismiss();
      }
    });

    AlertDialog alertdialog1 = builder1.create();
    return alertdialog1;
  }

  /**
   * Unchecks all boxes before the dialog is shown.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {

    // Clear the checkbox selection
    AlertDialog prepare_checkbox_dialog = (AlertDialog) dialog;
    // Runs each time the dialog is about to show, unchecking every row of its list view.
    ListView list_checkbox = prepare_checkbox_dialog.getListView();
    for (int i = 0; i < list_checkbox.getCount(); i++) {
      list_checkbox.setItemChecked(i, false);
    }
  }
    
  @Override
  public void onBackPressed() {
    // Opened for one given prospect: back simply closes the activity.
    if (fromMap){
      finish();
    } else {
      if (Display == DisplayForm) {
        // A blank form asks before quitting; an existing prospect returns to the list only while
        // the database holds prospects, otherwise back does nothing here.
        if (cleProspect.isEmpty()) {
          Utils.getDisplayQuit(this, "Quitter le formulaire?");
        } else {
          if (gesDB.getCountListProspect() > 0) {
            displayListProspect();
          }
        }
      } else {
        finish();
      }
    }
  }

  // Events
  @Override
  public void onClick(View v) {

    // Dispatches the shared click handler on the id of the tapped view.
    int id = v.getId();
    if (id == R.id.bt_autre_soluce) {
      // Values are read by view id into these local names, for example ET_prospect_tel2 into
      // adresse and ET_prospect_region into produit.
      String secteur = ((EditText) findViewById(R.id.ET_den_comm)).getText().toString();
      String nom = ((EditText) findViewById(R.id.ET_prospect_nom)).getText().toString();
      String prenom = ((EditText) findViewById(R.id.ET_prospect_prenom)).getText().toString();
      String telephone = ((EditText) findViewById(R.id.ET_prospect_tel)).getText().toString();
      String adresse = ((EditText) findViewById(R.id.ET_prospect_tel2)).getText().toString();
      String produit = ((EditText) findViewById(R.id.ET_prospect_region)).getText().toString();
      String detail = ((EditText) findViewById(R.id.ET_prospect_email)).getText().toString();
      String quantite = ((EditText) findViewById(R.id.ET_prospect_departement)).getText().toString();
      String ca = ((EditText) findViewById(R.id.ET_prospect_localite)).getText().toString();

      //Check Validation
      String errValidation = "";
      if (nom.isEmpty()) {
        errValidation += "\n * Nom Client";
      }
      if (prenom.isEmpty()) {
        errValidation += "\n * Prénom Client";
      }
      if (adresse.isEmpty()) {
        errValidation += "\n * Adresse Client";
      }
      if (telephone.isEmpty()) {
        errValidation += "\n * Téléphone Client";
      }
      if (secteur.isEmpty()) {
        errValidation += "\n * Secteur Client";
      }
      if (produit.isEmpty()) {
        errValidation += "\n * Produit Client";
      }
      if (detail.isEmpty()) {
        errValidation += "\n * detail Client";
      }
      if (quantite.isEmpty()) {
        errValidation += "\n * quantite Client";
      }
      if (ca.isEmpty()) {
        errValidation += "\n * Chiffre d'affaire Client";
      }
      if (!errValidation.isEmpty()) {
        Utils.getDisplayAlerteError(this, "Validation",
                "Merci de corriger le formulaire:" + errValidation);
      } else {
        ContentValues cv = new ContentValues();
        // A new prospect gets a fresh random UUID as its key, and an existing one keeps its
        // current key.
        cv.put("cle", cleProspect.isEmpty()?UUID.randomUUID().toString():cleProspect);
        cv.put("adresse", adresse);
        cv.put("nom", nom);
        cv.put("prenom", prenom);
        cv.put("telephone", telephone);
        cv.put("secteur", secteur);
        cv.put("produit", produit);
        cv.put("detail", detail);
        cv.put("quantite", quantite);
        cv.put("ca", ca);
        // Every record saved from here is tagged with type "P".
        cv.put("type", "P");

        // USER_ID comes from Utils.getString with "1" as default and is parsed as an int, so a
        // stored value that is not a number throws NumberFormatException.
        new SaveFormProspect(this, "cleProduit", "produit",Integer.parseInt(Utils.getString(_activity,"USER_ID","1")),
                        cv, gesDB).execute();
      }
    } else if (id == R.id.iv_add) {
        // The add icon opens a blank form.
        displayFormProspect("");
    } else if (id == R.id.ib_buttonDate_action_plan) {
      EditText et = (EditText) findViewById(R.id.ET_action_plan_date);
      // The date field's current text is handed to DateChoice along with the field it fills.
      new DateChoice(this, et, et.getText().toString());
    } else if (id == R.id.IB_GPS) {
      // Starts listening for GPS fixes.
      setupLocation();
    }
  }

  /**
   * Shows only the rows that fit the chosen action: "Relance", "Signature" and the deposit-to-pay
   * value show just the date row, "Deposit" shows amount, bank and photo, and any other text hides
   * all four rows; the checks use exact, case-sensitive equals.
   */
  private void showHideActPlanDetails(String input){
    if (input.equals("Relance") || input.equals("Deposit é verser") || input.equals("Signature")) {
        Utils.setVisible(_activity, R.id.TR_date);
        Utils.hideView(_activity, R.id.TR_montant);
        Utils.hideView(_activity, R.id.TR_banque);
        Utils.hideView(_activity, R.id.ll_photo);
    } else {
        if (input.equals("Deposit")) {
          Utils.setVisible(_activity, R.id.TR_montant);
          Utils.setVisible(_activity, R.id.TR_banque);
          Utils.setVisible(_activity, R.id.ll_photo);
          Utils.hideView(_activity, R.id.TR_date);
        } else {
          Utils.hideView(_activity, R.id.TR_montant);
          Utils.hideView(_activity, R.id.TR_banque);
          Utils.hideView(_activity, R.id.TR_date);
          Utils.hideView(_activity, R.id.ll_photo);
        }
      }
  }
  
  /**
   * Flips the new-action or history section, chosen by the tapped button's id, between GONE and
   * VISIBLE.
   */
  public void toggle_contents(View v) {
    LinearLayout ll = null;
    int id = v.getId();
    switch (id) {
    case R.id.BT_toggle_new_action:
      ll = ll_newAction;
      break;
    case R.id.BT_toggle_histo_actions:
      ll = ll_histo;
      break;
    }
    // isShown is also false when a parent is hidden, so the section is then made VISIBLE.
    ll.setVisibility(ll.isShown() ? View.GONE : View.VISIBLE);
  }

  /**
   * Launches the camera app to capture an image
   */
  private void captureImage() {
    // fileUri is set before the camera starts so onActivityResult can find the written file.
    fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
    Intent photoPickerIntent = new Intent(
        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    // donner une taille...
    photoPickerIntent.putExtra("outputX", 256);
    photoPickerIntent.putExtra("outputY", 256);
    photoPickerIntent.putExtra("aspectX", 4);
    photoPickerIntent.putExtra("aspectY", 3);
    // EXTRA_OUTPUT tells the camera app to write the picture to fileUri.
    photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

    photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    startActivityForResult(photoPickerIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
  }

  public Uri getOutputMediaFileUri(int type) {
    return Uri.fromFile(getOutputMediaFile(type));
  }

  /**
   * Creates the photo directory when needed and returns the target file, or null when the
   * directory cannot be made or the type is not MEDIA_TYPE_IMAGE.
   */
  private File getOutputMediaFile(int type) {
    File file = null;
    File mediaStorageDir = Utils.getDirectoryPhoto(this);
    // Create the storage directory if it does not exist
    if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
      Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
          + IMAGE_DIRECTORY_NAME + " directory");
    } else {
      // Create a media file name
      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
          Locale.getDefault()).format(new Date());
      // The name follows the yyyyMMdd_HHmmss pattern, and photoName is updated even when the type
      // test below then leaves file null.
      photoName = "photo bordereau_" + timeStamp + ".jpg";

      if (type == MEDIA_TYPE_IMAGE) {
        file = new File(mediaStorageDir.getPath() + File.separator
                + photoName);
      }
    }
    return file;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // if the result is capturing Image
    if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
      // A successful capture forces the action to "Deposit", which reveals the photo row before
      // the preview is drawn.
      if (resultCode == RESULT_OK) {
        // successfully captured the image
        // display it in image view
        ET_actionPlan.setText("Deposit");
        showHideActPlanDetails(ET_actionPlan.getText().toString());
        previewCapturedImage();
      } else if (resultCode == RESULT_CANCELED) {
        // user cancelled Image capture
        Toast.makeText(getApplicationContext(),
            "User cancelled image capture", Toast.LENGTH_SHORT).show();
      } else {
        // failed to capture image
        Toast.makeText(getApplicationContext(),
            "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Decodes the captured file at half size along each side (3000x2000 becomes 1500x1000) into
   * IV_Photo; a NullPointerException, for example from a null fileUri, is only printed.
   */
  private void previewCapturedImage() {
    try {
      IV_Photo.setVisibility(View.VISIBLE);

      // bimatp factory
      BitmapFactory.Options options = new BitmapFactory.Options();

      // downsizing image as it throws OutOfMemory Exception for larger
      // images
      options.inSampleSize = 2;

      final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(),
          options);

      IV_Photo.setImageBitmap(bitmap);
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  // GPS related
  private void setupLocation() {

    // The provider state is checked on each tap before any listener is registered.
    LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    boolean gpsIsEnabled = manager
        .isProviderEnabled( LocationManager.GPS_PROVIDER );

    // Check GPS Enabled
    if ( !gpsIsEnabled ) {

        CharSequence text = "activez votre gps d'abord";
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(this, text, duration);
        toast.show();

        // let the user turn on the GPS
        Intent settingsIntent = new Intent(
            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(settingsIntent);

    } else {

        // The notice cannot be dismissed by back or by tapping outside; only OK closes it.
        getDisplayAlertGps();

               // One listener serves every tap, so a second tap does not add another.
               if (locListener == null) locListener = new LocationListener() {
                    public void onStatusChanged(String provider, int status, Bundle extras) {}

                     public void onProviderEnabled(String provider) {}

                     public void onProviderDisabled(String provider) {}

                     public void onLocationChanged(Location location)
                     {

                      showLocation(location);

                     }
            };   

       // Zero time and distance ask for every fix, and each fix overwrites the shown coordinates.
       manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0, 0,locListener);

    }
  }

  @Override
  protected void onDestroy() {
    // Stops the GPS updates that the GPS button started.
    if (locListener != null) {
      ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locListener);
    }
    super.onDestroy();
  }

  /**
   * Builds a modal waiting notice whose OK button has no action beyond closing it.
   */
  private void getDisplayAlertGps() {
    AlertDialog.Builder adb = new AlertDialog.Builder(this);
    adb.setCancelable(false);
    adb.setTitle("Gps");
    adb.setMessage(
        "Veuillez patienter un moment pendant que nous tentons de récupérer vos positions gps");
    adb.setPositiveButton("OK", null);
    adb.show();
  }

  /**
   * Runs for every fix, so the last fix received wins both in the fields and on screen.
   */
  protected void showLocation(Location location) {
    Lat = String.valueOf(location.getLatitude());
    Lon = String.valueOf(location.getLongitude());
    tvLat.setText(Lat);
    tvLon.setText(Lon);
  }


  /**
   * Loads the next page of prospects into the list.
   */
  class LoadList extends AsyncTask<Void, Void, CustomizedList> {

    @Override
    protected CustomizedList doInBackground(Void... params) {
      // The cursor is moved forward before the query, so each run fetches the page after the rows
      // already loaded; the shared listProspect is changed on the background thread and then
      // handed to endLoading on the UI thread.
      listProspect.setCursorNext();
      // Load next prospects
      listProspect.addList(gesDB.getListProspect(listProspect.getForm()));
      return listProspect.list;
    }

    @Override
    protected void onPostExecute(CustomizedList result) {
      listProspect.endLoading(result);
      // Only asks the VM for a collection after a page load.
      System.gc();
    }
  }

  // TabChanged
  @Override
  public void onTabChanged(String tabId) {
    for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
      tabHost.getTabWidget()
          .getChildAt(i)
          .setBackgroundColor(
              this.getResources().getColor(R.color.form_background)); // unselected

      TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
          .findViewById(android.R.id.title);
      tv.setTextColor(this.getResources().getColor(R.color.app_background));
    }
    tabHost
        .getTabWidget()
        .getChildAt(tabHost.getCurrentTab())
        .setBackgroundColor(
            this.getResources().getColor(R.color.app_background)); // selected
    TextView tv = (TextView) tabHost.getTabWidget()
        .getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title);
    tv.setTextColor(this.getResources().getColor(R.color.form_background));
  }

  /**
   * Counts the hours in the range from heureDebut up to but not including heureFin: hours 8 to 16
   * count at the 2 fr rate and every other hour at 1 fr. For 6 to 10, hours 6 and 7 are 1 fr and 8
   * and 9 are 2 fr; if heureFin is not greater than heureDebut, both counts are zero.
   */
  public String locationVelo(int heureDebut, int heureFin) {
    int unFranc = 0, deuxFranc = 0;

    for (int i = heureDebut; i < heureFin; i++) {
      if (i > 7 && i < 17) {
        deuxFranc++;
      } else {
        unFranc++;
      }
    }
    // Only the two hour counts go into the message; no total price is computed.
    return "Vous avez loue un velo pendant " + unFranc
        + " heures au tarif horaire de 1 fr  et " + deuxFranc
        + " heures au tarif horaire 2 fr";
  }
}
