/*
 * Records a sale at a point of sale. The screen shows either a paged list of prospects, or a form
 * where the user picks products, picks a point-of-sale type that sets unit prices, and enters
 * quantities. onCreate picks the first screen from the launch extras and the prospect count. The
 * two display methods share one layout, and each call replaces the whole view tree. In the form,
 * text watchers chain: a quantity change recomputes that product's amount, and every amount change
 * recomputes the total over the products flagged in indexBoolean. The save button checks the
 * customer fields, stores a basket row, then hands one row per picked product to save helpers
 * before opening Bureau.
 */
package sn.boss.android.gescom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import sn.boss.android.gescom.db.GescomDb;
import sn.boss.android.gescom.entity.ProduitTradex;
import sn.boss.android.gescom.tools.CustomizedList;
import sn.boss.android.gescom.tools.DataList;
import sn.boss.android.gescom.tools.DateChoice;
import sn.boss.android.gescom.tools.SaveFormProspect;
import sn.boss.android.gescom.tools.SaveLivraisonCarte;
import sn.boss.android.gescom.tools.Utils;
import sn.boss.android.gescom.tools.UtilsProduitTradex;
import sn.boss.android.gescom.tools.ViewList;

/**
 * Acts as click listener for the add icon, the save button and the date button; the tab listener
 * method is empty.
 */
public class Livraison extends Activity implements View.OnClickListener, TabHost.OnTabChangeListener
{
	/**
	 * Calinex quantity fields. onCreate makes placeholders, displayFormProspect replaces them with
	 * the ones placed in the form, and the save reads them.
	 */
	EditText edMini, edMidi, edMaxi, edJunior;
	/**
	 * Display holds the current screen and is compared with DisplayList or DisplayForm in
	 * onBackPressed; it starts at 0, which matches neither.
	 */
	int Display = 0, DisplayList = 1, DisplayForm = 2;
	/**
	 * autreSolution collects the names checked in the solutions dialog, each followed by ';'.
	 */
	String cleActionPlan = "", autreSolution = "";
	
	GescomDb gesDB;
	/**
	 * listProspect drives the paged prospect list; LoadList appends the next page to it.
	 */
	DataList listProspect, listActions;
	Activity _activity;
	
	/**
	 * Used only as the log tag when the photo directory cannot be created.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "photo";
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	/**
	 * The only type for which getOutputMediaFile returns a file; any other value gives null.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	private Uri fileUri;
	EditText ET_actionPlan;
	ImageView IV_Photo;
	/**
	 * Set by getOutputMediaFile to the name of the last file path it built.
	 */
	String photoName = "";
	/**
	 * True when launched with a nonempty cleProspect extra; the back key then finishes at once
	 * instead of going back to the list.
	 */
	boolean fromMap = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		_activity = this;
		edMini = new EditText(this);
		edMidi = new EditText(this);
		edMaxi = new EditText(this);
		edJunior = new EditText(this);
		// 22 panels, one per entry of produits; the quantity and amount arrays have 25 slots, of
		// which indexes 0 to 21 are used.
		lLayout = new LinearLayout[22];
		edQuantites = new EditText[25];
		edCA = new EditText[25];
		gesDB = new GescomDb(this);
		// indexBoolean is a Boolean array whose slots start null, so they must hold false before
		// the total watchers and the save unbox them.
		for (int k = 0; k < 22; k++) { index.add(0); indexBoolean[k] = false; }
		
