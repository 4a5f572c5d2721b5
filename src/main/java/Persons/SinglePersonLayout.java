/*
 * A passenger row showing a name, an age-group icon and a delete button. The group is computed
 * from LDOB against age limits passed in by the caller, and refresh draws it. The constructor and
 * edited both recompute the group before drawing. The delete button reports this row's index to
 * the hosting SelectPassengersNewActivity.
 */
package Persons;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.SelectPassengersNewActivity;

import java.util.Date;

public class SinglePersonLayout extends LinearLayout {


    /**
     * Read by refresh: 0 hides the icon, 1 is infant, 2 child and 3 adult.
     */
    public int passengerType = 0;
    Activity activity;
    public Persons_2 person;
    public int index;
    ImageView deletePersonButton;
    ImageView passegnerTypeImg;
    TextView passengerNameTxt;

    /**
     * These defaults are always replaced by the constructor's arguments.
     */
    public int ageMinAdult = 12;
    public int ageMinCh = 2;
    public int ageMinInf = 0;

    /**
     * setPassengerType must run before init, because init calls refresh, which reads
     * passengerType.
     */
    public SinglePersonLayout(Activity activity, Persons_2 person, int ageMinAdult, int ageMinCh, int ageMinInf, int index) {
        super(activity);
        this.activity = activity;
        this.index = index;
        this.person = person;
        this.ageMinAdult = ageMinAdult;
        this.ageMinCh = ageMinCh;
        this.ageMinInf = ageMinInf;

        setPassengerType();
        init();
    }

    /**
     * Swaps in a new record and new age limits, then recomputes and redraws; index stays as set at
     * construction.
     */
    public void edited(Persons_2 person, int ageMinAdult, int ageMinCh, int ageMinInf) {
        this.person = null;
        this.person = person;
        this.ageMinAdult = ageMinAdult;
        this.ageMinCh = ageMinCh;
        this.ageMinInf = ageMinInf;
        setPassengerType();
        refresh();
    }

    public void refresh() {
        // Null names are replaced with "" in the shared record itself, not only in the displayed
        // text.
        if (person.Name == null) person.Name = "";
        if (person.Surname == null) person.Surname = "";
        passengerNameTxt.setText(person.Name + " " + person.Surname);

        switch (passengerType) {
            case 0:
                passegnerTypeImg.setVisibility(View.GONE);
                break;
            case 1:
                passegnerTypeImg.setVisibility(View.VISIBLE);
                passegnerTypeImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_infant_grey));
                break;
            case 2:
                passegnerTypeImg.setVisibility(View.VISIBLE);
                passegnerTypeImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_child_grey));
                break;
            case 3:
                passegnerTypeImg.setVisibility(View.VISIBLE);
                passegnerTypeImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_adult_grey));
                break;
            default:
                break;
        }

        // Set again on every refresh; the click passes the index fixed when the row was built.
        deletePersonButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectPassengersNewActivity) activity).RemovePerson(index);
            }
        });
    }

    public void init() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) getContext().getSystemService(infService);
        li.inflate(R.layout.single_person_in_passenger_selection, this, true);

        deletePersonButton = (ImageView) findViewById(R.id.deletePersonButton);
        passengerNameTxt = (TextView) findViewById(R.id.passengerNameTxt);
        passegnerTypeImg = (ImageView) findViewById(R.id.passegnerTypeImg);

        refresh();

    }

    /**
     * Starts from the record's own passengerType and overrides it only when LDOB is nonzero. Each
     * cutoff is computed in int arithmetic, so ages must stay at or below 68 years to avoid
     * overflow. For example, with limits 12, 2 and 0, someone born 5 years ago is later than the
     * 12-year cutoff but no later than the 2-year one, giving 2.
     */
    public void setPassengerType() {

        passengerType = person.passengerType;

        long currentTime = new Date().getTime();
        currentTime = currentTime / 1000; // seconds, to compare with LDOB
        long checkAd = currentTime - (ageMinAdult * 365 * 24 * 60 * 60);
        long checkCh = currentTime - (ageMinCh * 365 * 24 * 60 * 60);
        long checkInf = currentTime - (ageMinInf * 365 * 24 * 60 * 60);

        // With ageMinInf 0, checkInf is the current time, so a nonzero LDOB in the future matches
        // no branch and keeps the record's type.
        if (person.LDOB != 0) {
            if (person.LDOB <= checkAd) //adult
                passengerType = 3;
            else if (person.LDOB <= checkCh) //child
                passengerType = 2;
            else if (person.LDOB <= checkInf) //baby
                passengerType = 1;
        }
    }


}
