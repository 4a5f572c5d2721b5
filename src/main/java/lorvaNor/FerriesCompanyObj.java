/*
 * Gson-mapped ferry company: its code and name, whether it can receive from port, the passenger
 * type codes it allows, and its vehicle types and vehicle discounts.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FerriesCompanyObj {
	@SerializedName("Code")
	public String Code;
	@SerializedName("Name")
	public String Name;
	@SerializedName("CanReceiveFromPort")
	public boolean CanReceiveFromPort;
	@SerializedName("PassengerTypesAllowed")
	public ArrayList<Integer> PassengerTypesAllowed;
	@SerializedName("VehicleTypes")
	public ArrayList<FerriesVehicleObj> VehicleTypes;
	@SerializedName("VehicleDiscounts")
	public  ArrayList<FerriesVehicleDiscounts> VehicleDiscounts;
}
