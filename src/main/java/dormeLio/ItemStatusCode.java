/*
 * Lifecycle states of a feed item coded in steps of ten, from Cancelled at 0 to Completed at 40.
 */
package dormeLio;

/*
 * Feed item status codes
 */
public enum ItemStatusCode {
	Cancelled(0),
	Pending(10),
	PendingCommitted(20),
	InProgress(30),
	Completed(40);

	private int index;

	ItemStatusCode(int theScreenIn) {
		index = theScreenIn;
	}

	public int index() {
		return index;
	}

	/**
	 * A code between the steps, such as 25, yields null.
	 */
	public static ItemStatusCode toItemStatusCode(int val) {
		ItemStatusCode retMTab = null;
		for (ItemStatusCode tempTab : ItemStatusCode.values()) {
			if (tempTab.index() == val) {
				retMTab = tempTab;
				break;
			}
		}
		return retMTab;
	}
}
