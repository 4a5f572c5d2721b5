/*
 * Gson-bound availability reply with a CompanyId, an ErrorsResultObj Result and a SpecialOriginObj
 * that stays null when its key is absent.
 */
package welbeRix;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class TaxiAvailabilityResponse {

    @SerializedName("CompanyId")
    public long CompanyId;
    @SerializedName("Result")
    public ErrorsResultObj Result;
    @SerializedName("SpecialOrigin")
    public SpecialOriginObj SpecialOrigin;
}
