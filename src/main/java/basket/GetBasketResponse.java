/*
 * Basket reply read by Gson, with regular items and taxi items in separate lists, plus a result
 * status.
 */
package basket;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class GetBasketResponse {
    @SerializedName("Items")
    public ArrayList<BasketItem> Items;
    @SerializedName("Result")
    public ErrorsResultObj Result;
    @SerializedName("TaxiItems")
    public ArrayList<BasketItem> TaxiItems;
}
