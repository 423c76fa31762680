/*
 * Handles paged loading into a ListView. The paging state, meaning the cursor, the page size, the
 * total count and a full flag, is kept in a ContentValues that getForm hands out as query
 * conditions. sqlLimit turns it into a LIMIT clause. isLoading decides when the next page is due,
 * and endLoading swaps in the grown adapter.
 */
package sn.boss.android.gescom.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import sn.boss.android.gescom.R;

public class DataList {
	Activity activity;
		
	ContentValues cvData;
	
	public CustomizedList list;
	public ListView LV;
	boolean IsLoading = false;
	
	public View viewWait;
	
	public DataList(Activity activity){
		this.activity = activity;
		// The wait view is built only by this constructor; the ListView constructor leaves it
		// null.
		viewWait = LayoutInflater.from(activity).inflate(R.layout.list_data_wait, null);
		
		cvData = new ContentValues();
		setCursor(0);
		setDisplay(20);
	}
	
	public DataList(Activity activity, ListView lv){
		this.activity = activity;
		cvData = new ContentValues();
		LV = lv;
		// Resets the cursor to 0 and clears the adapter, so the ListView starts empty.
		setListViewInit();
		
		setDisplay(20);
	}
	
	public int getCursor()  { return cvData.getAsInteger("_Cursor_"); }
	public int getDisplay() { return cvData.getAsInteger("_Display_"); }
	public int getNbData()  { return cvData.getAsInteger("_NbData_"); }
	
	/**
	 * Full mode asks for every row: the cursor and the page size are both set to 0.
	 */
	public void setDisplayFull() { 
		cvData.put("_Full_", 1);
		cvData.put("_Cursor_", 0);
		cvData.put("_Display_", 0);
	}
	
	public void setCursor(int cursor) {
		cvData.put("_Full_", 0);
		cvData.put("_Cursor_", cursor);		
	}
	
	public void setCursorNext() {
		// Moves the cursor forward by one page, for example from 0 to 20 when the display is 20.
		setCursor(cvData.getAsInteger("_Cursor_") + cvData.getAsInteger("_Display_"));	
	}
	
	public void setDisplay(int display) { 
		cvData.put("_Display_", display);
		cvData.put("_Full_", 0);		
	}
	
	public void setNbData(int nb)    { cvData.put("_NbData_", nb); }

	/**
	 * Fires once when the scroll position is a third of a page before Limite and more rows exist.
	 * With display 20 the offset is 6, so position 14 and limit 20 with 50 rows gives true.
	 * IsLoading then blocks repeats until endLoading.
	 */
	public boolean isLoading(int Position, int Limite){
		boolean loading = true;
		
		if (Position + Math.floor(cvData.getAsInteger("_Display_")/3) == Limite && Limite < getNbData() && !IsLoading)
			IsLoading = true;
		else loading = false;
		
		return loading;
	}

	public void endLoading(CustomizedList result){
		// Keeps the last visible row, so replacing the adapter does not jump back to the top.
		int position = LV.getLastVisiblePosition();
		LV.setAdapter(result);
		LV.setSelection(position);
		
		IsLoading = false;
		System.gc();
	}

	public void setList(CustomizedList l){
		list = l;
		if (LV != null){
			setListViewInit();
			// An empty list leaves the ListView with no adapter, as setListViewInit left it.
			if (list.getCount() > 0)
				LV.setAdapter(list);
			System.gc();
		}
	}

	public void setList(ArrayList<ViewList> List){
		list = new CustomizedList(activity, List);
		if (LV != null){
			setListViewInit();
			if (list.getCount() > 0)
				LV.setAdapter(list);
			System.gc();
		}
	}
	
	public void setListView(ListView l){ LV = l; }
	public void setListViewInit(){
		setCursor(0);		
		LV.setSelection(0);
		LV.setAdapter(null);		
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onICL){
			LV.setOnItemClickListener(onICL);
	}
	
	/**
	 * Builds "LIMIT offset, count" from _Cursor_ and _Display_. A missing or empty value falls
	 * back to 0 and 20, so a cursor of 40 with no display gives "LIMIT 40, 20".
	 */
	public static String sqlLimit(ContentValues Condi){
		String sqlLimite = "LIMIT ";
		if (Condi.containsKey("_Cursor_") && !Condi.getAsString("_Cursor_").isEmpty()) sqlLimite += Condi.getAsString("_Cursor_");
		else sqlLimite += 0;
		if (Condi.containsKey("_Display_") && !Condi.getAsString("_Display_").isEmpty()) sqlLimite += ", " + Condi.getAsString("_Display_");
		else sqlLimite += ", 20";
		
		return sqlLimite;
	}


	public void addList(ArrayList<ViewList> AddList) {
		list.Data.addAll(AddList);
	}
	
	public ContentValues getForm(){
		return cvData;
	}
}
