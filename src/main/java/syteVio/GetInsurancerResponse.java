/*
 * Gson maps the JSON keys InsurancePlans and Result onto these two fields; the class has no logic.
 */
package syteVio;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class GetInsurancerResponse 
{
	@SerializedName("InsurancePlans")
	public 	ArrayList<InsurancePlan> InsurancePlans;

	@SerializedName("Result")
	public ErrorsResultObj Result;
}
