/*
 * Static factories for dialogs built with AlertDialog.Builder. The first six methods set an icon,
 * title and message or item list, and return a dialog from create() that is not yet shown. The
 * rest create an empty AlertDialog, show it at once, then replace its content with an inflated
 * custom layout whose message text and buttons carry the given View listeners. Callers of that
 * second group get a dialog that is already on screen.
 */
package com.lorrotec.students.view.daliog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrotec.client.R;

public class DialogUtil {
	
	/**
	 * One positive button only. setCancelable(false) stops the back key from dismissing the
	 * dialog, so the button is how the user leaves it.
	 */
	public static Dialog createNormalDialog(Context ctx, int icon, String title, 
			String message, String btnYes, DialogInterface.OnClickListener listenerYes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(message);
		
		builder.setPositiveButton(btnYes, listenerYes);
		builder.setCancelable(false);
				
		return builder.create();
	}
	
	/**
	 * Same as createNormalDialog with a negative button added, and still not cancelable by the
	 * back key.
	 */
	public static Dialog createNormalTwoDialog(Context ctx, int icon, String title, String message, String btnYes, DialogInterface.OnClickListener listenerYes, String btnNo, DialogInterface.OnClickListener listenerNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(message);
		
		builder.setPositiveButton(btnYes, listenerYes);
		builder.setNegativeButton(btnNo, listenerNo);
		builder.setCancelable(false);
				
		return builder.create();
	}
	
	/**
	 * itemsId is an array resource. Tapping an item passes its index to listener and closes the
	 * dialog.
	 */
	public static Dialog createListDialog(Context ctx, int icon, String title, int itemsId, 
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setIcon(icon);
		builder.setTitle(title);
		
		builder.setItems(itemsId, listener);
		
		return builder.create();
	}
	
	/**
	 * The first item (index 0) starts checked. A choice does not close the dialog, so the positive
	 * button confirms it.
	 */
	public static Dialog createRadioDialog(Context ctx, int icon, String title, int itemsId, 
			DialogInterface.OnClickListener listener, String btnYes, DialogInterface.OnClickListener listenerYes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setIcon(icon);
		builder.setTitle(title);
		
		builder.setSingleChoiceItems(itemsId, 0, listener);
		builder.setPositiveButton(btnYes, listenerYes);
		
		return builder.create();
	}
	
	/**
	 * Overload that takes the items directly, with id as the index checked at the start; -1 checks
	 * none.
	 */
	public static Dialog createRadioDialog(Context ctx, int icon, String title, CharSequence[] items, int id, 
			DialogInterface.OnClickListener listener, String btnYes, DialogInterface.OnClickListener listenerYes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setIcon(icon);
		builder.setTitle(title);
		
		builder.setSingleChoiceItems(items, id, listener);
		builder.setPositiveButton(btnYes, listenerYes);
		
		return builder.create();
	}
	
	/**
	 * checkeItems gives each item's starting state and, if not null, must have one entry per item.
	 * The listener receives every toggle as an index and a new state.
	 */
	public static Dialog createCheckBoxDialog(Context ctx, int icon, String title, int itemsId, 
			boolean[] checkeItems, DialogInterface.OnMultiChoiceClickListener listener, String btnYes, 
			DialogInterface.OnClickListener listenerYes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setIcon(icon);
		builder.setTitle(title);
		
		builder.setMultiChoiceItems(itemsId, checkeItems, listener);
		builder.setPositiveButton(btnYes, listenerYes);
		
		return builder.create();
	}
	
	
	
	
	
	
	/**
	 * layoutId must contain the views dialog_back_msg, dialog_btn_cancle and dialog_btn_ok.
	 * itemNames needs at least two entries: index 0 labels the cancel button and index 1 the ok
	 * button. Nothing here dismisses the dialog on a click, so the listeners must do it.
	 */
	public static Dialog createBackDialog(Context ctx, String msg,int layoutId, String[] itemNames, View.OnClickListener listenerOne, View.OnClickListener listenerTwo) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		dialog = builder.create();
		// show() comes before setContentView because AlertDialog installs its own content when
		// first created, which would otherwise replace the custom view.
		dialog.show();
		
