package gr.ixnoria.vivagr;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default faces (e.g. "MONOSPACE") with a font from the assets,
 * so views using that default face draw with the asset font. Any failure leaves the default face.
 */
public final class FontsOverride {

	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		try {
			final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
			replaceFont(staticTypefaceFieldName, regular);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) throws Exception {
		final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
		staticField.setAccessible(true);
		staticField.set(null, newTypeface);
	}
}
