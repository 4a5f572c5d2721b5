/*
 * Stand-in for ZBar's scanner (net.sourceforge.zbar.ImageScanner), handing the decoding on to
 * ZXing (com.google.zxing:core). The frame's luminance plane is decoded as it is when rows are
 * scanned (X_DENSITY > 0) and turned a quarter when columns are scanned (Y_DENSITY > 0), so a
 * barcode is found lying either way. ZXing picks its own scan lines within a direction.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageScanner {

	private int xDensity = 1;
	private int yDensity = 1;
	private final List<Symbol> results = new ArrayList<Symbol>();
	private final MultiFormatReader reader = new MultiFormatReader();

	public ImageScanner() {
		reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
	}

	public void setConfig(int symbology, int config, int value) {
		if (config == Config.X_DENSITY)
			xDensity = value;
		else if (config == Config.Y_DENSITY)
			yDensity = value;
	}

	/** Returns the number of barcodes found in the image. */
	public int scanImage(Image image) {
		results.clear();
		int w = image.width, h = image.height;
		if (image.data == null || w <= 0 || h <= 0 || image.data.length < w * h)
			return 0;
		String text = null;
		if (xDensity > 0)
			text = decode(image.data, w, h);
		if (text == null && yDensity > 0) {
			byte[] turned = new byte[w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					turned[x * h + (h - 1 - y)] = image.data[y * w + x];
			text = decode(turned, h, w);
		}
		if (text != null)
			results.add(new Symbol(text));
		return results.size();
	}

	public SymbolSet getResults() {
		return new SymbolSet(results);
	}

	private String decode(byte[] luminance, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width,
					height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
