package pelnoNex;

import com.google.gson.annotations.SerializedName;

/**
 * These fields are package-private, so only code in pelnoNex can read them.
 */
public class DirectionStrings {
    @SerializedName("string")
    String string;
    @SerializedName("stringType")
    String stringType;
}
