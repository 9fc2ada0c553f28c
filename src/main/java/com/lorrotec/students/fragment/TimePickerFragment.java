/*
 * Shows a date picker opened on today's date and passes the chosen year, one-based month and day
 * to a listener the caller sets.
 */
package com.lorrotec.students.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.Time;
import android.widget.DatePicker;

public class TimePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {

	public interface OnDatePickerDismissListener {
		public void getTime(int mYear, int mMonth, int mDay);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		Time t = new Time("GMT+8");
		// Reads the current date in the "GMT+8" zone; Time months start at 0, as DatePickerDialog
		// expects.
		t.setToNow();
		int year = t.year;
		int monthOfYear = t.month;
		int dayOfMonth = t.monthDay;
		return new DatePickerDialog(getActivity(), this, year, monthOfYear,
				dayOfMonth);
	}

	/**
	 * Must be set before a date is picked, as onDateSet calls it with no null check.
	 */
	private OnDatePickerDismissListener dismissListener;

	public void setOnDatePickerDismissListener(
			OnDatePickerDismissListener listener) {
		dismissListener = listener;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Picker months start at 0, so March arrives as 2 and is passed on as 3.
		dismissListener.getTime(year, monthOfYear + 1, dayOfMonth);
	}
}
