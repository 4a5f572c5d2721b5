/*
 * Image reference whose Gson-filled integer type code becomes an enum only after fixEnums is
 * called.
 */
package dormeLio;

import com.google.gson.annotations.SerializedName;

public class ItemImage {

	@SerializedName("ImageType")
	public int ImageTypeInt;
	public ImageType ImageTypeE;
	public String Url;

	public void fixEnums() {
		ImageTypeE = ImageType.toImageType(ImageTypeInt);
	}

}
