/*
 * Keeps the signed-in customer's data and cached app settings in memory and moves them to and from
 * a SecurePreferences store. loadSessionFromPreferences reads each key with the current field as
 * default, decodes the flight history, customer and account from JSON with Gson, and builds a
 * CustomerObj from the flat fields when none was stored. storeSessionInPreferences first copies
 * currentCustomer into the flat fields via makeFromCurrent, then writes everything as text. Fields
 * are volatile and the methods are synchronized on the instance.
 */
package gr.ixnoria.vivagr;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import syteVio.FlightsHistoryObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import garneTor.AccountObj;

import securityClasses.SecurePreferences;

public class Session {

	public volatile String customerToken;

	/**
	 * Held both as an object and as the flat fields below; on save the object's values overwrite
	 * the flat fields.
	 */
	public volatile CustomerObj currentCustomer;
	/**
	 * JSON text of currentCustomer as last read or written.
	 */
	public volatile String customerString;

	public volatile AccountObj selectedAccount;
	public volatile String accountString;

	
	public volatile long id;

	public volatile String HPId;

	public volatile String customerName;

	public volatile String customerSurname;

	public volatile String customerEmail;

	public volatile String PhoneNumber;
	
	public volatile String selectedLocale="";
	
	public volatile String lastDepartureAirport;
	public volatile String lastDestinationAirport;
	
	public volatile long airLastdeparturedate;
	public volatile long airLastReturnDate;

	public volatile long ferriesCacheVersion;
	
	public volatile String VivaPaymentsUsername;
	public volatile String VivaPaymentsPassword;
	
	public volatile long purchaseHistoryCount;
	public volatile long cancelledCount;
	
	
	public volatile double currentLat;
	public volatile double currentLong;

	public volatile boolean isLoggedIn;
	/**
	 * Starts true and stays true on load when the key is absent.
	 */
	public volatile boolean hasSeenTuts1=true;
	
	public volatile String countryCode;
	
	Gson gson;
	
	
	public volatile ArrayList<FlightsHistoryObj> flightsHistoryObjs;

