package tlv;

/**
 * Tag names are matched with Arrays.equals, so the byte count matters: 0x9F 0x02 never equals 0x9F
 * alone. These arrays are public, static and not final, so every user shares them and none may
 * write into them. Multi-byte names start with a byte whose low five bits are all set (0x5F, 0x9F,
 * 0xDF). A following byte with its high bit set (0xA1, 0xA2, 0xA3, 0xAE) means a third byte
 * follows. Some third bytes are written in decimal: 87 is 0x57, 90 is 0x5A and 34 is 0x22. Some
 * names share bytes. DEDICATED_FILE_SIZE and RESPONSE_MESSAGE_TEMPLATE_FORMAT_1 are both 0x80, and
 * TRANACTION_SEQUENCE_COUNTER and TRANSACTION_SEQUENCE_COUNTER are both 0x9F 0x41. A search by
 * either name finds the same tags.
 */
public class TagName
{
    // Transaction Type
    public static byte[] TRANSACTION_TYPE = new byte[] { (byte) 0x9C };

    // Authorisation response code
    public static byte[] AUTHORISATION_RESPONSE_CODE = new byte[] { (byte) 0x8A };

    // Transaction amount authorised
    public static byte[] TRANSACTION_AMOUNT_AUTHORISED = new byte[] { (byte) 0x9F, 0x02 };

    // Transaction amount numeric
    public static byte[] TRANSACTION_AMOUNT_NUMERIC = new byte[] { (byte) 0x9F, 0x03 };

    // Transaction currency code
    public static byte[] TRANSACTION_CURRENCY_CODE = new byte[] { (byte) 0x5F, 0x2A };

    // Transaction currency exponent
    public static byte[] TRANSACTION_CURRENCY_EXPONENT = new byte[] { (byte) 0x5F, 0x36 };

    // Application Selection
    public static byte[] CONFIGURE_APPLICATION_SELECTION = new byte[] { (byte) 0xDF, (byte) 0xA2, 0x04 };

    // Transaction date
    public static byte[] TRANSACTION_DATE = new byte[] { (byte) 0x9A };

    // Transaction time
    public static byte[] TRANSACTION_TIME = new byte[] { (byte) 0x9F, 0x21 };

    // Interface device seril number
    public static byte[] INTERFACE_DEVICE_SERIAL_NUMBER = new byte[] { (byte) 0x9F, 0x1E };

    // Status information
    public static byte[] STATUS_INFORMATION = new byte[] { (byte) 0x48 };

    // PIN digit status
    public static byte[] PIN_DIGIT_STATUS = new byte[] { (byte) 0xDF, (byte) 0xA1, 0x01 };

    // Offset 24bit
    public static byte[] OFFSET_24BIT = new byte[] { (byte) 0xDF, (byte) 0xA3, 0x01 };

    // Stream size 24bit
    public static byte[] STREAM_SIZE_24BIT = new byte[] { (byte) 0xDF, (byte) 0xA3, 0x02 };

    // Time out value
    public static byte[] TIME_OUT_VALUE = new byte[] { (byte) 0xDF, (byte) 0xA3, 0x03 };

    // DF Dedicated File Size storage
    public static byte[] DEDICATED_FILE_SIZE = new byte[] { (byte) 0x80 };

    // Dedicated file
    public static byte[] DEDICATED_FILE = new byte[] { (byte) 0x85 };

    // Dedicated file name
    public static byte[] DEDICATED_FILE_NAME = new byte[] { (byte) 0x84 };

    // Status Code
    public static byte[] STATUS_CODE = new byte[] { (byte) 0xC3 };

    // Status Text
    public static byte[] STATUS_TEXT = new byte[] { (byte) 0xC4 };

    // Software Information
    public static byte[] SOFTWARE_INFORMATION = new byte[] { (byte) 0xEF };

    // PIN Entry Status
    public static byte[] PIN_ENTRY_STATUS = new byte[] { (byte) 0xDF, (byte) 0xA1, 0x02 };

    // Application Label
    public static byte[] APPLICATION_LABEL = new byte[] {  0x50 };

    // Cardholder Name
    public static byte[] CARDHOLDER_NAME = new byte[] { (byte) 0x5F, 0x20 };

    // Application Expiration Date
    public static byte[] APPLICATION_EXPIRATION_DATE = new byte[] { (byte) 0x5F, 0x24 };

    // Issuer Country Code
    public static byte[] ISSUER_COUNTRY_CODE = new byte[] { (byte) 0x5F, 0x28 };

    // Service Code
    public static byte[] SERVICE_CODE = new byte[] { (byte) 0x5F, 0x30 };

    // PAN Sequence Number
    public static byte[] PAN_SEQUENCE_NUMBER = new byte[] { (byte) 0x5F, 0x34 };
    
    // Application Interchange Profile
    public static byte[] APPLICATION_INTERCHANGE_PROFILE = new byte[] { (byte) 0x82 };
    
    // Response message Template Format 1
    public static byte[] RESPONSE_MESSAGE_TEMPLATE_FORMAT_1 = new byte[] { (byte) 0x80 };
    
