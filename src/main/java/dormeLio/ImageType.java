/*
 * Gives each mobile or web icon or image variant an integer code that the lookup can turn back
 * into the constant.
 */
package dormeLio;

public enum ImageType {
	MobileIco(10),
	MobileImage(20),
	WebIco(30),
	WebImage(40);

	private int index;

	ImageType(int theScreenIn) {
		index = theScreenIn;
	}

	public int index() {
		return index;
	}

	/**
	 * Returns null when no constant has the code.
	 */
	public static ImageType toImageType(int val) {
		ImageType retMTab = null;
		for (ImageType tempTab : ImageType.values()) {
			if (tempTab.index() == val) {
				retMTab = tempTab;
				break;
			}
		}
		return retMTab;
	}
}
