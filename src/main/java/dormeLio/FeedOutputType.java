/*
 * Assigns integer codes to the kinds of data a feed item carries, grouped by range: orders in the
 * 100s, products from 300, payments from 500 and sub-posts from 1400.
 */
package dormeLio;

public enum FeedOutputType {
	Undefined(0),

	Order_Air(100),
	Order_SuperTaxi(101),
	Order_Ferries(102),
	Order_Ticket(103),
	Order_TopUp(104),

	Promo(200),

	Product_Air(300),
	Product_SuperTaxi(310),
	Product_Ferries(320),
	Product_Ticket(330),
	Product_TopUp(340),

	Payments_UserMetrics_TransactionalAmount(500),
	Payments_UserMetrics_TransactionalCount(510),
	Payments_UserBalance(520),
	Payments_Transaction_Payment(530),
	Payments_Transaction_WalletTransfer(540),
	Payments_Event(550),

	Product_SubPost_Air(1400),
	Product_SubPost_Ferries(1410),
	Product_SubPost_FlightDelay(1420),
	Product_SubPost_FlightGate(1430),
	Product_SubPost_Ticket(1450);

	private int index;

	FeedOutputType(int theScreenIn) {
		index = theScreenIn;
	}

	public int index() {
		return index;
	}

	/**
	 * Scans the constants in order and returns the one with a matching code; an unknown code such
	 * as 105 gives null, not Undefined.
	 */
	public static FeedOutputType toFeedOutputType(int val) {
		FeedOutputType retMTab = null;
		for (FeedOutputType tempTab : FeedOutputType.values()) {
			if (tempTab.index() == val) {
				retMTab = tempTab;
				break;
			}
		}
		return retMTab;
	}
}
