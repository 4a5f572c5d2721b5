/*
 * Turns TLV bytes into TLVTag records and prints them readably. parse reads one record through the
 * inherited parseSingle. parseAll shares one ref cursor across repeated parse calls until its
 * offset turns negative. create builds a record directly from tag and value bytes. toString looks
 * the tag up in the DESC table of TLVDescription labels and dumps tag and value as hex pairs.
 */
package tlv;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class for one TLV record.
 */
public class TLVTag extends TLVData {

	/**
	 * Definition of some TLV data for pretty printing
	 *
	 */
	public static final TLVDescription[] DESC = new TLVDescription[]
									{
			new TLVDescription(TagName.TRANSACTION_TYPE, 				"TRANSACTION TYPE"),
			new TLVDescription(TagName.TRANSACTION_AMOUNT_AUTHORISED,	"TRANSACTION AMOUNT AUTHORISED"),
			new TLVDescription(TagName.TRANSACTION_AMOUNT_NUMERIC, 		"TRANSACTION AMOUNT NUMERIC"),
			new TLVDescription(TagName.TRANSACTION_CURRENCY_CODE, 		"TRANSACTION CURRENCY CODE"),
			new TLVDescription(TagName.TRANSACTION_CURRENCY_EXPONENT, 	"TRANSACTION CURRENCY EXPONENT"),
			new TLVDescription(TagName.CONFIGURE_APPLICATION_SELECTION, "CONFIGURE APPLICATION SELECTION"),
			new TLVDescription(TagName.TRANSACTION_DATE, 				"TRANSACTION DATE"),
			new TLVDescription(TagName.TRANSACTION_TIME, 				"TRANSACTION TIME"),
			new TLVDescription(TagName.INTERFACE_DEVICE_SERIAL_NUMBER, 	"INTERFACE DEVICE SERIAL NUMBER"),
			new TLVDescription(TagName.STATUS_INFORMATION, 				"STATUS INFORMATION"),
			new TLVDescription(TagName.OFFSET_24BIT, 					"OFFSET 24BIT"),
			new TLVDescription(TagName.STREAM_SIZE_24BIT,				"STREAM SIZE 24BIT"),
			new TLVDescription(TagName.TIME_OUT_VALUE,					"TIME OUT VALUE"),
			new TLVDescription(TagName.DEDICATED_FILE_SIZE,				"DEDICATED FILE SIZE"),
			new TLVDescription(TagName.DEDICATED_FILE,					"DEDICATED FILE"),
			new TLVDescription(TagName.DEDICATED_FILE_NAME,				"DEDICATED FILE NAME"),
			new TLVDescription(TagName.STATUS_CODE,						"STATUS CODE"),
			new TLVDescription(TagName.STATUS_TEXT,						"STATUS TEXT"),
			new TLVDescription(TagName.SOFTWARE_INFORMATION,			"SOFTWARE INFORMATION"),
			new TLVDescription(TagName.PIN_ENTRY_STATUS,				"PIN ENTRY STATUS"),
			new TLVDescription(TagName.APPLICATION_LABEL,				"APPLICATION LABEL"),
			new TLVDescription(TagName.CARDHOLDER_NAME,					"CARDHOLDER NAME"),
			new TLVDescription(TagName.APPLICATION_EXPIRATION_DATE,		"APPLICATION EXPIRATION DATE"),
			new TLVDescription(TagName.ISSUER_COUNTRY_CODE,				"ISSUER COUNTRY CODE"),
			new TLVDescription(TagName.SERVICE_CODE,					"SERVICE CODE"),
			new TLVDescription(TagName.PAN_SEQUENCE_NUMBER,				"PAN SEQUENCE NUMBER"),
			new TLVDescription(TagName.APPLICATION_INTERCHANGE_PROFILE,"APPLICATION INTERCHANGE PROFILE"),
			new TLVDescription(TagName.RESPONSE_MESSAGE_TEMPLATE_FORMAT_1,"RESPONSE MESSAGE TEMPLATE FORMAT 1"),
			new TLVDescription(TagName.TERMINAL_VERIFICATION_RESULTS,	"TERMINAL VERIFICATION RESULTS"),
			new TLVDescription(TagName.TRANSACTION_STATUS_INFORMATION,	"TRANSACTION STATUS INFORMATION"),
			new TLVDescription(TagName.APPLICATION_IDENTIFIER,			"APPLICATION IDENTIFIER"),
			new TLVDescription(TagName.APPLICATION_VERSION_NUMBER,		"APPLICATION VERSION NUMBER"),
			new TLVDescription(TagName.ISSUER_APPLICATION_DATA,			"ISSUER APPLICATION DATA"),
			new TLVDescription(TagName.TERMINAL_COUNTRY_CODE,			"TERMINAL COUNTRY CODE"),
			new TLVDescription(TagName.TERMINAL_IDENTIFICATION,			"TERMINAL IDENTIFICATION"),
			new TLVDescription(TagName.APPLICATION_CRYPTOGRAM,			"APPLICATION CRYPTOGRAM"),
			new TLVDescription(TagName.CRYPTOGRAM_INFORMATION_DATA,		"CRYPTOGRAM INFORMATION DATA"),
			new TLVDescription(TagName.TERMINAL_CAPABILITIES,			"TERMINAL CAPABILITIES"),
			new TLVDescription(TagName.CARDHOLDER_VERIFICATION_METHOD_RESULTS,	"CARDHOLDER VERIFICATION METHOD (CVM) RESULTS"),
			new TLVDescription(TagName.TERMINAL_TYPE,							"TERMINAL TYPE"),
			new TLVDescription(TagName.APPLICATION_TRANSACTION_COUNTER,			"APPLICATION TRANSACTION COUNTER (ATC)"),
			new TLVDescription(TagName.UNPREDICTABLE_NUMBER,					"UNPREDICTABLE NUMBER"),
			new TLVDescription(TagName.TRANSACTION_SEQUENCE_COUNTER,			"TRANSACTION SEQUENCE COUNTER"),
			new TLVDescription(TagName.CARDHOLDER_VERIFICATION_STATUS,			"CARDHOLDER VERIFICATION STATUS"),
			new TLVDescription(TagName.P2PE_DATA,								"P2PE DATA"),
			new TLVDescription(TagName.KEY_SERIAL_NUMBER,						"KEY SERIAL NUMBER"),
			new TLVDescription(TagName.MASKED_ICC_TRACK_2_EQUIVALENT_DATA,		"MASKED ICC TRACK 2 EQUIVALENT DATA"),
			new TLVDescription(TagName.MASKED_PAN,								"MASKED PAN"),
			new TLVDescription(TagName.P2PE_STATUS,								"P2PE STATUS"),
			new TLVDescription(TagName.AMOUNT_AUTHORISED_BINARY,				"AMOUNT AUTHORISED BINARY"),
			new TLVDescription(TagName.COMMAND_TEMPLATE,						"COMMAND TEMPLATE"),
			new TLVDescription(TagName.ISSUER_SCRIPT_COMMAND,					"ISSUER SCRIPT COMMAND"),
			new TLVDescription(TagName.APPLICATION_PRIORITY_INDICATOR,			"APPLICATION PRIORITY INDICATOR"),
			new TLVDescription(TagName.DEDICATED_FILE,							"DEDICATED FILE"),
			new TLVDescription(TagName.POS_ENTRY_MODE,							"POS ENTRY MODE"),
			new TLVDescription(TagName.ONLINE_PIN_BLOCK,						"ONLINE PIN BLOCK"),
			new TLVDescription(TagName.ONLINE_PIN_KEY_SERIAL_NUMBER,			"ONLINE PIN KEY SERIAL NUMBER"),
			new TLVDescription(TagName.MASKED_TRACK2,							"MASKED TRACK2"),
			new TLVDescription(TagName.PIN_DIGIT_STATUS,						"PIN DIGIT STATUS")
										
									};
	/**
	 * Creates a {@link TLVTag} object from a byte[] array.
	 * 
	 * @param bytes	The bytes to parse
	 * @return	The created object
	 */
	public static TLVTag parse(final byte[] bytes) {
		// Each call makes a fresh record, so no state is carried over from an earlier parse.
		final TLVTag tlvData = new TLVTag();
		tlvData.parseSingle(bytes);
		return tlvData;
	}
	
