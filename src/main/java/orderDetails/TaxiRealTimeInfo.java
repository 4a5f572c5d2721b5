/*
 * Gson target for live taxi tracking: the current location as a Point, driver and vehicle details,
 * the taxi order id and status, and flags for rerouting and for being on route.
 */
package orderDetails;

import com.google.gson.annotations.SerializedName;

import pelnoNex.Point;

public class TaxiRealTimeInfo {
	@SerializedName("Point")
	public Point point;
	@SerializedName("DriverName")
	public String DriverName;
	@SerializedName("VehicleDescription")
	public String VehicleDescription;
	@SerializedName("DriverPhone")
	public String DriverPhone;
	@SerializedName("VehiclePlate")
	public String VehiclePlate;
	@SerializedName("SuperTaxiOrderId")
	public long SuperTaxiOrderId;
	@SerializedName("SuperTaxiOrderStatus")
	public long SuperTaxiOrderStatus;
	@SerializedName("HasBeenRerouted")
	public boolean HasBeenRerouted;
	@SerializedName("TaxiOnRoute")
	public boolean TaxiOnRoute;
}
