/*
 * Gson model of a carrier-identification reply: a result status, the provider id and name, whether
 * the phone is supported, and the packet amounts as doubles.
 */
package melteMex;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class IdentifyCarrierResponse {

    @SerializedName("Result")
    public ErrorsResultObj Result;

    @SerializedName("ProviderId")
    public int ProviderId;

    @SerializedName("ProviderName")
    public String ProviderName;

    @SerializedName("PhoneSupported")
    public boolean PhoneSupported;

    @SerializedName("Packets")
    public ArrayList<Double> Packets;

}
