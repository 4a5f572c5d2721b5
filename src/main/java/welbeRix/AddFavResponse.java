/*
 * Gson-bound reply carrying a long FavoriteId and an ErrorsResultObj Result status.
 */
package welbeRix;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class AddFavResponse {
    @SerializedName("FavoriteId")
    public long FavoriteId;

    @SerializedName("Result")
    public ErrorsResultObj Result;
}
