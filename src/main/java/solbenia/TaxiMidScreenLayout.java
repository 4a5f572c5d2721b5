/*
 * Builds the middle screen of a taxi request: pickup point A with its category image, a
 * message-to-driver link, a link to a destination section, and a choice between an immediate and a
 * scheduled pickup. State is shared with other screens through StaticValues: taxiComments,
 * taxiRendezvous (epoch milliseconds, 0 meaning immediate), taxiNeedsExtraInfo, preventTaxiFlow
 * and specialOriginTaxi. Because initView rereads these each time it runs, a rebuilt view shows
 * the earlier choices again. Clicks are passed on to the owning NewTaxiActivity, and the two
 * date-time dialogs write the chosen pickup time back to StaticValues and to this view's fields.
 */
package solbenia;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import gr.ixnoria.vivagr.NewTaxiActivity;
import gr.ixnoria.vivagr.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import welbeRix.TaxiPointFSQ;

public class TaxiMidScreenLayout extends LinearLayout{

	TextView pointATitle;
	TextView pointAAddress;
	TextView rendezvousTxt;
	RadioButton nowRdBtn;
	RadioButton appointmentRdBtn;
	LinearLayout radioLayout;
	RelativeLayout appointmentLayout;
	TextView changeTxt;
	Button getTaxiBtn;
	ImageView catImg;
	/**
	 * Used together to show a pickup as "dd/MM/yyyy, HH:mm", formatted in the device's default
	 * time zone.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
	TaxiPointFSQ pointA;
	public String comments;
	/**
	 * Overwritten in initView from StaticValues.taxiRendezvous, so the constructor argument never
	 * decides what is shown.
	 */
	public boolean isRendezvous;
	/**
	 * Pickup time in seconds, while StaticValues.taxiRendezvous holds milliseconds; for example,
	 * 1,700,000,000,000 ms is stored here as 1,700,000,000; it is 0 for an immediate pickup.
	 */
	public long LRendezvous;
	Context context;
	NewTaxiActivity activity;
	RelativeLayout pointALayout;
	RelativeLayout gotoPointB;
	RelativeLayout B_layout;
	TextView commentsTxt;
	
	
	/**
	 * The Activity is cast to NewTaxiActivity, so any other Activity throws ClassCastException;
	 * initView runs here, so every view field is set before the constructor returns.
	 */
	public TaxiMidScreenLayout(Context context,TaxiPointFSQ pointA, String comments, boolean isRendezvous, Activity xx) {
		super(context);
		this.pointA = pointA;
		this.comments = comments;
		this.context = context;
		this.isRendezvous = isRendezvous;
		
		activity = (NewTaxiActivity)xx;
		
		initView();
	}
	/**
	 * Saves the text globally so a rebuilt view shows it again, and clears the extra-info flag,
	 * since any entered text counts as the requested information.
	 */
	public void setComments(String comms){
		StaticValues.taxiComments = comms;
		
		commentsTxt.setText(Html.fromHtml("<u>"+comms+"</u>"));
		commentsTxt.setTextColor(activity.getResources().getColor(R.color.holo_blue_dark));
		
		StaticValues.taxiNeedsExtraInfo=false;
		
	}
	