	/**
	 * Creates a list of {@link TLVTag} objects from a byte[] array.
	 * 
	 * @param bytes	The bytes to parse
	 * @return	The created objects
	 */
	public static ArrayList<TLVTag> parseAll(final byte[] bytes) {
		// One cursor is shared by every pass, so each parse call starts where the last one
		// stopped.
		final ArrayList<TLVTag> al = new ArrayList<TLVTag>();
		final ref tlvCursor = new ref();
		tlvCursor.offset = 0;
		
		// The loop has no other exit: it stops only once tlvCursor.offset is negative, and only
		// the parse call inside it can change that. The record from the final pass is still added.
		while (tlvCursor.offset >= 0) {
			TLVTag tlvTag = new TLVTag();
			tlvTag.parse(bytes, tlvCursor);
			al.add(tlvTag);
		}
		return al;
	}
	
	
	
	/**
	 * This function is used to create a TLV record.
	 * 
	 * @param tagName		Tag name of a TLV record.
	 * @param tagValue		Tag value of a TLV record.
	 * @return Returns with the created object.
	 */
	public static TLVTag create(final byte[] tagName, final byte[] tagValue) {
		// Stores the given arrays themselves, so later changes by the caller show through.
		final TLVTag tlvTag = new TLVTag();
		tlvTag.tagName = tagName;
		// Always marks the record primitive, whatever tagValue holds. tagLength is not set here.
		tlvTag.tagDataObjectType = TlvDataObjectType.PrimitiveDataObject;
		tlvTag.tagValue = tagValue;
		return tlvTag;
	}
	
