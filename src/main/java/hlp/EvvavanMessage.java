/*
 * Public static display strings for a terminal-style flow, mostly Greek prompts about cards,
 * results, key injection and waiting, plus one English download prompt. None of the fields are
 * final, so any code can reassign them.
 */
package hlp;

public class EvvavanMessage {

	/**
	 * Built from two raw bytes decoded with the platform default charset, so the resulting text
	 * depends on that charset.
	 */
	public static String EURO = new String( new byte[]{(byte)0xC2, (byte)0x80 });
	
	
	/**
	 * The leading spaces and the \n breaks are part of each value, so trimming or re-wrapping any
	 * of these strings changes what callers display.
	 */
	public static String APPROVED = "       ΕΓΚΡΙΣΗ";
	
	public static String DECLINE = "       ΑΠΟΡΡΙΨΗ";
	
	public static String SEND = "      ΜΕΤΑΔΟΣΗ\n ΠΑΡΑΚΑΛΩ ΠΕΡΙΜΕΝΕΤΕ";
	
	public static String SALE = "ΑΓΟΡΑ";
	
	public static String PREAUTH = "ΠΡΟΕΓΚΡΙΣΗ";
	
	public static String INSERT_CARD = "    ΕΙΣΑΓΕΤΕ ΚΑΡΤΑ";
	
	public static String INSERT_CARD_AGAIN = "ΕΙΣΑΓΕΤΕ ΚΑΡΤΑ\nΠΡΟΣΠΑΘΕΙΑ ";
	
	public static String SWIP_CARD = "  ΠΕΡΑΣΤΕ ΚΑΡΤΑ ΑΠΟ   ΜΑΓΝΗΤΙΚΟ ΑΝΑΓΝΩΣΤΗ";
	
	public static String USE_CHIP_READER = "  ΠΕΡΑΣΤΕ ΤΗΝ ΚΑΡΤΑ        ΑΠΟ CHIP";
	
	public static String REMOVE_CARD = " ΑΦΑΙΡΕΣΤΕ ΤΗΝ ΚΑΡΤΑ";
	
	public static String CARD_REMOVED = " Η ΚΑΡΤΑ ΑΦΑΙΡΕΘΗΚΕ";
	
	public static String INJECT_KEYS = "  ΕΙΣΑΓΩΓΗ ΚΛΕΙΔΙΩΝ\n ΠΑΡΑΚΑΛΩ ΠΕΡΙΜΕΝΕΤΕ";
	
	public static String SUCCESSFULLY_KEY_INJECTION = "      ΟΛΟΚΛΗΡΩΣΗ      ΕΙΣΑΓΩΓΗΣ ΚΛΕΙΔΙΩΝ  ";
	
	public static String TRY_LATER_KEY_INJECTION = "      ΑΠΟΤΥΧΙΑ       ΠΡΟΣΠΑΘΕΙΣΤΕ ΑΡΓΟΤΕΡΑ";
	
	public static String DOWNLOAD_PARAMETERS = " DOWNLOADING PARAMS\n    PLEASE WAIT";
	
	public static String INSERT_CARD_SWIPE = "  ΕΙΣΑΓΕΤΕ ΚΑΡΤΑ ΣΤΟ\n ΜΑΓΝΗΤΙΚΟ ΑΝΑΓΝΩΣΤΗ";
	
	public static String CARD_BLOCKED = " ΜΠΛΟΚΑΡΙΣΜΕΝΗ ΚΑΡΤΑ";
	
	public static String WAIT = " ΠΑΡΑΚΑΛΩ ΠΕΡΙΜΕΝΕΤΕ";	
}
