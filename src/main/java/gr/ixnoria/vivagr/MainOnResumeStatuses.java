package gr.ixnoria.vivagr;

/**
 * Each constant carries an explicit index; today they run 0 to 19 in declaration order.
 */
public enum MainOnResumeStatuses {
    Main(0), Register(1), Login(2), PhoneSupport(3), PrivacyAndTerms(4),

    // EVENTS
    Theatre(5), Dance(6), Music(7), Sports(8), Children(9), OtherEvents(10),

    // my tickets
    PendingItems(11), JustBoughtSomething(12), OrderHistory(13), JustPaidSomething(14),

    JustLogged(15),

    mustRestart(16),
    mustLogoutAndRestart(17),
    //    this means that the app has logged in from the seller flow
    mustRestartAsReseller(18),

    justGotNotified(19);

    private int index;

    /**
     * Kept apart from ordinal(), so reordering or inserting constants must preserve these numbers.
     */
    private MainOnResumeStatuses(int index) {
        this.index = index;
    }

    public int index() {
        return index;
    }
}
