/*
 * Opens a date picker at once, set to a dd-MM-yyyy start date, or to today when that text is empty
 * or does not parse. The chosen date is written back into the given EditText.
 */
package sn.boss.android.gescom.tools;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateChoice {
	private DatePickerDialog dialog = null;
	private EditText ET_Date = null;
	
	public DateChoice(Context _context, EditText idET, String initialDate){
		ET_Date = idET;
		SimpleDateFormat dfm = new SimpleDateFormat("dd-MM-yyyy" );
		//Retrieve date passed as argument dd-MM-yyyy 
		Calendar cal= Calendar.getInstance();
			// A null initialDate would throw here; an empty one keeps today.
			if(!initialDate.isEmpty())
			{
				try
				{
					// SimpleDateFormat is lenient by default, so out-of-range parts roll over
					// instead of failing; a year outside 1900-2100 falls back to today too.
					Date date = dfm.parse(initialDate);
					cal.setTime(date);
				}
				catch(ParseException e)
				{
					cal = Calendar.getInstance();
				}
			}
		// Both the bad-parse path and an out-of-range year end up on today, so the dialog below is
		// always built.
		if (cal.get(Calendar.YEAR) < 1900 || cal.get(Calendar.YEAR) > 2100)
			cal = Calendar.getInstance();
		if (dialog == null && cal.get(Calendar.YEAR) >= 1900 && cal.get(Calendar.YEAR) <= 2100){
			dialog = new DatePickerDialog(_context, new PickDate(), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			dialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		}
		dialog.show();
	}
	private class PickDate implements DatePickerDialog.OnDateSetListener{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			view.updateDate(year, monthOfYear, dayOfMonth);
			// The month is shifted from 0-based and nothing is zero-padded: day 5 with monthOfYear
			// 2 is written as 5-3- followed by the year.
			ET_Date.setText(""+dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
			dialog.cancel();
		}
	}
}