		Bundle b = getIntent().getExtras();
		// A nonempty key opens that prospect's form. Otherwise the list is shown if any prospect
		// exists, or else an empty form.
		if (b != null && b.containsKey("cleProspect") && !b.getString("cleProspect").isEmpty())
		{
			fromMap = true;
			Toast.makeText(this, "## 1 DISPLAY FORM PROSPECT", Toast.LENGTH_SHORT).show();
			displayFormProspect(b.getString("cleProspect"));
		}
		else if (gesDB.getCountListProspect() > 0)
		{
			Toast.makeText(this, "## 2 DISPLAY LIST PROSPECT", Toast.LENGTH_SHORT).show();
			displayListProspect();
		}
		else {
			Toast.makeText(this, "## 3 DISPLAY FORM PROSPECT", Toast.LENGTH_SHORT).show(); 
			displayFormProspect("");
		}
	}
	
	
	/**
	 * Shows the prospect list with the first page from the database. Tapping a row opens its form;
	 * scrolling near the end loads the next page through LoadList.
	 */
	private void displayListProspect()
	{
		Display = DisplayList;
		SaveFormProspect.formSaved = false;
		
		setContentView(R.layout.livraison);
		Utils.setTextView(this, R.id.title, "Liste des prospects");
		
		((ImageView) findViewById(R.id.iv_add)).setOnClickListener(this);
		((Button) findViewById(R.id.bt_livraison_tradex)).setOnClickListener(this);
		
		// setNbData gets the full prospect count before the first page is read with the DataList's
		// current form.
		listProspect = new DataList(this, (ListView) findViewById(R.id.LV_ListProspect));
		listProspect.setNbData(gesDB.getCountListProspect());
		listProspect.setList(new CustomizedList(this, gesDB.getListProspect(listProspect.getForm())));
		listProspect.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{			
				// Each row is a ViewList whose Cle opens the form in edit mode, so the save reuses
				// that key.
				ViewList choix = (ViewList)parent.getItemAtPosition(position);
				
				displayFormProspect(choix.Cle);
			}
		});
		
		listProspect.LV.setOnScrollListener(new AbsListView.OnScrollListener()
		{			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{	if (listProspect.isLoading(firstVisibleItem + visibleItemCount, totalItemCount))
					new LoadList().execute();
			}
		});
	}
	
	// Empty, a new prospect, until a form is opened for one; the list screen saves with it too.
	String cleProspect = "";
	/**
	 * ll_newAction and ll_histo are shown or hidden by toggle_contents; parentLayout receives the
	 * panels of the picked products.
	 */
	LinearLayout ll_newAction, ll_histo, parentLayout, ll_produits;
	List<ProduitTradex> listeProduits = new ArrayList<ProduitTradex>();
	/**
	 * Panel per product, indexed as produits; a panel is attached to parentLayout only while its
	 * product is picked.
	 */
	LinearLayout[] lLayout;
	List<Integer> index = new ArrayList<Integer>();
	/**
	 * True for each product currently picked; only these amounts count in the total and only these
	 * are saved.
	 */
	Boolean[] indexBoolean = new Boolean[22];
	/**
	 * Number of picked products shown in the summary.
	 */
	Integer compteur = 0;
	/**
	 * Sum of the amounts of picked products, rebuilt from zero by each amount watcher.
	 */
	Double total = 0.0;
	/**
	 * Quantity fields for products 1 to 21; Calinex uses edMini, edMidi, edMaxi and edJunior
	 * instead.
	 */
	EditText[] edQuantites;
	/**
	 * Read-only amount per product, 0 for Calinex; each change recomputes the total.
	 */
	EditText[] edCA;
	/**
	 * Product names. A position is both the panel index and the selection index; Calinex, at 0,
	 * has four sizes.
	 */
	final String[] produits = {"Calinex", "lingettes", "Shampoing", "Gel  douche aloe", "Gel douche Ylang-Ylang", "Gel  douche pomegranate", "Gel douche Seaweed", "setex lave main olive", "Setex lave main strawberry", "Setex lave main blueberry", "coton tige", "Setigel antibactérien", "Savon liquide vitfe pomme", "Savon liquide vitféCitron", "Savon liquide vitf\u00e9 Orange", "Energyser Drink Amazon", "GEL intime", "BON CAFE 50gX12", "BON CAFE 100gX12", "BON CAFE 200gX06", "BON CAFE GOLD 100gX12", "BON CAFE GOLD 200gX06"};
	/**
	 * Point-of-sale types; the chosen position is the column read from each UtilsProduitTradex
	 * price row.
	 */
	final String[] typepdvs = {"Grossiste", "1/2 Grossiste", "Boutique detail", "Superettes", "Grandes surfaces"};
	/**
	 * Set by the type dialog; the save reads the type from the text field instead.
	 */
	String typePdv = "";
	
	/**
	 * Rebuilds the whole product form on a fresh layout. An empty key means a new prospect; the
	 * key is later written as cle and cleCalinex when nonempty. setContentView drops the old view
	 * tree, so every product view is created again, and no product is picked yet.
	 */
	@SuppressWarnings("deprecation")
	private void displayFormProspect(String cleProspect) {
		this.cleProspect = cleProspect;
		// The new layout has no product panel attached, so selection, count and total start over.
		Arrays.fill(indexBoolean, false);
		compteur = 0;
		total = 0.0;

		Display = DisplayForm;

		setContentView(R.layout.livraison);
		ll_newAction = (LinearLayout) findViewById(R.id.ll_new_action);
		ll_histo = (LinearLayout) findViewById(R.id.ll_histo);
		parentLayout = (LinearLayout) findViewById(R.id.ll_list_produit);
		((Button) findViewById(R.id.bt_livraison_tradex)).setOnClickListener(this);
		TV_sommaire = (TextView) findViewById(R.id.TV_sommaire);
		// Unit prices for products 1 to 21, captured by the quantity watchers and filled by the
		// type dialog.
		final EditText[] edPU = new EditText[25];
		LinearLayout[] ll_chiffre_affaire = new LinearLayout[22];
		final EditText[] chiffredaffaire = new EditText[22];
		EditText[] fcfa = new EditText[22];

		// CALINEX : quantities by type MINI / MIDI / MAXI / JUNIOR
		lLayout[0] = new LinearLayout(_activity);
		lLayout[0].setId(0);
		lLayout[0].setOrientation(LinearLayout.VERTICAL);
		// Width and height set in pixels below replace MATCH_PARENT and WRAP_CONTENT, so the panel
		// is fixed at 600 by 400.
		LinearLayout.LayoutParams myLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		myLayoutParams.leftMargin = 0;
		myLayoutParams.topMargin = 50;
		myLayoutParams.width = 600;
		myLayoutParams.height = 400;
		lLayout[0].setLayoutParams(myLayoutParams);
		TextView tv = new TextView(_activity);
		tv.setText("- Produit : " + produits[0]);
		tv.setTextSize(20);
		lLayout[0].addView(tv);

		LinearLayout lLcalinex = new LinearLayout(_activity);
		lLcalinex.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout lLcalinexPU = new LinearLayout(_activity);
		lLcalinexPU.setOrientation(LinearLayout.HORIZONTAL);

		// Fresh fields each time, the previous ones are still attached to the old layout
		edMini = new EditText(_activity);
		edMidi = new EditText(_activity);
		edMaxi = new EditText(_activity);
		edJunior = new EditText(_activity);

		edMini.setHint("MINI...");
		edMini.setInputType(InputType.TYPE_CLASS_NUMBER);
		lLcalinex.addView(edMini);

		edMidi.setHint("MIDI...");
		edMidi.setInputType(InputType.TYPE_CLASS_NUMBER);
		lLcalinex.addView(edMidi);

		edMaxi.setHint("MAXI...");
		edMaxi.setInputType(InputType.TYPE_CLASS_NUMBER);
		lLcalinex.addView(edMaxi);

		edJunior.setHint("JUNIOR");
		edJunior.setInputType(InputType.TYPE_CLASS_NUMBER);
		lLcalinex.addView(edJunior);

		edCA[0] = new EditText(_activity);
		edCA[0].setFocusable(false);
		edCA[0].setHint("0 F CFA");
		edCA[0].setInputType(InputType.TYPE_CLASS_NUMBER);
		edCA[0].setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

		// The four Calinex prices are read-only and set only by the type dialog.
		final EditText edPUmini = new EditText(_activity);
		edPUmini.setFocusable(false);
		edPUmini.setHint("PRIX 2");
		lLcalinexPU.addView(edPUmini);

		final EditText edPUmidi = new EditText(_activity);
		edPUmidi.setFocusable(false);
		edPUmidi.setHint("PRIX 1");
		lLcalinexPU.addView(edPUmidi);

		final EditText edPUmaxi = new EditText(_activity);
		edPUmaxi.setFocusable(false);
		edPUmaxi.setHint("PRIX 3");
		lLcalinexPU.addView(edPUmaxi);
		final EditText edPUjunior = new EditText(_activity);
		edPUjunior.setFocusable(false);
		edPUjunior.setHint("PRIX 4");
		lLcalinexPU.addView(edPUjunior);

		// Calinex amount is the sum over the four sizes of price times quantity. For example MINI
		// price 100 and quantity 3 with the other sizes empty gives "300.0".
		edJunior.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {
				try {
					Double caMidi = 0.0, caMini = 0.0, caMaxi = 0.0, caJunior = 0.0;
					// Each size counts as 0 when its price or quantity is empty or not a number.
					try {caMidi = (Double.parseDouble(edPUmidi.getText().toString()) * Integer.parseInt(edMidi.getText().toString()));}catch (Exception e) {}
					try {caMini = (Double.parseDouble(edPUmini.getText().toString()) * Integer.parseInt(edMini.getText().toString()));}catch (Exception e) {}
					try {caMaxi = (Double.parseDouble(edPUmaxi.getText().toString()) * Integer.parseInt(edMaxi.getText().toString()));}catch (Exception e) {}
					try {caJunior = (Double.parseDouble(edPUjunior.getText().toString()) * Integer.parseInt(edJunior.getText().toString()));}catch (Exception e) {}
					Double prixGros = caMidi + caMini + caMaxi + caJunior;
					edCA[0].setText(prixGros + "");
				} catch (Exception e) {e.printStackTrace();}
			}
		});
		// Same sum as the JUNIOR watcher, so editing any of the four sizes refreshes the Calinex
		// amount.
		edMini.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				try {
					Double caMidi = 0.0, caMini = 0.0, caMaxi = 0.0, caJunior = 0.0;
					try {
						caMidi = (Double.parseDouble(edPUmidi.getText()
								.toString()) * Integer.parseInt(edMidi
										.getText().toString()));
					} catch (Exception e) {
					}
					try {
						caMini = (Double.parseDouble(edPUmini.getText()
								.toString()) * Integer.parseInt(edMini.getText()
										.toString()));
					} catch (Exception e) {
					}
					try {
						caMaxi = (Double.parseDouble(edPUmaxi.getText()
								.toString()) * Integer.parseInt(edMaxi.getText()
										.toString()));
					} catch (Exception e) {
					}
					try {
						caJunior = (Double.parseDouble(edPUjunior.getText()
								.toString()) * Integer.parseInt(edJunior
										.getText().toString()));
					} catch (Exception e) {
					}
					Double prixGros = caMidi + caMini + caMaxi + caJunior;
					edCA[0].setText(prixGros + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Same sum again, run when the MIDI quantity changes.
		edMidi.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				try {
					Double caMidi = 0.0, caMini = 0.0, caMaxi = 0.0, caJunior = 0.0;
					try {

						caMidi = (Double.parseDouble(edPUmidi.getText()
								.toString()) * Integer.parseInt(edMidi
										.getText().toString()));
					} catch (Exception e) {
					}
					try {
						caMini = (Double.parseDouble(edPUmini.getText()
								.toString()) * Integer.parseInt(edMini.getText()
										.toString()));
					} catch (Exception e) {
					}
					try {
						caMaxi = (Double.parseDouble(edPUmaxi.getText()
								.toString()) * Integer.parseInt(edMaxi.getText()
										.toString()));
					} catch (Exception e) {
					}
					try {
						caJunior = (Double.parseDouble(edPUjunior.getText()
								.toString()) * Integer.parseInt(edJunior
										.getText().toString()));
					} catch (Exception e) {
					}
					Double prixGros = caMidi + caMini + caMaxi + caJunior;
					edCA[0].setText(prixGros + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Same sum again, run when the MAXI quantity changes.
		edMaxi.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				try {
					Double caMidi = 0.0, caMini = 0.0, caMaxi = 0.0, caJunior = 0.0;
					try {

						caMidi = (Double.parseDouble(edPUmidi.getText()
								.toString()) * Integer.parseInt(edMidi
										.getText().toString()));
					} catch (Exception e) {
					}
					try {
						caMini = (Double.parseDouble(edPUmini.getText()
								.toString()) * Integer.parseInt(edMini.getText()
										.toString()));
					} catch (Exception e) {
					}
					try {
						caMaxi = (Double.parseDouble(edPUmaxi.getText()
								.toString()) * Integer.parseInt(edMaxi.getText()
										.toString()));
					} catch (Exception e) {
					}
					try {
						caJunior = (Double.parseDouble(edPUjunior.getText()
								.toString()) * Integer.parseInt(edJunior
										.getText().toString()));
					} catch (Exception e) {
					}
					Double prixGros = caMidi + caMini + caMaxi + caJunior;
					edCA[0].setText(prixGros + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		chiffredaffaire[0] = new EditText(_activity);
		chiffredaffaire[0].setTextSize(20);
		chiffredaffaire[0].setBackgroundColor(android.R.color.background_dark);
		chiffredaffaire[0].setText("CHIFFRE D'AFFAIRE :  ");

		fcfa[0] = new EditText(_activity);
		fcfa[0].setTextSize(20);
		fcfa[0].setBackgroundColor(android.R.color.background_dark);
		fcfa[0].setText("  F CFA");

		lLayout[0].addView(lLcalinex);

		lLayout[0].addView(lLcalinexPU);

		ll_chiffre_affaire[0] = new LinearLayout(_activity);
		ll_chiffre_affaire[0].setId(0);
		ll_chiffre_affaire[0].setOrientation(LinearLayout.HORIZONTAL);

		ll_chiffre_affaire[0].addView(chiffredaffaire[0]);
		ll_chiffre_affaire[0].addView(edCA[0]);
		ll_chiffre_affaire[0].addView(fcfa[0]);

		lLayout[0].addView(ll_chiffre_affaire[0]);

		// Builds panels 1 to 21, each with a quantity, a unit price and an amount row.
		for (int i = 1; i < lLayout.length; i++) {
			lLayout[i] = new LinearLayout(_activity);
			lLayout[i].setId(i);
			lLayout[i].setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams myLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

			myLayoutParams1.leftMargin = 0;
			myLayoutParams1.topMargin = 50;
			myLayoutParams1.width = 600;
			myLayoutParams1.height = 400;
			lLayout[i].setLayoutParams(myLayoutParams1);
			TextView tv1 = new TextView(_activity);
			tv1.setText("- PRODUIT : " + produits[i]);
			tv1.setTextSize(20);
			lLayout[i].addView(tv1);
			edQuantites[i] = new EditText(_activity);
			edQuantites[i].setHint("QUANTITE " + i);
			edQuantites[i].setInputType(InputType.TYPE_CLASS_NUMBER);

			edCA[i] = new EditText(_activity);
			edCA[i].setFocusable(false);
			edCA[i].setHint("0");
			edCA[i].setInputType(InputType.TYPE_CLASS_NUMBER);
			edCA[i].setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
			edCA[i].setTextSize(24);

			edPU[i] = new EditText(_activity);
			edPU[i].setFocusable(false);
			edPU[i].setHint("PRIX UNITAIRE");

			// d is a final copy of i so each watcher reads its own product's fields.
			final int d = i;
			edQuantites[i].addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				// On an empty or non-numeric quantity the parse throws, and the amount is emptied.
				public void afterTextChanged(Editable s) {
					try {
						// For example a unit price of 250 and a quantity of 4 give "1000.0".
						edCA[d].setText((Double.parseDouble(edPU[d].getText().toString()) * Integer.parseInt(edQuantites[d].getText().toString())) + "");
					} catch (Exception e) {
						e.printStackTrace();
						edCA[d].setText("");
					}
				}
			});
			lLayout[i].addView(edQuantites[i]);
			lLayout[i].addView(edPU[i]);
			chiffredaffaire[i] = new EditText(_activity);
			chiffredaffaire[i].setTextSize(20);
			chiffredaffaire[i].setBackgroundColor(android.R.color.background_dark);
			chiffredaffaire[i].setText("CHIFFRE D'AFFAIRE :  ");

			fcfa[i] = new EditText(_activity);
			fcfa[i].setTextSize(20);
			fcfa[i].setBackgroundColor(android.R.color.background_dark);
			fcfa[i].setText("  F CFA");

			ll_chiffre_affaire[i] = new LinearLayout(_activity);
			ll_chiffre_affaire[i].setId(i);
			ll_chiffre_affaire[i].setOrientation(LinearLayout.HORIZONTAL);

			ll_chiffre_affaire[i].addView(chiffredaffaire[i]);
			ll_chiffre_affaire[i].addView(edCA[i]);
			ll_chiffre_affaire[i].addView(fcfa[i]);

			lLayout[i].addView(ll_chiffre_affaire[i]);
		}

		// Tapping the product field lists all products; picking one toggles its panel in the form.
		final EditText ET_produit = (EditText) findViewById(R.id.ET_livraison_produit);
		ET_produit.setFocusable(false);
		ET_produit.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.arrow_down),null);
		ET_produit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("PRODUITS TRADEX");

				builder.setItems(produits, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,int pos) {
						// Adding a product already shown fails, which removes it instead
						try {
							parentLayout.addView(lLayout[pos]);
							indexBoolean[pos] = true;
							compteur += 1;
							// The total shown here is the previous sum; the new product's amount
							// only enters it when some amount changes next.
							TV_sommaire.setText("SOMMAIRE : " + compteur
									+ " PRODUIT(S) | TOTAL CHIFFRE D'AFFAIRE__ "
									+ total);
							ET_produit.setText("CHOIX : " + produits[pos]);
						} catch (Exception e) {
							parentLayout.removeView(lLayout[pos]);
							indexBoolean[pos] = false;
							compteur -= 1;
							// Refires the amount's watcher, which sums the total without this product.
							edCA[pos].setText(edCA[pos].getText());
							if (compteur == 0) {
								TV_sommaire.setText("*** SOMMAIRE ICI ***");
							} else {
								TV_sommaire
								.setText("SOMMAIRE : "
										+ compteur
										+ " PRODUIT(S) | TOTAL CHIFFRE D'AFFAIRE__ "
										+ total);
							}
							ET_produit.setText("PRODUIT : " + produits[pos]
									+ " SUPPRIME");

						}
					}
				});
				AlertDialog alert = builder.create();

				alert.show();
			}
		});

		// Tapping the type field lists the point-of-sale types; picking one sets every unit price
		// for that type.
		final EditText ET_typepdv = (EditText) findViewById(R.id.ET_livraison_typepdv);
		ET_typepdv.setFocusable(false);
		ET_typepdv.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.arrow_down),null);
		ET_typepdv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle("TYPES DE POINT DE VENTE");

				builder.setItems(typepdvs, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int pos) {
						ET_typepdv.setText(typepdvs[pos]);
						typePdv = typepdvs[pos];
						// Calinex sizes read price rows 0 to 3 at the chosen column; for example
						// picking "Superettes", position 3, sets the MINI price to
						// getProduit(0)[3].
						edPUmini.setText(UtilsProduitTradex.getProduit(0)[pos] + "");
						edPUmidi.setText(UtilsProduitTradex.getProduit(1)[pos] + "");
						edPUmaxi.setText(UtilsProduitTradex.getProduit(2)[pos] + "");
						edPUjunior.setText(UtilsProduitTradex.getProduit(3)[pos] + "");
						// Product i reads price row i + 3, so lingettes at i = 1 reads row 4.
						for (int i = 1; i < 22; i++) {
							edPU[i].setText(UtilsProduitTradex.getProduit(i + 3)[pos] + "");
							// Refires the quantity's watcher so the amount takes the new price.
							edQuantites[i].setText(edQuantites[i].getText());
						}
						// The same for Calinex, whose watchers read all four sizes.
						edMini.setText(edMini.getText());
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		// Every amount change rebuilds the total over picked products. For example, with products
		// 0 and 2 picked at 300.0 and 1000.0 and product 5 unpicked at 500.0, the total is 1300.0.
		for (int i = 0; i < 22; i++) {
			edCA[i].addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					total = 0.0;
					for (int k = 0; k < 22; k++) {
						try {
							if (indexBoolean[k]) {
								// Empty amounts fail to parse and are skipped, so they add
								// nothing.
								total += Double.parseDouble(edCA[k].getText().toString());
							}
						} catch (Exception e) {}
					}
					TV_sommaire.setText("SOMMAIRE : " + compteur
							+ " PRODUIT(S) | TOTAL CHIFFRE D'AFFAIRE__ " + total);
				}
			});
		}
	}


	/**
	 * Summary line showing the count of picked products and the total amount.
	 */
	private TextView TV_sommaire;
	
	
	/**
	 * Builds the multi-choice dialog of solutions from R.array.autre_solutions; OK appends each
	 * checked name to autreSolution.
	 */
	@Override
    public Dialog onCreateDialog(int id){
        // We have only one dialog.
    	String[] autreSolutions =  getResources().getStringArray(R.array.autre_solutions);
        // Holds the boxes the user ticks, indexed like autreSolutions.
        boolean[] checked_state = new boolean[9];
        
        // Drops one trailing ';' from the collected solutions when the dialog is built.
        if (autreSolution != null && autreSolution.length() >0 && autreSolution.charAt(autreSolution.length() - 1) == ';')
        	autreSolution = autreSolution.substring(0, autreSolution.length() - 1);
        
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
        .setTitle("Cochez les solutions")
        .setMultiChoiceItems(autreSolutions, null,new DialogInterface.OnMultiChoiceClickListener()
        {
            public void onClick(DialogInterface dialog, int which, boolean isChecked)
            {
                checked_state[which] = isChecked;
            }
        })
        .setPositiveButton("OK",new DialogInterface.OnClickListener()
        {
              public void onClick(DialogInterface dialog, int which)
              {
            	  // Appends the checked names in list order, each followed by ';'.
            	  for (int i = 0; i < autreSolutions.length; i++)              		  
                  	if (checked_state[i])
                  		autreSolution += autreSolutions[i] + ";";
                  
                  Toast.makeText(getApplicationContext(), "Autres solutions: " + autreSolution , Toast.LENGTH_LONG).show();
                  dialog.dismiss();
              }
          }
        );
        AlertDialog alertdialog1 = builder1.create();
        return alertdialog1;
    }
    
	/**
	 * Unchecks every row each time the dialog is shown, so the list starts blank.
	 */
	@Override
    protected void onPrepareDialog(int id, Dialog dialog){
    	AlertDialog prepare_checkbox_dialog = (AlertDialog) dialog;
        ListView list_checkbox = prepare_checkbox_dialog.getListView();

        for (int i = 0; i < list_checkbox.getCount(); i++)
        	list_checkbox.setItemChecked(i, false);
    }
	
    
    /**
     * From a map launch, back finishes. On a new prospect form it asks before quitting; on a known
     * prospect it returns to the list; on the list it finishes.
     */
    @Override
    public void onBackPressed()
    {
    	if (fromMap)
    		finish();
		
    	else if (Display == DisplayForm)
    	{
    		if (cleProspect.isEmpty())
	    		Utils.getDisplayQuit(this, "Voulez vous quitter le formulaire?");
    		else if (gesDB.getCountListProspect() > 0)
    			displayListProspect();
    	}
		else
			finish();
    }
    
    @Override
	public void onClick(View v)
	{
    	// Dispatches by view id: save button, add icon, or date button.
    	int id = v.getId();
    	Toast.makeText(_activity, "### JE SUIS LA LE PREMIER POUR FAIRE VOIR ###", Toast.LENGTH_LONG).show();
		
    	if ( id == R.id.bt_livraison_tradex){
    		Toast.makeText(_activity, "# JE SUIS LA POUR FAIRE VOIR", Toast.LENGTH_LONG).show();
			String secteur = ((EditText)findViewById(R.id.ET_livraison_secteur)).getText().toString(); 
			String nom = ((EditText)findViewById(R.id.ET_livraison_nom)).getText().toString();
			String prenom = ((EditText)findViewById(R.id.ET_livraison_prenom)).getText().toString();
			String telephone = ((EditText)findViewById(R.id.ET_livraison_telephone)).getText().toString();
			String adresse = ((EditText)findViewById(R.id.ET_livraison_adress)).getText().toString();
			// A local read from the text field, shadowing the typePdv field set by the dialog.
			String typePdv =  ((EditText)findViewById(R.id.ET_livraison_typepdv)).getText().toString();
			
			// Each empty required field adds one line to the message; the address is not required.
			String errValidation = "";
			if (nom.isEmpty())
				errValidation += "\n * NOM Client";	
			if (prenom.isEmpty())
				errValidation += "\n * PRÉNOM Client";
			if (typePdv.isEmpty())
				errValidation += "\n * TYPE de point de vente";
			if (telephone.isEmpty())
				errValidation += "\n * TÉLÉPHONE Client";
			if (secteur.isEmpty())
				errValidation += "\n * SECTEUR Client";
			if (!errValidation.isEmpty())
			{
				Utils.getDisplayAlerteError(this, "Validation", "Merci de corriger le formulaire:" + errValidation);
			}
			else
			{
					// GERER LE NUMERO DE PANIER
					String codePanier = gesDB.getCountListPanier();
					Log.i("## ## ##", "Numero de panier " + codePanier);
					
					// The basket code from getCountListPanier is written on the basket row and on
					// every product row, tying them together.
					ContentValues cv2 = new ContentValues();
					// USER_ID defaults to "1" and must parse as an integer, or parseInt throws.
					cv2.put("userId", Integer.parseInt(Utils.getString(_activity, "USER_ID", "1")));
					cv2.put("clePanier", UUID.randomUUID().toString());
					cv2.put("codePanier", codePanier);
					
					// ENREGISTRER LE PANIER
					if (gesDB.Save(Integer.parseInt(Utils.getString(_activity, "USER_ID", "1")), "clePanier", "panier", cv2) > 0)
					{
						Toast.makeText(_activity, "# Panier enregistre !!!", Toast.LENGTH_SHORT).show();
						// ENREGISTRER CALINEX
							
						if (indexBoolean[0]) {
							ContentValues cv = new ContentValues();
							String cle = "";
							if (!cleProspect.isEmpty())
								cle = cleProspect;
							else
								cle = UUID.randomUUID().toString();
							cv.put("codePanier", codePanier); // identifiant panier
							cv.put("cleCalinex", cle);
							cv.put("adresse", adresse);
							cv.put("nom", nom);
							cv.put("prenom", prenom);
							cv.put("telephone", telephone);
							cv.put("secteur", secteur);
							cv.put("typePDV", typePdv);
							cv.put("type", "C");
							cv.put("mini", edMini.getText().toString());
							cv.put("midi", edMidi.getText().toString());
							cv.put("maxi", edMaxi.getText().toString());
							cv.put("junior", edJunior.getText().toString());
							cv.put("ca", edCA[0].getText().toString());	
							cv.put("TypeVisite", "Vente");
							// SaveLivraisonCarte gets the key column name cleCalinex, the table
							// calinex, the user id, the row and the database.
							new SaveLivraisonCarte(this, "cleCalinex", "calinex", Integer.parseInt(Utils.getString(_activity, "USER_ID", "1")), cv, gesDB).execute();
							Toast.makeText(_activity, "### CALINEX ENVOYE ###", Toast.LENGTH_LONG).show();
						}
						
						// ENREGISTRER TRADEX
						String cle = "";
						if (!cleProspect.isEmpty())
							cle = cleProspect;
						else
							cle = UUID.randomUUID().toString();
						
						String temoin = "";
						for (int i = 1; i < 22; i++) {
							if (indexBoolean[i]) {
								
								// For example base key "k" with products 2 and 5 picked gives rows
								// "k_2" and "k_5".
								ContentValues cv = new ContentValues();
								cv.put("codePanier", codePanier); // identifiant panier
										
								cv.put("cle", cle + "_" + i); // one row per product of the basket
								cv.put("adresse", adresse);
								cv.put("nom", nom);
								cv.put("prenom", prenom);
								cv.put("telephone", telephone);
								cv.put("secteur", secteur);
								cv.put("typePDV", typePdv);
								cv.put("detail", "");
								cv.put("type", "P");
								cv.put("quantite", edQuantites[i].getText().toString());
								cv.put("produit", produits[i]);
								cv.put("ca", edCA[i].getText().toString());
								cv.put("TypeVisite", "Vente");
									
								// Each product row is handed to SaveFormProspect with key column
								// cleProduit and table produit.
								new SaveFormProspect(this, "cleProduit", "produit", Integer.parseInt(Utils.getString(_activity, "USER_ID", "1")), cv, gesDB).execute();						
									
								temoin += " ### " + produits[i];
							}				
						}
						Toast.makeText(_activity, " --- " + temoin + " --- " , Toast.LENGTH_LONG).show();
					}
					// Reached after any passing check, whether or not the basket was saved.
					Intent bureau = new Intent(this, Bureau.class);
					startActivity(bureau);
				}
		}
		else if (id == R.id.iv_add)		displayFormProspect("");
		else if (id == R.id.ib_buttonDate_action_plan)
		{
			// DateChoice gets the date field and its current text.
			EditText et = (EditText)findViewById(R.id.ET_action_plan_date);
			new DateChoice(this, et, et.getText().toString());
		}
	}
    
    /**
     * Shows or hides the new-action or history section, depending on the tapped button's id.
     */
    public void toggle_contents(View v)
    {
    	LinearLayout ll=null;
    	int id = v.getId();
    	switch (id)
    	{
		case R.id.BT_toggle_new_action: ll = ll_newAction;
		break;
		case R.id.BT_toggle_histo_actions: ll = ll_histo;
		break;
    	}
    	// isShown is false also when an ancestor is hidden; in that case the section is made
    	// visible.
    	ll.setVisibility(ll.isShown() ? View.GONE : View.VISIBLE);
    }
    
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
	}
	
    /*
     * Returning image / video */
	public Uri getOutputMediaFileUri(int type)
	{
		// Wraps the file from getOutputMediaFile as a file Uri.
		return Uri.fromFile(getOutputMediaFile(type));
	}
	
	
	/**
	 * Builds a path in the photo directory, creating the directory when missing; returns null when
	 * creation fails or the type is not MEDIA_TYPE_IMAGE.
	 */
	private File getOutputMediaFile(int type)
	{
		// External sdcard location
		File mediaStorageDir = Utils.getDirectoryPhoto(this);
 
		  // Create the storage directory if it does not exist
		if (!mediaStorageDir.exists())
		{
			if (!mediaStorageDir.mkdirs())
			{
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create photo directory");
				return null;
			}
		}
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		File mediaFile;
		// photoName is set before the type check, so it changes even when null is returned.
		photoName = "photo bordereau_" + timeStamp + ".jpg";
		if (type == MEDIA_TYPE_IMAGE)
		{
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + photoName);
		}
		else return null;
 
		return mediaFile;
	}

	@Override
	public void onTabChanged(String tabId)
	{
	}
	

	/**
	 * Loads the next prospect page: the cursor moves and rows are appended in the background, then
	 * endLoading runs on the UI thread.
	 */
	class LoadList extends AsyncTask<Void, Void, CustomizedList>
	{
		@Override
		protected CustomizedList doInBackground(Void... params) {
			
			// Moves the list cursor forward before reading, so the query returns the following
			// page.
			listProspect.setCursorNext();
			listProspect.addList(gesDB.getListProspect(listProspect.getForm()));
			return listProspect.list;
		}
		
		@Override
		protected void onPostExecute(CustomizedList result){
			
			listProspect.endLoading(result);
			System.gc();
		}
	}
}
