/*
 * Two one-byte array constants that mark whether an application selection comes from a smartphone
 * or is made locally.
 */
package defs;

public class ApplicationSelection {
    public static final byte[] From_Smartphone = {(byte)0x00};
    public static final byte[] Locally_From_PED = {(byte)0x01};
}
