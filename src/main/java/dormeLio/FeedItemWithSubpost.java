/*
 * Pairs one main feed item, read from the "Item" key, with its list of sub-items.
 */
package dormeLio;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeedItemWithSubpost {

    @SerializedName("Item")
    public Item feedItem;

    public ArrayList<Item> subitems;

}
