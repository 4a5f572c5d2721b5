/*
 * Widget kinds coded 0 to 30 in steps of ten; the lookup returns null rather than None for an
 * unknown code, because None itself is code 0.
 */
package dormeLio;

public enum ItemWidgetType {
	None(0),
	Taxi(10),
	Refill(20),
	ItemProcessing(30);

	private int index;

	ItemWidgetType(int theScreenIn) {
		index = theScreenIn;
	}

	public int index() {
		return index;
	}

	public static ItemWidgetType toItemWidgetType(int val) {
		ItemWidgetType retMTab = null;
		for (ItemWidgetType tempTab : ItemWidgetType.values()) {
			if (tempTab.index() == val) {
				retMTab = tempTab;
				break;
			}
		}
		return retMTab;
	}
}
