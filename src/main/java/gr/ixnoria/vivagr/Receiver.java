/*
 * Handles Parse push events: on receipt it lets the base receiver handle the notification, tinting
 * it with the app colour on Lollipop and later, and when the user opens it, it decides how to
 * route them into MainActivity. The payload is read from the com.parse.Data extra and parsed with
 * Gson into a NotificationJsonObj, with parse errors swallowed. Routing state is handed over
 * through StaticValues fields, and the context and intent of the latest event are kept in fields
 * so the dialog's button listener can reuse them later.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import notifications.NotificationJsonObj;

public class Receiver extends ParsePushBroadcastReceiver {

	@Override
	protected void onPushReceive(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		gson = new Gson();
		try {
			String ss = intent.getStringExtra("com.parse.Data");
			NotificationJsonObj notification = gson.fromJson(ss, NotificationJsonObj.class);
		} catch (Exception ex) {
		}

		// The base receiver's default handling runs whatever the parse outcome.
		super.onPushReceive(context, intent);
	}

	@Override
	protected android.app.Notification getNotification(android.content.Context context, android.content.Intent intent) {
		android.app.Notification notification = super.getNotification(context, intent);

		// The colour field exists only from Lollipop, so older versions get the base notification
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notification.color = context.getResources().getColor(R.color.mainPaoColor);
		}

		return notification;
	}

	Context context;
	Intent intent;
	Gson gson;

	@Override
	public void onPushOpen(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		ParseAnalytics.trackAppOpened(intent);
		gson = new Gson();

		String ss = "";
		NotificationJsonObj notification = null;
		try {
			ss = intent.getStringExtra("com.parse.Data");
			notification = gson.fromJson(ss, NotificationJsonObj.class);
		} catch (Exception ex) {
		}

		// With no current activity recorded, the user is sent to MainActivity with the redirection
		// flag and raw payload set, whatever the payload holds.
		if (StaticValues.currentAct == null) {
			StaticValues.notificationRedirection = true;
			StaticValues.notificationString = ss;
			Intent i = new Intent(context, MainActivity.class);
			i.putExtras(intent.getExtras());
			// Starting an activity from a non-activity context needs the new-task flag.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} else {
			// A missing or empty item means the open does nothing while a current activity exists.
			if (notification == null || notification.item == null || notification.item.equalsIgnoreCase("")) {
				
			} else {
				StaticValues.notificationRedirection = true;
				if (!WalletApplication.isActivityVisible()) {
					Intent i = new Intent(context, MainActivity.class);
					StaticValues.notificationString = ss;
					i.putExtras(intent.getExtras());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} else {
					// The app is visible, so the user is asked in a dialog over the current
					// activity before switching.
					this.selectAction(notification, ss);
				}
			}
		}
	}

	public void selectAction(final NotificationJsonObj notification, final String notificationString) {
		// Builds the dialog on StaticValues.currentAct, which the caller has checked is not null;
		// the password layout is reused with its field hidden and its buttons relabelled.
		final Dialog dialog = new Dialog(StaticValues.currentAct);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);

		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(notification.alert);

		final EditText passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
		Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);

		passwordTxt.setVisibility(View.GONE);
		continueBtn.setText(StaticValues.currentAct.getString(R.string.view));
		cancelButton.setText(StaticValues.currentAct.getString(R.string.dismiss));
		continueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the context and intent fields from the latest onPushOpen call.
				StaticValues.mainOnResumeStatus = MainOnResumeStatuses.justGotNotified;
				StaticValues.notificationString = notificationString;
				Intent i = new Intent(context, MainActivity.class);
				i.putExtras(intent.getExtras());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	Activity activity;
}
