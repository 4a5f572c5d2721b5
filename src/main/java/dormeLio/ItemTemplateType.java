/*
 * Display templates for feed items with sparse integer codes: order at 10, products from 100 to
 * 130, sub-post at 200, payments at 500 and promo at 1000.
 */
package dormeLio;

/*
 * Feed item template types
 */
public enum ItemTemplateType {
	OrderGeneric(10),
	ProductGeneric(100),
	ProductOneWay(110),
	ProductTwoWay(120),
	ProductTopUp(130),
	SubPostWithMainImg(200),
	PaymentsGeneric(500),
	Promo(1000);

	private int index;

	ItemTemplateType(int theScreenIn) {
		index = theScreenIn;
	}

	public int index() {
		return index;
	}

	/**
	 * Any code outside this set returns null.
	 */
	public static ItemTemplateType toItemTemplateType(int val) {
		ItemTemplateType retMTab = null;
		for (ItemTemplateType tempTab : ItemTemplateType.values()) {
			if (tempTab.index() == val) {
				retMTab = tempTab;
				break;
			}
		}
		return retMTab;
	}
}
