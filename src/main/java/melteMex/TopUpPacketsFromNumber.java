/*
 * Gson model of a packets-by-number reply: a result status, the provider id and name, and the
 * packet amounts as doubles, without the PhoneSupported flag.
 */
package melteMex;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class TopUpPacketsFromNumber {

    @SerializedName("Result")
    public ErrorsResultObj Result;

    @SerializedName("ProviderId")
    public int ProviderId;

    @SerializedName("ProviderName")
    public String ProviderName;

    @SerializedName("Packets")
    public ArrayList<Double> Packets;
}
