/*
 * Position slots coded in steps of ten, from 0 to 30, with a lookup that maps a code back to its
 * slot or to null.
 */
package dormeLio;

public enum ItemPosition {
	Position0(0),
	Position1(10),
	Position2(20),
	Position3(30);

	private int index;

	ItemPosition(int theScreenIn) {
		index = theScreenIn;
	}

	public int index() {
		return index;
	}

	public static ItemPosition toItemPosition(int val) {
		ItemPosition retMTab = null;
		for (ItemPosition tempTab : ItemPosition.values()) {
			if (tempTab.index() == val) {
				retMTab = tempTab;
				break;
			}
		}
		return retMTab;
	}
}
