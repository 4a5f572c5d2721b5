/*
 * Gson-mapped wallet. The transfer screen shows its Balance as the sender's current balance, and a
 * primary-only fetch stores the first one returned.
 */
package balance;

import com.google.gson.annotations.SerializedName;

public class Wallet {


    @SerializedName("Id")
    public long Id;
    @SerializedName("Balance")
    public double Balance;
    @SerializedName("IsPrimary")
    public boolean IsPrimary;
    @SerializedName("FriendlyName")
    public String FriendlyName;


}