	public volatile String flightsHistoryObjsString;
	
	
	public synchronized boolean loadSessionFromPreferences(SecurePreferences myPreferences){
		// Each getter receives the current field value as its default, so a missing key leaves
		// that field unchanged.
		hasSeenTuts1=myPreferences.getBoolean("hasSeenTuts1", hasSeenTuts1);
		countryCode = myPreferences.getString("countryCode", countryCode);
		lastDepartureAirport = myPreferences.getString("lastDepartureAirport", lastDepartureAirport);
		lastDestinationAirport  = myPreferences.getString("lastDestinationAirport", lastDestinationAirport);
		
		airLastdeparturedate  = myPreferences.getLong("airLastdeparturedate", airLastdeparturedate);
		airLastReturnDate  = myPreferences.getLong("airLastReturnDate", airLastReturnDate);

		
		ferriesCacheVersion  = myPreferences.getLong("ferriesCacheVersion", ferriesCacheVersion);
		
		
		purchaseHistoryCount  = myPreferences.getLong("purchaseHistoryCount", purchaseHistoryCount);
		cancelledCount  = myPreferences.getLong("cancelledCount", cancelledCount);
		
		
		// The key is spelled "isloggedIn"; storeSessionInPreferences writes the same spelling, and
		// the two must stay in step.
		isLoggedIn = myPreferences.getBoolean("isloggedIn", isLoggedIn);
		customerToken = myPreferences.getString("customerToken", customerToken);
		customerName = myPreferences.getString("customerName", customerName);
		customerSurname = myPreferences.getString("customerSurname", customerSurname);
		customerEmail = myPreferences.getString("customerEmail", customerEmail);
		HPId = myPreferences.getString("HPId", HPId);
		PhoneNumber = myPreferences.getString("PhoneNumber", PhoneNumber);
		
		VivaPaymentsPassword = myPreferences.getString("VivaPaymentsPassword", VivaPaymentsPassword);
		VivaPaymentsUsername = myPreferences.getString("VivaPaymentsUsername", VivaPaymentsUsername);

		
		selectedLocale = myPreferences.getString("selectedLocale", selectedLocale);

		// One try covers all three decodes, so a failure in an earlier one skips the later ones
		// and leaves their previous values.
		try {
			gson = new Gson();
			flightsHistoryObjsString = myPreferences.getString("flightsHistoryObjsString", flightsHistoryObjsString);
			Type collectionType = new TypeToken<ArrayList<FlightsHistoryObj>>(){}.getType();
			flightsHistoryObjs =gson.fromJson(flightsHistoryObjsString, collectionType) ;
			
			
			customerString = myPreferences.getString("customerString", customerString);
			currentCustomer=gson.fromJson(customerString, CustomerObj.class);
			
			accountString = myPreferences.getString("accountString", accountString);
			selectedAccount=gson.fromJson(accountString, AccountObj.class);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Coordinates are stored as text and parsed back with Double.parseDouble; a parse failure
		// resets both to 0.
		if (currentLat!=0 && currentLong!=0){
			try {
				String lt = myPreferences.getString("currentLat", "" + currentLat);
				currentLat = Double.parseDouble(lt);
				
				String lg = myPreferences.getString("currentLong", "" + currentLong);
				currentLong = Double.parseDouble(lg);
			} catch (Exception e) {
				e.printStackTrace();
				currentLat=0;
				currentLong=0;
			}
		} else {
			try {
				String lt = myPreferences.getString("currentLat", ""+ currentLat);
				currentLat = Double.parseDouble(lt);
		
				
				String lg = myPreferences.getString("currentLong", ""+currentLong);
				currentLong = Double.parseDouble(lg);
			} catch (Exception e) {
				e.printStackTrace();
				currentLat=0;
				currentLong=0;
			}
		}
		
		try {
				// id is written as text by storeSessionInPreferences and read back with getLong;
				// any exception leaves it at 0.
				id = myPreferences.getLong("id", (long) 0);
	        } catch (Exception e) {
	        	id=0;
	        }
		
		// With no stored customer JSON, a customer is assembled from the flat fields just loaded,
		// so currentCustomer is never null after loading.
		if (currentCustomer==null){
			currentCustomer=new  CustomerObj();
			currentCustomer.Email=customerEmail;
			currentCustomer.HPId=HPId;
			currentCustomer.Id=id;
			currentCustomer.Name=customerName;
			currentCustomer.Surname=customerSurname;
			currentCustomer.PhoneNumber=PhoneNumber;
			currentCustomer.Token = customerToken;
		}
		
		// Returns true on every path; errors are only printed.
		return true;
	}
	
	
	
	/**
	 * Clears identity, login flag, credentials and customer object; airports, dates, counters,
	 * locale, flight history and selectedAccount are left as they are.
	 */
	public synchronized void makeNull(){
		customerEmail=null;
		HPId=null;
		id=0;
		customerName=null;
		customerSurname=null;
		PhoneNumber=null;
		customerToken=null;
		isLoggedIn=false;
		
		VivaPaymentsPassword=null;
		VivaPaymentsUsername=null;
		
		currentCustomer=null;
	}
	
	
	/**
	 * Copies from the object into the flat fields; with no customer, the identity fields are
	 * cleared through makeNull, so the following save writes them as null.
	 */
	public synchronized void makeFromCurrent(){
		if (currentCustomer==null){
			makeNull();
		}else{
			customerEmail=currentCustomer.Email;
			HPId=currentCustomer.HPId;
			id=currentCustomer.Id;
			customerName=currentCustomer.Name;
			customerSurname=currentCustomer.Surname;
			PhoneNumber=currentCustomer.PhoneNumber;
			customerToken=currentCustomer.Token;
			
		}
	}
	public synchronized void storeSessionInPreferences(SecurePreferences prefs){
		
		// Runs first so the flat fields written below mirror currentCustomer.
		makeFromCurrent();
		
		Date now=new Date();
		now.getTime();
		
			gson = new Gson();
			flightsHistoryObjsString = gson.toJson(flightsHistoryObjs);
			prefs.put("flightsHistoryObjsString", flightsHistoryObjsString);
			
			
			customerString =gson.toJson(currentCustomer);
			prefs.put("customerString", customerString);
			
			accountString =gson.toJson(selectedAccount);
			prefs.put("accountString", accountString);
		
		// Booleans and numbers are written as text with +""; loading reads them back with
		// getBoolean and getLong under the same keys.
		prefs.put("hasSeenTuts1", hasSeenTuts1+"");
		prefs.put("countryCode", countryCode);
		prefs.put("isloggedIn",isLoggedIn+ "");
		prefs.put("customerToken",  customerToken);
		
		prefs.put("customerName",   customerName);
		
		prefs.put("customerSurname",    customerSurname);

		prefs.put("customerEmail",  customerEmail);
		
		prefs.put("HPId",    HPId);
		
		prefs.put("PhoneNumber",    PhoneNumber);
		
		prefs.put("id",  id+ "");
		
		prefs.put("currentLat",  currentLat+ "");
		
		prefs.put("currentLong",  currentLong+ "");
		
		prefs.put("lastDepartureAirport",  lastDepartureAirport);
		
		prefs.put("lastDestinationAirport",  lastDestinationAirport);
		
		prefs.put("airLastdeparturedate",  airLastdeparturedate+ "");
		
		prefs.put("airLastReturnDate",  airLastReturnDate+ "");
		
		prefs.put("ferriesCacheVersion",  ferriesCacheVersion+ "");
		
		prefs.put("purchaseHistoryCount",  purchaseHistoryCount+ "");
		prefs.put("cancelledCount",  cancelledCount+ "");
		
		// The payment credentials are passed as they are, like the customer fields above.
		prefs.put("VivaPaymentsPassword",  VivaPaymentsPassword);
		prefs.put("VivaPaymentsUsername",  VivaPaymentsUsername);
		
		
		prefs.put("selectedLocale",  selectedLocale+ "");
	}
	
}
