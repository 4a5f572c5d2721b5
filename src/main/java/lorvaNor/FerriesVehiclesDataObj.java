/*
 * Holds one vehicle entry of a ferry booking, which Gson reads and writes under the SerializedName
 * keys, plus two transient fields kept only in memory. Two checks report whether the type and
 * discount are chosen and whether a plate number is given.
 */
package lorvaNor;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class FerriesVehiclesDataObj {

    @SerializedName("Type")
    public FerriesVehicleObj Type;
    @SerializedName("DiscountType")
    public String DiscountType;
    @SerializedName("DiscountAdditionalInput")
    public String DiscountAdditionalInput;
    @SerializedName("PlateNumber")
    public String PlateNumber;
    @SerializedName("Price")
    public double Price;
    @SerializedName("Active")
    public boolean Active=true;

    public transient FerriesVehicleDiscounts selectedDiscount;

    public transient boolean isCompleted=false;

    public boolean completedFirstStep_(){
        // A null or empty discount text counts as not done.
        return (Type!=null && DiscountType!=null && !DiscountType.equalsIgnoreCase(""));
    }

    public boolean completedSecondStep_(){
       // A null plate or a one-character plate fails this step.
       boolean e=(PlateNumber!=null && PlateNumber.length()>1);
       if(e){
           Log.e("PlateNumber",""+PlateNumber);
       }
       return e;
    }



}
