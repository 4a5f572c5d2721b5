package syteVio;

import com.google.gson.annotations.SerializedName;

import gr.ixnoria.vivagr.CustomerObj;

import java.util.ArrayList;

import garneTor.AccountObj;

/**
 * Booking body serialized by Gson. Boolean and int fields without an initializer default to false
 * and 0. Null object fields are omitted under Gson defaults.
 */
public class FlightBookingRequest {

	//[CustomerInfo][FirstName] First Name
	//[CustomerInfo][LastName] Last Name
	//[CustomerInfo][Email] E-mail
	//[CustomerInfo][PhoneNumber] Phone of the customer.
	//[CustomerInfo][Address] Address of the customer.
	//[CustomerInfo][Country] country id, 1 for Greece.
	//[CustomerInfo][CountryIdentityNumberType] Type of Id number - 1 for AFM.
	//[CustomerInfo][CountryIdentityNumber] AFM - Mandatory if you want to draw an invoice.
	//[FTC][][Type] Payment method. 1 = Mastercard, 2 = VISA, 3 = American Express, 4 = Account
	//[FTC][][Number] Credit card number.
	//[FTC][][CvcDigits] The last 3 digits found the signature's box in the credit card.
	//[FTC][][Expiration] Credit card's expiration date as mmyy. e.g. 0115 for January 2015.
	//GetBaggages: This property defines whether to return baggage options or not, must be set to True always
	//BaggageOption: Defines which options to populate, from 1 to 3. Automatically set to All, excluding baggages for infants.
	
	@SerializedName("Fake")
	public boolean Fake;
	
	@SerializedName("CustomerInfo")
	public CustomerObj CustomerInfo;
	
	@SerializedName("Passengers")
	public ArrayList<AirPassenger> Passengers;
	
	/**
	 * Sent separately from Passengers. Nothing in this class keeps the count equal to the list
	 * size.
	 */
	@SerializedName("PassengersCount")
	public int PassengersCount;
	
	/**
	 * Carries the flight data chosen from the search results back to the service.
	 */
	@SerializedName("Result")
	public AirFlightData Result;
	
	@SerializedName("Token")
	public String Token;
	
	@SerializedName("Insurance")
	public InsurancePlan Insurance;
	
	/**
	 * Set to true by default, which the note above requires.
	 */
	@SerializedName("GetBaggages")
	public boolean GetBaggages = true;
	
	/**
	 * Starts at 1, the low end of the 1-to-3 range given above.
	 */
	@SerializedName("BaggageOption")
	public int BaggageOption = 1;
	
	@SerializedName("ResellerAccount")
	public AccountObj ResellerAccount;
	
	@SerializedName("MACAddress")
	public String MACAddress;
}
