/*
 * Maps each feed-item action to a fixed integer code sent with the item, and turns a received code
 * back into its constant by a linear search over the declared values.
 */
package dormeLio;

/*
 * Item feed actions that trigger different mobile behaviours to the app
 */
public enum ActionType {
	Cancel(0),
	Url(10),
	SplitPayment(20),
	VivaSpots(30),
	VivaSpotsFerries(35),
	PayWithCard(40),
	SendToFriend(50),
	TopUp(60),
	AirTicketView(70),
	EventView(80),
	Print(100),
	Payments_VoidTransaction(501),
	Payments_PrintReceipt(502),
	WebCheckIn(1001),
	GetATaxi(1002),
	AddToCalendar(1003),
	Alert(2000),
	Disabled(3000);

	private int index;

	ActionType(int theScreenIn) {
		index = theScreenIn;
	}

	public int index() {
		return index;
	}

	/**
	 * Returns null for any code that is not listed, such as 90 or 36.
	 */
	public static ActionType toActionType(int val) {
		ActionType retMTab = null;
		for (ActionType tempTab : ActionType.values()) {
			if (tempTab.index() == val) {
				retMTab = tempTab;
				break;
			}
		}
		return retMTab;
	}
}