	public void initView(){
		
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this as root adds the layout's children to this LinearLayout, which is
		// what lets the findViewById calls below find them.
		inflater.inflate(R.layout.taxi_mid_screen_layout, this);

		pointATitle = (TextView)findViewById(R.id.pointATitle);
		pointAAddress = (TextView)findViewById(R.id.pointAAddress);
		rendezvousTxt = (TextView)findViewById(R.id.rendezvousTxt);
		nowRdBtn = (RadioButton)findViewById(R.id.nowRdBtn);
		appointmentRdBtn = (RadioButton)findViewById(R.id.appointmentRdBtn);
		radioLayout = (LinearLayout)findViewById(R.id.radioLayout);
		appointmentLayout = (RelativeLayout)findViewById(R.id.appointmentLayout);
		changeTxt = (TextView)findViewById(R.id.changeTxt);
		getTaxiBtn	= (Button)findViewById(R.id.getTaxiBtn);
		gotoPointB = (RelativeLayout)findViewById(R.id.gotoPointB);
		commentsTxt = (TextView)findViewById(R.id.commentsTxt);
		pointALayout = (RelativeLayout)findViewById(R.id.pointALayout);
		catImg = (ImageView)findViewById(R.id.catImg);
		B_layout = (RelativeLayout)findViewById(R.id.B_layout);
		
		// Hides the section that leads on to point B when the flow must stop at the pickup.
		if(StaticValues.preventTaxiFlow)
			B_layout.setVisibility(GONE);
		
		


		changeTxt
		.setText(Html
				.fromHtml(activity.getResources().getString(R.string.underlinedChange)));

	
		// A category bitmap selects the "venue selected" background and shows the icon; without
		// one, the plain background is used and the icon takes no space.
		if(pointA.categoryBitmap!=null){			
			pointALayout
			.setBackgroundDrawable(activity
					.getResources()
					.getDrawable(R.drawable.a_titlecontainerimagebackgroundvenueselected));
			catImg.setImageBitmap(pointA.categoryBitmap);
			catImg.setVisibility(VISIBLE);
		} else {			
			pointALayout
			.setBackgroundDrawable(activity
					.getResources()
					.getDrawable(R.drawable.a_titlecontainerimagebackground));
			catImg
			.setVisibility(GONE);

		}
		
		
		pointATitle.setText(pointA.Name);
		pointAAddress.setText(pointA.AddressInfo);
		
		// The default underlined label is set first and is replaced below by a stored comment or
		// by the required-information prompt.
		commentsTxt.setText(Html
				.fromHtml("<u>"+activity.getResources().getString(R.string.MessageToTheDriver)+"</u>"));
		// A stored, non-empty comment wins over the special-origin check, so the orange prompt
		// appears only while no text has been entered.
		if(StaticValues.taxiComments!=null && !StaticValues.taxiComments.isEmpty()){
			commentsTxt.setText(Html
					.fromHtml("<u>"+StaticValues.taxiComments+"</u>"));
			commentsTxt.setTextColor(context.getResources().getColor(R.color.a_darkBlue));
		} else {
			// a special origin with any required attribute asks the user for extra info
			boolean reqField = false;
			if(StaticValues.specialOriginTaxi!=null && StaticValues.specialOriginTaxi.Attributes!=null && StaticValues.specialOriginTaxi.Attributes.size()>0){
				
				for (int i = 0; i < StaticValues.specialOriginTaxi.Attributes.size(); i++) {
					if(StaticValues.specialOriginTaxi.Attributes.get(i).IsRequired){
						reqField = true;
						break;
					}
				}
				
				// When at least one attribute is required, the prompt is shown in orange and not
				// underlined; without a special origin or attributes, the default label set above
				// stays.
				if(reqField){
					commentsTxt.setText(Html.fromHtml(activity.getResources().getString(R.string.InformationRequired)));
					commentsTxt.setTextColor(activity.getResources().getColor(R.color.holo_orange_dark));
				} else {
					commentsTxt.setText(Html
							.fromHtml("<u>"+activity.getResources().getString(R.string.MessageToTheDriver)+"</u>"));
					commentsTxt.setTextColor(activity.getResources().getColor(R.color.holo_blue_dark));
				}
			}
		}
		
		// Zero in taxiRendezvous marks an immediate pickup; any other value restores a scheduled
		// one.
		if(StaticValues.taxiRendezvous!=0)
			isRendezvous = true;
		else 
			isRendezvous = false;
		
		if (!isRendezvous) {
			radioLayout
					.setVisibility(VISIBLE);
			appointmentLayout
					.setVisibility(GONE);
			nowRdBtn.setChecked(true);
			appointmentRdBtn
					.setChecked(false);
		} else {
			appointmentLayout
					.setVisibility(VISIBLE);
			appointmentRdBtn.setChecked(true);
			// Milliseconds to seconds, the same unit the dialogs store.
			LRendezvous = StaticValues.taxiRendezvous / 1000;
			Date restoredDtm = new Date(StaticValues.taxiRendezvous);
			rendezvousTxt.setText(dateformat.format(restoredDtm) + ", " + timeformat.format(restoredDtm));
			nowRdBtn
					.setChecked(false);
			radioLayout
					.setVisibility(GONE);
		}
		
		
		// Only forwards the click; the activity decides how the comment is edited, and its result
		// is expected back through setComments.
		commentsTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				activity.showCommentsView();
			}
		});
		
		gotoPointB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				activity.goToPointB();
			}
		});
		
		getTaxiBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				activity.getSimpleTaxi();
			}
		});
		
		// Opens the date-time dialog to change an existing scheduled pickup; this dialog has no
		// cancel listener, so back or an outside tap leaves the current choice as it is.
		changeTxt.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(context);
				dialog.setContentView(R.layout.taxi_date_time);
				dialog.setTitle(activity.getString(R.string.pickupTime));
				dialog.setCancelable(true);
				Button ybutton = (Button) dialog.findViewById(R.id.ok);
				final DatePicker dp = (DatePicker) dialog
						.findViewById(R.id.taxiDatePicker);
				final TimePicker tp = (TimePicker) dialog
						.findViewById(R.id.TaxiTimePicker);
				tp.setIs24HourView(true);
				// Only the hour is preset to the current hour; the minute keeps the picker's
				// default.
				tp.setCurrentHour(Calendar.getInstance().get(
						Calendar.HOUR_OF_DAY));
				ybutton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// DatePicker months run from 0, which is the same numbering the Date
						// constructor below takes.
						int day = dp.getDayOfMonth();

						int month = dp.getMonth();
						int year = dp.getYear();
						int hour = tp.getCurrentHour();
						int minute = tp.getCurrentMinute();

						// the Date constructor counts years from 1900
						Date RendezvousDtm = new Date(
								year - 1900, month,
								day, hour, minute);
						long now = new Date()
								.getTime();
						// a time in the past falls back to an immediate pickup
						if (now > RendezvousDtm
								.getTime()) {

							// A past time turns the screen back into the immediate-pickup state
							// and clears all three stored times.
							appointmentLayout.setVisibility(GONE);
							radioLayout
									.setVisibility(VISIBLE);
							isRendezvous = false;
							LRendezvous = 0;
							StaticValues.taxiRendezvous = 0;

							appointmentRdBtn
									.setChecked(false);
							nowRdBtn
									.setChecked(true);
							
							dialog.dismiss();


						} else {
							// The global value keeps the choice when the view is rebuilt;
							// rendezvousTxt shows it at once.
							StaticValues.taxiRendezvous=RendezvousDtm
							.getTime();
							appointmentLayout.setVisibility(VISIBLE);
							radioLayout
									.setVisibility(GONE);
							rendezvousTxt
									.setText(dateformat
											.format(RendezvousDtm)
											+ ", "
											+ timeformat
											.format(RendezvousDtm));
							// stored in seconds
							LRendezvous = RendezvousDtm
									.getTime() / 1000;

							dialog.dismiss();
						}
					}
				});Button nbutton = (Button) dialog
						.findViewById(R.id.cancel);
				nbutton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// The dialog's cancel button drops the schedule entirely, even one that
						// was set earlier, instead of keeping it.
						appointmentLayout.setVisibility(GONE);
						radioLayout
								.setVisibility(VISIBLE);
						isRendezvous = false;
						LRendezvous = 0;
						StaticValues.taxiRendezvous = 0;

						appointmentRdBtn
								.setChecked(false);
						nowRdBtn
								.setChecked(true);
						
						
						
					dialog.dismiss();
						
					}
				});

				dialog.show();
			}
		});

	
	

	// The listener is attached only after initView has set the radio buttons, so restoring a saved
	// schedule does not open the dialog again.
	appointmentRdBtn
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(
						CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {

						final Dialog dialog = new Dialog(context);
						dialog.setContentView(R.layout.taxi_date_time);
						dialog.setTitle(activity.getString(R.string.pickupTime));
						dialog.setCancelable(true);
						// Back or an outside tap unchecks the button, which calls this listener
						// again with isChecked false and so runs the reset branch below.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface d) {
								appointmentRdBtn.setChecked(false);
							}
						});
						// From here on, the flow matches the changeTxt dialog; only what happens
						// on cancel differs.
						Button ybutton = (Button) dialog.findViewById(R.id.ok);
						final DatePicker dp = (DatePicker) dialog
								.findViewById(R.id.taxiDatePicker);
						final TimePicker tp = (TimePicker) dialog
								.findViewById(R.id.TaxiTimePicker);
						tp.setIs24HourView(true);
						tp.setCurrentHour(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY));
						ybutton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int day = dp.getDayOfMonth();

								int month = dp.getMonth();
								int year = dp.getYear();
								int hour = tp.getCurrentHour();
								int minute = tp.getCurrentMinute();

								Date RendezvousDtm = new Date(
										year - 1900, month,
										day, hour, minute);
								long now = new Date()
										.getTime();
								if (now > RendezvousDtm
										.getTime()) {
									// Unchecking appointmentRdBtn below also reaches the else
									// branch, which repeats the same reset of the fields and
									// StaticValues.
									dialog.dismiss();
									
									appointmentLayout.setVisibility(GONE);
									radioLayout
											.setVisibility(VISIBLE);
									nowRdBtn
											.setChecked(true);
									appointmentRdBtn
											.setChecked(false);
									nowRdBtn
											.setChecked(true);
									StaticValues.taxiRendezvous = 0;
									isRendezvous = false;
									LRendezvous = 0;
								} else {
									StaticValues.taxiRendezvous=RendezvousDtm
											.getTime();
									appointmentLayout.setVisibility(VISIBLE);
									radioLayout
											.setVisibility(GONE);
									rendezvousTxt
											.setText(dateformat
													.format(RendezvousDtm)
													+ ", "
													+ timeformat
													.format(RendezvousDtm));
									LRendezvous = RendezvousDtm
											.getTime() / 1000;

									dialog.dismiss();
								}
							}
						});Button nbutton = (Button) dialog
								.findViewById(R.id.cancel);
						nbutton.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// dismiss does not call the cancel listener, so this handler
								// resets the state itself.
								dialog.dismiss();
								
								appointmentLayout.setVisibility(GONE);
								radioLayout
										.setVisibility(VISIBLE);
								nowRdBtn
										.setChecked(true);
								appointmentRdBtn
										.setChecked(false);
								nowRdBtn
										.setChecked(true);
								StaticValues.taxiRendezvous = 0;
								isRendezvous = false;
								LRendezvous = 0;
							}
						});

						dialog.show();

					} else {
						// Also reached when another handler unchecks the button; radioLayout
						// visibility is not changed here, so callers that hid it set it back to
						// VISIBLE themselves.
						appointmentLayout.setVisibility(GONE);
						
						nowRdBtn
								.setChecked(true);
						appointmentRdBtn
								.setChecked(false);
						nowRdBtn
								.setChecked(true);
						isRendezvous = false;
						LRendezvous = 0;
						StaticValues.taxiRendezvous = 0;
					}
				}
			});
	}
	
}
