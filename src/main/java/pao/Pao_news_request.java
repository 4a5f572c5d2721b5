/*
 * Gson model of a news request body: category number, timestamp and index.
 */
package pao;

import com.google.gson.annotations.SerializedName;

public class Pao_news_request {
    @SerializedName("Category")
    public int Category;
    @SerializedName("Timestamp")
    public long Timestamp;
    @SerializedName("Index")
    public long Index;


}
