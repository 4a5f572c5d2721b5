/*
 * Reply read by Gson that holds the banner list and a result status object.
 */
package banners;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class GetBannersResponse {
    @SerializedName("Banners")
    public ArrayList<BannerObj> Banners;
    @SerializedName("Result")
    public ErrorsResultObj Result;
}
