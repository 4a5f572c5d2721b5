/*
 * Inflates a taxi booking summary and fills it from the pickup point, destination, optional stop,
 * distance, estimated minutes, any existing pickup time and driver comments given to the
 * constructor. The constructor stores these values and then calls initLayout, which finds every
 * child view and attaches the click and check listeners. setComments, refreshTime and
 * selectStayTime use views found there, so they only work after construction. User choices go into
 * shared StaticValues fields (taxiRendezvous, taxiComments, taxiNeedsExtraInfo), and tapping the
 * comments text hands control to NewTaxiActivity.showCommentsView. The activity later passes the
 * entered text back through setComments.
 */
package welbeRix;

import Statics.StaticValues;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import gr.ixnoria.vivagr.NewTaxiActivity;
import gr.ixnoria.vivagr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TaxiWhenLayout extends LinearLayout {

	TaxiPointFSQ selectedpointA;

	TaxiPointFSQ selectedpointB;

	ImageView fromIcon;

	ImageView toIcon;

	TextView fromTitleTxt;

	TextView fromDescriptionTxt;

	TextView toTitleTxt;

	TextView toDescriptionTxt;

	TextView commentsTxt;

	TextView distanceTxt;

	TextView addStopLabel;

	/**
	 * Raw distance passed in; roundDownDoube converts it to the figure shown before the km label.
	 */
	public double distance;

	NewTaxiActivity activity;

	LinearLayout radioLayout;

	RadioButton nowRdBtn;

	RadioButton appointmentRdBtn;

	TextView rendezvousTxt;

	RelativeLayout appointmentLayout;

	TextView changeTxt;

	ImageButton stopImgBtn;

	ImageView tmpStopsImgBtn;

	TaxiStopObj selectedpointStop;

	TextView stopTitle;

	TextView stayTxt;

	/**
	 * Pickup time in epoch milliseconds as given to the constructor; 0 means no appointment was
	 * chosen.
	 */
	public long lrendezvous;

	/**
	 * Both formats use the default locale and time zone and produce the "date, time" text shown
	 * for an appointment.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");

	SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");

	/**
	 * Chosen appointment time, or null when the pickup is immediate; getRendezvousDtm turns null
	 * into 0.
	 */
	public Date RendezvousDtm;

	public Context c;

	/**
	 * Estimated trip time in minutes; the stop's stay is added to it on display.
	 */
	long minutes;

	String commentsToDriver;

	public TaxiWhenLayout(Context context, TaxiPointFSQ selectedPointA, TaxiPointFSQ selectedPointB,
			double distance, long estimatedTime, TaxiStopObj stop, long rendezvous, String comments,
			NewTaxiActivity activity) {
		// Every field must be assigned before initLayout runs, because initLayout reads the stop,
		// points, comments and rendezvous from them.
		super(context);

		minutes = estimatedTime;
		this.activity = activity;
		c = context;
		selectedpointA = selectedPointA;
		selectedpointB = selectedPointB;
		this.distance = distance;
		selectedpointStop = stop;
		lrendezvous = rendezvous;
		commentsToDriver = comments;
		initLayout();
	}

	public void initLayout() {
		// Inflating with this as the root attaches the layout's children directly to this
		// LinearLayout, so findViewById below searches them.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.taxi_booking_details_layout, this);

		fromIcon = (ImageView) findViewById(R.id.fromIcon);
		toIcon = (ImageView) findViewById(R.id.toIcon);

		fromTitleTxt = (TextView) findViewById(R.id.fromTitleTxt);
		fromDescriptionTxt = (TextView) findViewById(R.id.fromDescriptionTxt);
		toTitleTxt = (TextView) findViewById(R.id.toTitleTxt);
		toDescriptionTxt = (TextView) findViewById(R.id.toDescriptionTxt);

		distanceTxt = (TextView) findViewById(R.id.distanceTxt);
		addStopLabel = (TextView) findViewById(R.id.addStopLabel);

		radioLayout = (LinearLayout) findViewById(R.id.radioLayout);
		nowRdBtn = (RadioButton) findViewById(R.id.nowRdBtn);
		appointmentRdBtn = (RadioButton) findViewById(R.id.appointmentRdBtn);
		rendezvousTxt = (TextView) findViewById(R.id.rendezvousTxt);
		changeTxt = (TextView) findViewById(R.id.changeTxt);
		appointmentLayout = (RelativeLayout) findViewById(R.id.appointmentLayout);

		commentsTxt = (TextView) findViewById(R.id.commentsWhenTxt);

		tmpStopsImgBtn = (ImageView) findViewById(R.id.tmpStopsImgBtn);
		stopImgBtn = (ImageButton) findViewById(R.id.stopImgBtn);

		changeTxt.setText(Html.fromHtml(activity.getResources().getString(R.string.underlinedChange)));
		stopTitle = (TextView) findViewById(R.id.stopTitle);
		stayTxt = (TextView) findViewById(R.id.stayTxt);
		commentsTxt.setText(Html.fromHtml(activity.getResources().getString(R.string.MessageToTheDriver)));

		// With no stop, the stop details and the stay text are hidden and the placeholder image
		// invites adding one. Because the stay text is GONE, its click listener cannot open
		// selectStayTime, which needs a non-null stop.
		if (selectedpointStop == null) {
			addStopLabel.setText(activity.getResources().getString(R.string.AddStop));
			stayTxt.setVisibility(View.GONE);
			stopTitle.setVisibility(View.GONE);
			stopImgBtn.setVisibility(View.INVISIBLE);
			stopImgBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.s_custom_button_light));
			tmpStopsImgBtn.setVisibility(View.VISIBLE);
		} else {
			stopImgBtn.setVisibility(View.VISIBLE);
			tmpStopsImgBtn.setVisibility(View.GONE);
			stopImgBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.a_greenbubble_background));
			// A stop's address and name are shown only when non-null and non-empty; otherwise the
			// matching view is hidden.
			if (selectedpointStop.Location != null && selectedpointStop.Location.AddressInfo != null
					&& !selectedpointStop.Location.AddressInfo.equalsIgnoreCase("")) {
				addStopLabel.setVisibility(View.VISIBLE);
				addStopLabel.setText("" + selectedpointStop.Location.AddressInfo);
			} else {
				addStopLabel.setVisibility(View.GONE);
				addStopLabel.setText("");
			}
			if (selectedpointStop.Location != null && selectedpointStop.Location.Name != null
					&& !selectedpointStop.Location.Name.equalsIgnoreCase("")) {
				stopTitle.setText("" + selectedpointStop.Location.Name);
				stopTitle.setVisibility(View.VISIBLE);
			} else
				stopTitle.setVisibility(View.GONE);

			stayTxt.setVisibility(View.VISIBLE);
		}

		// A stay of 0 leaves the stay text with whatever the layout defines.
		if (selectedpointStop != null && selectedpointStop.Stay != 0)
			stayTxt.setText(Html.fromHtml("<u>" + selectedpointStop.Stay + " mins</u>"));

		fromIcon.setImageBitmap(selectedpointA.completeBitmapA);
		toIcon.setImageBitmap(selectedpointB.completeBitmapB);

		if (selectedpointA.Name != null && !selectedpointA.Name.equalsIgnoreCase("")) {
			fromTitleTxt.setVisibility(View.VISIBLE);
			fromTitleTxt.setText(selectedpointA.Name);
		} else
			fromTitleTxt.setVisibility(View.GONE);

		if (selectedpointA.AddressInfo != null && !selectedpointA.AddressInfo.equalsIgnoreCase("")) {
			fromDescriptionTxt.setText(selectedpointA.AddressInfo);
			fromDescriptionTxt.setVisibility(View.VISIBLE);
		} else
			fromDescriptionTxt.setVisibility(View.GONE);

		if (selectedpointB.Name != null && !selectedpointB.Name.equalsIgnoreCase("")) {
			toTitleTxt.setText(selectedpointB.Name);
			toTitleTxt.setVisibility(View.VISIBLE);
		} else
			toTitleTxt.setVisibility(View.GONE);

		if (selectedpointB.AddressInfo != null && !selectedpointB.AddressInfo.equalsIgnoreCase("")) {
			toDescriptionTxt.setText(selectedpointB.AddressInfo);
			toDescriptionTxt.setVisibility(View.VISIBLE);
		} else
			toDescriptionTxt.setVisibility(View.GONE);

		// Stored comments take priority. Without them, the origin's attributes decide the prompt:
		// any required attribute turns it orange, asks for information and sets
		// taxiNeedsExtraInfo. With no attributes, the flag is left untouched and the text set
		// earlier stays.
		if (commentsToDriver == null || commentsToDriver.isEmpty()) {
			boolean reqField = false;
			if (StaticValues.specialOriginTaxi != null && StaticValues.specialOriginTaxi.Attributes != null
					&& StaticValues.specialOriginTaxi.Attributes.size() > 0) {
				for (int i = 0; i < StaticValues.specialOriginTaxi.Attributes.size(); i++) {
					if (StaticValues.specialOriginTaxi.Attributes.get(i).IsRequired) {
						reqField = true;
						break;
					}
				}
				if (reqField) {
					commentsTxt.setText(Html.fromHtml(activity.getResources().getString(R.string.InformationRequired)));
					commentsTxt.setTextColor(activity.getResources().getColor(R.color.holo_orange_dark));
					StaticValues.taxiNeedsExtraInfo = true;
				} else {
					StaticValues.taxiNeedsExtraInfo = false;
					commentsTxt.setText(Html.fromHtml(activity.getResources().getString(R.string.MessageToTheDriver)));
					commentsTxt.setTextColor(activity.getResources().getColor(R.color.holo_blue_dark));
				}
			}
		} else {
			commentsTxt.setText(Html.fromHtml("<u>" + commentsToDriver + "</u>"));
			commentsTxt.setTextColor(c.getResources().getColor(R.color.a_darkBlue));
		}

		stayTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectStayTime(null);
			}
		});

		commentsTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.showCommentsView();

			}
		});

		// A non-zero rendezvous skips the now/appointment radios and shows the saved time with its
		// change link.
		if (lrendezvous != 0) {
			RendezvousDtm = new Date(lrendezvous);
			radioLayout.setVisibility(View.GONE);
			appointmentLayout.setVisibility(View.VISIBLE);
			rendezvousTxt.setText(dateformat.format(RendezvousDtm) + ", " + timeformat.format(RendezvousDtm));
		} else {
			radioLayout.setVisibility(View.VISIBLE);
			appointmentLayout.setVisibility(View.GONE);
		}

		// Example: an estimate of 18 and a stop staying 5 gives 23 in the label. The stay is read
		// from StaticValues.selectedpointStop, not from the field passed to the constructor.
		int dur = (int) minutes;
		if (StaticValues.selectedpointStop != null)
			dur = (int) minutes + StaticValues.selectedpointStop.Stay;

		distanceTxt.setText("" + (roundDownDoube(distance)) + activity.getResources().getString(R.string.km) + "/"
				+ dur + activity.getResources().getString(R.string.timeMin));

		// The change link reopens the date and time dialog for an appointment that is already
		// shown. OK replaces the time; Cancel drops the appointment entirely and returns to an
		// immediate pickup.
		changeTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(c);
				dialog.setContentView(R.layout.taxi_date_time);
				dialog.setTitle(activity.getResources().getString(R.string.pickupTime));
				dialog.setCancelable(true);
				Button ybutton = (Button) dialog.findViewById(R.id.ok);
				final DatePicker dp = (DatePicker) dialog.findViewById(R.id.taxiDatePicker);

				final TimePicker tp = (TimePicker) dialog.findViewById(R.id.TaxiTimePicker);
				tp.setIs24HourView(true);

				Calendar cal = Calendar.getInstance();
				// Only the hour is preset to the current hour. The picked time must still be later
				// than now, or the OK handler treats it as immediate.
				tp.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));

				ybutton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int day = dp.getDayOfMonth();
						int month = dp.getMonth();
						int year = dp.getYear();
						int hour = tp.getCurrentHour();
						int minutes = tp.getCurrentMinute();

						// Date takes the year minus 1900 and a month counted from 0, which matches
						// DatePicker.getMonth(). A past time clears the field again below.
						RendezvousDtm = new Date(year - 1900, month, day, hour, minutes);
						long now = new Date().getTime();

						if (now > RendezvousDtm.getTime()) {
							// A time in the past falls back to an immediate pickup
							appointmentLayout.setVisibility(View.GONE);
							radioLayout.setVisibility(View.VISIBLE);
							StaticValues.taxiRendezvous = 0;
							RendezvousDtm = null;
							appointmentRdBtn.setChecked(false);
							nowRdBtn.setChecked(true);
							dialog.dismiss();
						} else {
							StaticValues.taxiRendezvous = RendezvousDtm.getTime();
							rendezvousTxt.setText(dateformat.format(RendezvousDtm) + ", "
									+ timeformat.format(RendezvousDtm));
							dialog.dismiss();
						}
					}

				});

				Button nbutton = (Button) dialog.findViewById(R.id.cancel);
				nbutton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						appointmentLayout.setVisibility(View.GONE);
						radioLayout.setVisibility(View.VISIBLE);
						StaticValues.taxiRendezvous = 0;
						RendezvousDtm = null;
						appointmentRdBtn.setChecked(false);
						nowRdBtn.setChecked(true);
						dialog.dismiss();
					}

				});

				dialog.show();

			}
		});

		// Checking the appointment radio opens the date and time picker. Unchecking it, including
		// from code inside this listener, runs the else branch, which clears taxiRendezvous and
		// RendezvousDtm.
		appointmentRdBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					final Dialog dialog = new Dialog(c);
					dialog.setContentView(R.layout.taxi_date_time);
					dialog.setTitle(activity.getString(R.string.pickupTime));
					dialog.setCancelable(true);
					// Back or an outside tap cancels the dialog. Unchecking the radio here
					// re-enters this listener with isChecked false, which resets the stored time.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface d) {
							appointmentRdBtn.setChecked(false);
							nowRdBtn.setChecked(true);
						}
					});
					Button ybutton = (Button) dialog.findViewById(R.id.ok);
					final DatePicker dp = (DatePicker) dialog.findViewById(R.id.taxiDatePicker);

					final TimePicker tp = (TimePicker) dialog.findViewById(R.id.TaxiTimePicker);
					tp.setIs24HourView(true);

					Calendar cal = Calendar.getInstance();
					tp.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));

					ybutton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int day = dp.getDayOfMonth();
							int month = dp.getMonth();
							int year = dp.getYear();
							int hour = tp.getCurrentHour();
							int minutes = tp.getCurrentMinute();

							RendezvousDtm = new Date(year - 1900, month, day, hour, minutes);
							long now = new Date().getTime();

							// For a past time, this branch leaves RendezvousDtm set.
							// setChecked(false) then re-enters the listener's else branch, which
							// nulls it.
							if (now > RendezvousDtm.getTime()) {
								Log.e("now/ rend", "" + now + "/" + RendezvousDtm.getTime());
								StaticValues.taxiRendezvous = 0;
								appointmentLayout.setVisibility(View.GONE);
								radioLayout.setVisibility(View.VISIBLE);
								appointmentRdBtn.setChecked(false);
								nowRdBtn.setChecked(true);
								dialog.dismiss();
							} else {
								// A future time keeps the appointment radio checked but hides the
								// radio row and shows the time text instead.
								StaticValues.taxiRendezvous = RendezvousDtm.getTime();
								appointmentLayout.setVisibility(View.VISIBLE);
								radioLayout.setVisibility(View.GONE);
								rendezvousTxt.setText(dateformat.format(RendezvousDtm) + ", "
										+ timeformat.format(RendezvousDtm));
								dialog.dismiss();
							}
						}

					});
					Button nbutton = (Button) dialog.findViewById(R.id.cancel);
					nbutton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							appointmentLayout.setVisibility(View.GONE);
							radioLayout.setVisibility(View.VISIBLE);
							nowRdBtn.setChecked(true);
							appointmentRdBtn.setChecked(false);
							nowRdBtn.setChecked(true);
							StaticValues.taxiRendezvous = 0;
						}

					});

					dialog.show();
				} else {
					appointmentLayout.setVisibility(View.GONE);
					nowRdBtn.setChecked(true);
					appointmentRdBtn.setChecked(false);
					nowRdBtn.setChecked(true);
					StaticValues.taxiRendezvous = 0;
					RendezvousDtm = null;
				}
			}
		});

	}

	/**
	 * Offers fixed stay lengths and writes the chosen one into the stop's Stay. Row positions 0 to
	 * 4 map to 2, 3, 5, 10 and 20 minutes, so the list order and the switch must stay in step. The
	 * argument is unused, which lets the stay text's listener pass null.
	 */
	public void selectStayTime(View v) {
		ArrayList<String> stayDums = new ArrayList<String>();
		stayDums.add("2 minutes");
		stayDums.add("3 minutes");
		stayDums.add("5 minutes");
		stayDums.add("10 minutes");
		stayDums.add("20 minutes");

		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.list_layout);
		dialog.setTitle("Stop duration:");
		ListView listView = (ListView) dialog.findViewById(R.id.list);
		ArrayAdapter<String> ad = new ArrayAdapter<String>(activity, R.layout.single_item_layout, R.id.singleItem,
				stayDums);
		listView.setAdapter(ad);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					selectedpointStop.Stay = 2;
					break;
				case 1:
					selectedpointStop.Stay = 3;
					break;
				case 2:
					selectedpointStop.Stay = 5;
					break;
				case 3:
					selectedpointStop.Stay = 10;
					break;
				case 4:
					selectedpointStop.Stay = 20;
					break;
				default:
					break;
				}
				stayTxt.setText(Html.fromHtml("<u>" + selectedpointStop.Stay + " "
						+ activity.getResources().getString(R.string.timeMin) + "</u>"));
				dialog.dismiss();
				// Recomputes the distance and duration label after the stay changes. The new stay
				// counts only when StaticValues.selectedpointStop is the same object as the field.
				refreshTime();
			}
		});
		dialog.show();
	}

	/**
	 * Uses the same formula as the label built in initLayout: the estimated minutes, plus the stay
	 * of the shared stop when there is one.
	 */
	public void refreshTime() {
		int dur = (int) minutes;
		if (StaticValues.selectedpointStop != null)
			dur = (int) minutes + StaticValues.selectedpointStop.Stay;

		distanceTxt.setText("" + roundDownDoube(distance)
				+ activity.getResources().getString(R.string.km) + "/" + dur
				+ activity.getResources().getString(R.string.timeMin));
	}

	/**
	 * Called with the driver message after the comments view. Storing it in StaticValues and
	 * clearing taxiNeedsExtraInfo marks any required information as supplied, and the text turns
	 * blue.
	 */
	public void setComments(String comment) {
		StaticValues.taxiComments = comment;
		commentsTxt.setText(Html.fromHtml("<u>" + comment + "</u>"));
		commentsTxt.setTextColor(activity.getResources().getColor(R.color.holo_blue_dark));
		StaticValues.taxiNeedsExtraInfo = false;
	}

	/**
	 * Reads the distance field rather than val, which callers pass anyway. Example: 12345 / 10 =
	 * 1234.5 truncates to 1234, and 1234 / 100 gives 12.34, so the value is divided by 1000 and
	 * cut, not rounded, to two decimals.
	 */
	public double roundDownDoube(double val) {
		int i = (int) (distance / 10);
		return (i / 100d);
	}

	/**
	 * Returns 0 for no appointment, the same convention the constructor's rendezvous argument
	 * uses.
	 */
	public long getRendezvousDtm() {
		return RendezvousDtm == null ? 0 : RendezvousDtm.getTime();
	}
}
