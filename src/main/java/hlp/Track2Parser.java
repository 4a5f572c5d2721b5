package hlp;

/**
 * Splits a (masked) track 2 as the card reader sends it in ASCII, ";PAN=YYMMSSS...?", into the
 * PAN and the service code that follows the expiry date.
 */
public class Track2Parser {

	private String panMasked = "";
	private String serviceCode = "";

	public Track2Parser(String track2) {
		String track = track2;
		if (track.startsWith(";")) {
			track = track.substring(1);
		}
		int end = track.indexOf('?');
		if (end >= 0) {
			track = track.substring(0, end);
		}
		int separator = track.indexOf('=');
		if (separator < 0) {
			panMasked = track;
			return;
		}
		panMasked = track.substring(0, separator);
		// The expiry date YYMM comes first, then the three-digit service code.
		String rest = track.substring(separator + 1);
		if (rest.length() >= 7) {
			serviceCode = rest.substring(4, 7);
		}
	}

	public String getPanMasked() {
		return panMasked;
	}

	/**
	 * First digit of the service code (2 and 6 mark a chip card), or -1 when the track holds no
	 * service code.
	 */
	public int getDigit1() {
		if (serviceCode.length() == 0) {
			return -1;
		}
		return Character.digit(serviceCode.charAt(0), 10);
	}
}