		View dialogView = LayoutInflater.from(ctx).inflate(layoutId , null);
		TextView tv = (TextView) dialogView.findViewById(R.id.dialog_back_msg);
		tv.setText(msg);
		Button b1=(Button) dialogView.findViewById(R.id.dialog_btn_cancle);
		b1.setOnClickListener(listenerOne);
		b1.setText(itemNames[0]);
		Button b2=(Button) dialogView.findViewById(R.id.dialog_btn_ok);
		b2.setOnClickListener(listenerTwo);
		b2.setText(itemNames[1]);
		dialog.setContentView(dialogView);
		
		return dialog;
	}
	
	/**
	 * Same as createBackDialog, but with the dialog_self layout fixed in place of a
	 * caller-supplied layout.
	 */
	public static Dialog createSelfDialog(Context ctx, String msg,
			String[] btnNames, android.view.View.OnClickListener canclelistener,
			android.view.View.OnClickListener oklistener) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		dialog = builder.create();
		dialog.show();
		
		View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_self , null);
		TextView tv = (TextView) dialogView.findViewById(R.id.dialog_back_msg);
		tv.setText(msg);
		Button b1=(Button) dialogView.findViewById(R.id.dialog_btn_cancle);
		b1.setOnClickListener(canclelistener);
		b1.setText(btnNames[0]);
		Button b2=(Button) dialogView.findViewById(R.id.dialog_btn_ok);
		b2.setOnClickListener(oklistener);
		b2.setText(btnNames[1]);
		dialog.setContentView(dialogView);
		
		return dialog;
	}
	
	/**
	 * Like createSelfDialog with the dialog_async_exam layout, and the message text itself is also
	 * clickable through lisenerCall.
	 */
	public static Dialog createAsyncExamDialog(Context ctx, String msg,
			String[] btnNames, android.view.View.OnClickListener canclelistener,
			android.view.View.OnClickListener oklistener,final android.view.View.OnClickListener lisenerCall) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		dialog = builder.create();
		dialog.show();
		
		View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_async_exam , null);
		TextView tv = (TextView) dialogView.findViewById(R.id.dialog_back_msg);
		tv.setText(msg);
		tv.setOnClickListener(lisenerCall);
		Button b1=(Button) dialogView.findViewById(R.id.dialog_btn_cancle);
		b1.setOnClickListener(canclelistener);
		b1.setText(btnNames[0]);
		Button b2=(Button) dialogView.findViewById(R.id.dialog_btn_ok);
		b2.setOnClickListener(oklistener);
		b2.setText(btnNames[1]);
		dialog.setContentView(dialogView);
		
		return dialog;
	}
	
	/**
	 * Single-button variant: btnNames is one label rather than an array, and lsn is wired to the
	 * ok button only.
	 */
	public static Dialog createSubmitDialog(Context ctx, String msg,
			String btnNames,  android.view.View.OnClickListener lsn) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		dialog = builder.create();
		dialog.show();
		View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_submit , null);
		TextView tv = (TextView) dialogView.findViewById(R.id.dialog_back_msg);
		tv.setText(msg);
		Button b2=(Button) dialogView.findViewById(R.id.dialog_btn_ok);
		b2.setOnClickListener(lsn);
		b2.setText(btnNames);
		dialog.setContentView(dialogView);
		return dialog;
	}
	/**
	 *  提交评论
	 */
	public static Dialog createCommentOK(
			Context ctx) {
		// Shows the dialog_comment_ok layout with its own text and no listeners wired here, so the
		// caller must dismiss the returned dialog.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		dialog = builder.create();
		dialog.show();
		
		View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_comment_ok  , null);
		TextView tv = (TextView) dialogView.findViewById(R.id.dialog_back_msg);
		dialog.setContentView(dialogView);
		
		return dialog;
	}
}
