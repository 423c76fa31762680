/*
 * Builds one list row, reusing a recycled view or inflating a new one. A constructor fills the
 * identifier, texts and status, and getDisplay copies them into the row's views, hiding any part
 * that is empty. A ViewHolder kept as the row's tag caches the view lookups.
 */
package sn.boss.android.gescom.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import sn.boss.android.gescom.R;

public class ViewList {
	private static class ViewHolder {
		public TextView TV_Title = null;
		public TextView TV_Text = null;

		public TextView TV_etat = null;
	}
	public boolean IsIntID = true;
	public int ID;
    public String Cle =null;
	public String Name = "";

	public String Title = "";
	public String Value = "";
	public int etat =0;
	public boolean IsTitle = false;
	public boolean IsValue = false;

	/**
	 * title and value must be non-null because isEmpty is called on them directly; an empty one
	 * leaves its flag false, which later hides its view.
	 */
	public ViewList(int id, String name, String title, String value) {
		IsIntID = true;
		ID = id;
		Name = name;
		if (!title.isEmpty()) {
			Title = title;
			IsTitle = true;
		} else
			Title = "";
		if (!value.isEmpty()) {
			Value = value;
			IsValue = true;
		} else
			Value = "";
	}

	/**
	 * A null value is accepted here and keeps Value empty with IsValue false; title must still be
	 * non-null.
	 */
	public ViewList(String id, String name, String title, String value,int etat) {
		IsIntID = false;
		Cle= id ;
		Name = name;
		this.etat = etat;
		if (!title.isEmpty()) {
			Title = title;
			IsTitle = true;
		}
		if (value != null && !value.isEmpty()) {
			Value = value;
			IsValue = true;
		}
	}
	/**
	 * If convertView is given, it must be a row built earlier by this method, because its tag is
	 * cast back to ViewHolder.
	 */
	public View getDisplay(Context context, int position, View convertView,
			ViewGroup parent) {
		LinearLayout ligne = null;
		ViewHolder holder;
		View v = null;
		if (convertView != null) {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		} else {
			ligne = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.list_data, null);
			holder = new ViewHolder();
			holder.TV_Text = (TextView) ligne.findViewById(R.id.TV_DataValue);
			holder.TV_Title = (TextView) ligne.findViewById(R.id.TV_DataTitle);
			holder.TV_etat=(TextView) ligne.findViewById(R.id.TV_etat_alerte);
			ligne.setTag(holder);
			v = ligne;

		}

		holder.TV_Title.setText(Title);
		if (IsTitle)
			holder.TV_Title.setVisibility(View.VISIBLE);
		else
			holder.TV_Title.setVisibility(View.GONE);
		holder.TV_Text.setText(Value);
		if (IsValue)
			holder.TV_Text.setVisibility(View.VISIBLE);
		else
			holder.TV_Text.setVisibility(View.GONE);


		// Sync state badge, only for lists whose entries are sent to the server
		if(Name.equals("clients") || Name.equals("prospects") || Name.equals("cartes") ||Name.equals("livraisons")){
			holder.TV_etat.setVisibility(View.VISIBLE);
			// For a "clients" row, etat 1 shows "Non Envoyé" on saved_color, etat 2 shows "Envoyé"
			// on sent_color, and the default of 0 hides the badge.
			switch (etat){
				case 1 :
					holder.TV_etat.setBackgroundColor(context.getResources().getColor(R.color.saved_color));
					holder.TV_etat.setText("Non Envoyé");
					break;
				case 2 :
					holder.TV_etat.setBackgroundColor(context.getResources().getColor(R.color.sent_color));
					holder.TV_etat.setText("Envoyé");
					break;
				default :
					holder.TV_etat.setVisibility(View.GONE);
			}
		} else
			holder.TV_etat.setVisibility(View.GONE);


		return v;
	}

	
	
}
