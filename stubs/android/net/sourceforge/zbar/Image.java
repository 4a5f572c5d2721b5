/*
 * Stand-in for ZBar's image (net.sourceforge.zbar.Image): a camera frame of the given size whose
 * data starts with its luminance plane, as in the grey "Y800" format and in the camera's NV21.
 */
package net.sourceforge.zbar;

public class Image {

	final int width;
	final int height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
