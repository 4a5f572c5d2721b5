/*
 * Decodes tile images for the tile view from a folder on external storage named after the company
 * theme id. Each image is decoded at half its width and height, and any failure, including a null
 * theme id, returns null.
 */
package helperClasses;

import Statics.StaticValues;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.qozix.tileview.graphics.BitmapDecoder;

public class MyBitmapDecoder implements BitmapDecoder
{

	private static final BitmapFactory.Options OPTIONS = new BitmapFactory.Options();

	static
	{
		OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	/*
	 * (non-Javadoc)
	 * @see com.qozix.tileview.graphics.BitmapDecoder#decode(java.lang.String, android.content.Context)
	 */
	@Override
	public Bitmap decode(String fileName, Context context)
	{

		Bitmap bitmap = null;

		try
		{
			String dirname = StaticValues.companyThemeId;
			// An empty theme id falls back to the folder the section screen saves plans in. Any
			// failure returns null.
			if (dirname.equalsIgnoreCase(""))
				dirname = "ticketwallet";

			String pathName = Environment.getExternalStorageDirectory() + "/" + dirname + "/" + fileName;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// A sample size of 2 keeps every second pixel in each direction, so a 512x512 tile
			// file becomes a 256x256 bitmap.
			options.inSampleSize = 2;
			options.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeFile(pathName, options);

		}
		catch (Exception e)
		{
		}

		return bitmap;
	}

}
