/*
 * Bit-flag byte constants for card and track status, plus a two-byte value with every flag
 * cleared.
 */
package defs;

public class StatusInformation {
    public static byte CARD_PRESENT = (byte)0x01;
    public static byte EMV_COMPATIBLE = (byte)0x02;
    /**
     * MSR_DATA_AVAILABLE and TRACK1_AVAILABLE share the values 0x01 and 0x02 with CARD_PRESENT and
     * EMV_COMPATIBLE, so a byte alone cannot tell them apart.
     */
    public static byte MSR_DATA_AVAILABLE = (byte)0x01;
    public static byte TRACK1_AVAILABLE = (byte)0x02;
    public static byte TRACK2_AVAILABLE = (byte)0x04;
    public static byte TRACK3_AVAILABLE = (byte)0x08;
    public static byte [] NO_CARD_PRESENT = { (byte)0x00, (byte)0x00};    // status information no card present
}
