/*
 * Order request body for one event: token, device MAC address, chosen seat ids and seat groups,
 * customer details, coupon, tip and reseller account, all mapped by Gson.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

import gr.ixnoria.vivagr.CustomerObj;

import java.util.ArrayList;

import garneTor.AccountObj;

public class PlaceEventOrder {

    public PlaceEventOrder(){

    }

    @SerializedName(value="Token")
    public String Token;

    @SerializedName(value="EventId")
    public long EventId;

    @SerializedName(value="MACAddress")
    public String MACAddress;

    @SerializedName(value="SeatIds")
    public ArrayList<SeatId> SeatIds;

    @SerializedName(value="SeatGroups")
    public PlaceEventOrderSeatgroup[] SeatGroups;

    @SerializedName(value="CustomerInfo")
    public CustomerObj CustomerInfo;

    @SerializedName(value="Coupon")
    public String Coupon;

    /**
     * Boxed Double, so it can stay null; with Gson's default settings a null field is left out of
     * the JSON.
     */
    @SerializedName(value="Tip")
    public Double Tip;

    @SerializedName(value="ResellerAccount")
    public AccountObj ResellerAccount;

}
