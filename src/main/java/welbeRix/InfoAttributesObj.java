/*
 * One attribute descriptor read from JSON, with Description text plus IsMultiline and IsRequired
 * flags that stay false when absent.
 */
package welbeRix;

import com.google.gson.annotations.SerializedName;

public class InfoAttributesObj {

    @SerializedName("Description")
    public String Description;
    @SerializedName("IsMultiline")
    public boolean IsMultiline;
    @SerializedName("IsRequired")
    public boolean IsRequired;
}