    // Amount Authorised (binary)
    public static byte[] AMOUNT_AUTHORISED_BINARY = new byte[] { (byte) 0x81 };
    
    // Command Template
    public static byte[] COMMAND_TEMPLATE = new byte[] { (byte) 0x83 };
    
    // Issuer Script Command
    public static byte[] ISSUER_SCRIPT_COMMAND = new byte[] { (byte) 0x86 };

    //Application Priority Indicator
    public static byte[] APPLICATION_PRIORITY_INDICATOR = new byte[] { (byte) 0x87 };

    /**
     * Terminal Verification Results, the one-byte name 0x95.
     */
    public static byte[] TERMINAL_VERIFICATION_RESULTS = new byte[] { (byte) 0x95 };
    
    //Transaction Status Information
    public static byte[] TRANSACTION_STATUS_INFORMATION = new byte[] { (byte) 0x9B };

    //Application Identifier (AID)
    public static byte[] APPLICATION_IDENTIFIER = new byte[] { (byte) 0x9F, 6 };
    
    //Application Version Number
    public static byte[] APPLICATION_VERSION_NUMBER = new byte[] { (byte) 0x9F, 9 };
    
    //Issuer Application Data
    public static byte[] ISSUER_APPLICATION_DATA = new byte[] { (byte) 0x9F, 0x10 };
    
    //Tranaction sequence counter
    public static byte[] TRANACTION_SEQUENCE_COUNTER = new byte[] { (byte) 0x9F, 0x41 };
    
    //Terminal Country Code
    public static byte[] TERMINAL_COUNTRY_CODE = new byte[] { (byte) 0x9F, 0x1A };

    //Terminal Identification
    public static byte[] TERMINAL_IDENTIFICATION = new byte[] { (byte) 0x9F, 0x1C };
    
    //Application Cryptogram
    public static byte[] APPLICATION_CRYPTOGRAM = new byte[] { (byte) 0x9F, 0x26 };
    
    //Cryptogram information data (CID)
    public static byte[] CRYPTOGRAM_INFORMATION_DATA = new byte[] { (byte) 0x9F, 0x27 };

    //Terminal Capabilities
    public static byte[] TERMINAL_CAPABILITIES = new byte[] { (byte) 0x9F, 0x33 };

    //Cardholder Verification Method Results (CVM Results)
    public static byte[] CARDHOLDER_VERIFICATION_METHOD_RESULTS = new byte[] { (byte) 0x9F, 0x34 };
    
    //Terminal Type
    public static byte[] TERMINAL_TYPE = new byte[] { (byte) 0x9F, 0x35 };
    
    //Application Transaction Counter (ATC)
    public static byte[] APPLICATION_TRANSACTION_COUNTER = new byte[] { (byte) 0x9F, 0x36 };
    
    //Unpredictable Number
    public static byte[] UNPREDICTABLE_NUMBER = new byte[] { (byte) 0x9F, 0x37 };

	//Transaction Sequence Counter
	public static byte[] TRANSACTION_SEQUENCE_COUNTER = new byte[] { (byte) 0x9F, 0x41 };
    
    // Cardholder Verification Status
    public static byte[] CARDHOLDER_VERIFICATION_STATUS = new byte[] { (byte) 0xDF, (byte) 0x28 };
    
    // P2PE Data
    public static byte[] P2PE_DATA = new byte[] { (byte) 0xDF, (byte) 0xAE, 2 };

    // P2PE Key Serial Number
    public static byte[] KEY_SERIAL_NUMBER = new byte[] { (byte) 0xDF, (byte) 0xAE, 3 };

    // Online PIN Block
    public static byte[] ONLINE_PIN_BLOCK = new byte[] { (byte) 0xDF, (byte) 0xAE, 4 };

    // Online PIN Key Serial Number
    public static byte[] ONLINE_PIN_KEY_SERIAL_NUMBER  = new byte[] { (byte) 0xDF, (byte) 0xAE, 5 };
    
    // Masked ICC Track 2 Equivalent Data
    public static byte[] MASKED_ICC_TRACK_2_EQUIVALENT_DATA = new byte[] { (byte) 0xDF, (byte) 0xAE, 87 };
    
    // Masked PAN
    public static byte[] MASKED_PAN = new byte[] { (byte) 0xDF, (byte) 0xAE, 90 };
    
    // P2PE Status (Indicator if P2PE operates on this transaction successfully
    public static byte[] P2PE_STATUS = new byte[] { (byte) 0xDF, (byte) 0xAE, 1 };
    
    // Masked Track 2 Data
    public static byte[] MASKED_TRACK2 = new byte[] { (byte) 0xDF, (byte) 0xAE, 34 };

	//POS Entry mode
	public static byte[] POS_ENTRY_MODE = new byte[] { (byte) 0xC6 };

	//Transation Mode (Contact or Contactless)
	public static byte[] TRANSACTION_MODE = new byte[] { (byte) 0xC7 };
}
