/*
 * Feeds a ListView from a list of ViewList rows. Each row draws its own view, and the adapter only
 * passes through the context, the position and any recycled view. Data is public, so
 * DataList.addList appends to it directly.
 */
package sn.boss.android.gescom.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class CustomizedList extends BaseAdapter{
	private Context activity; 
    public ArrayList<ViewList> Data;
    
    public CustomizedList(Context _context, ArrayList<ViewList> _Data){ 
        activity = _context;
        Data = _Data;
    }
    @Override
    public int getCount() {
    	return Data.size();
    }
    @Override
    public Object getItem(int position) {
    	return Data.get(position);
    }
    @Override
    public long getItemId(int position) {
    	// The row's ID is used as the adapter item id; Cle and Name are read the same way by
    	// position.
    	return Data.get(position).ID;
    }
    public String getItemCle(int position) {
    	return Data.get(position).Cle;
    }
    public String getItemName(int position) {
    	return Data.get(position).Name;
    }
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
    	return Data.get(position).getDisplay(activity, position, view, viewgroup);
    }
}