	/**
	 * Builds three lines: label and tag hex, the tagLength field (not tagValue.length), then the
	 * value hex. A tag with no DESC entry prints as UNKNOWN TLV.
	 */
	@Override
	public String toString() {
		String s = "Tag:       " + getTLVDescription(this.tagName) + "   "+toString(this.tagName) + "\n";
		s = s + "Length:    " + Integer.toString(this.tagLength) + "\n";
		s = s + "Value(raw):" + toString(this.tagValue) + "\n";
		return s;
	}
	
	/**
	 * Each byte becomes two uppercase hex digits and a trailing space; {0x09, 0x78} gives "09 78
	 * ". Formatter adds 256 to negative bytes, so (byte)0x82 prints as 82.
	 */
	public static String toString(byte[] btab){
		StringBuilder sb = new StringBuilder() ;
		for(int i=0; i<btab.length; i++){
			sb.append(String.format("%02X ", btab[i]));
		}
		 return sb.toString();
	}
	/**
	 * Linear scan comparing array contents, not references. Without a break the last match wins.
	 * DEDICATED_FILE is listed twice with the same label, so the result is unchanged.
	 */
	public static String getTLVDescription( byte[] tlv){
		String desc = "UNKNOWN TLV";
		for(int i=0; i<DESC.length; i++){
			if(Arrays.equals(DESC[i].getTlv(), tlv)){
				desc = DESC[i].getDescription();
			}
		}
		return desc;
	}

	/**
	 * Checks whether the tag belongs to the private class of tags.
	 * 
	 * @return
	 * 		Returns {@code true} if tag belongs to the private class, returns {@code false} otherwise.
	 */
	public boolean isPrivateClass() {
		// True only when every bit of PRIVATE_CLASS_MASK is set in the first tag byte. An empty
		// tagName throws ArrayIndexOutOfBoundsException.
		return (tagName[0] & PRIVATE_CLASS_MASK) == PRIVATE_CLASS_MASK;
	}

}
