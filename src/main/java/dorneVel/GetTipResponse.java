/*
 * Tip settings response that Gson fills from JSON by the serialized names: whether to hide tip
 * selection, step sizes, starting tip, and an ErrorsResultObj result.
 */
package dorneVel;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class GetTipResponse 
{
    @SerializedName("HideTipSelection")
    public boolean HideTipSelection;
    
    @SerializedName("Increment")
    public double  Increment;
    
    @SerializedName("Decrement")
    public double  Decrement; 
    
    @SerializedName("InitialTip")
    public double  InitialTip;
    
    @SerializedName("Result")
    public ErrorsResultObj Result;
    
    
}
