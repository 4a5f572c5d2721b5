/*
 * Builds a start-transaction command for a payment terminal, sends it over the inherited bt_2
 * link, then reads replies without end. startTransaction collects TLV tags in a fixed order. The
 * amount is zero-padded to 13 characters and packed two digits per byte by FormatAmount and
 * AsciiToHex. Currency, exponent and selection mode are added as given, and the current date and
 * time are packed as BCD. The tags are wrapped in template 0xE0 and sent, and busyLoop then
 * overwrites responsedata with each reply. continueTransaction does nothing.
 */
package evvavan;

import android.app.Activity;

import cmd.StartTransaction;

import data.TransactionType;

import defs.ApplicationSelection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import manager.EvvavanManager;

import tlv.CurrencyCode;
import tlv.DumpOfHEX;
import tlv.TLVTag;
import tlv.TLVTemplate;
import tlv.TagName;

public class TransactionTest extends EvvavanFunctionality {
    private String amount;
    EvvavanManager manager;
    private TransactionType transactionType;

    boolean isLastPinAttempt;

    public TransactionTest(TransactionType TransType, String amount, Activity mainActivity, EvvavanManager manager) {
        this.amount = amount;
        this.activity = mainActivity;
        this.manager = manager;

        isLastPinAttempt = false;
        this.transactionType = TransType;
    }

    /**
     * Packs 0 to 99 as two BCD nibbles, tens high and units low: 59 gives (5<<4)+9 = 0x59.
     */
    private byte toBCD(int number) {
        return (byte) (((((number / 10) << 4) & 0xF0)) + ((number % 10) & 0x0F));
    }

    /**
     * Drops every dot before packing. "0000000012.50" becomes "000000001250", whose 12 digits give
     * the 6 bytes 00 00 00 00 12 50. A 13-digit string with no dot gives 7 bytes ending in an A
     * nibble.
     */
    private byte[] FormatAmount(String AmountOfMoneyToTransfer) {
        String Amount = new String();
        Amount = AmountOfMoneyToTransfer.replace(".", "");

        System.out.println("amount :"+Amount);
        System.out.println("amount to HEX :"+DumpOfHEX.dumpBytes(AsciiToHex(Amount)));
        return AsciiToHex(Amount);

    }

    /**
     * Packs pairs of decimal digits into bytes; a trailing odd digit is padded with 0xA.
     */
    public byte[] AsciiToHex(String s)
    {
        int ch, cl;
        // Rounds up to whole bytes, so 5 characters need 3 bytes.
        byte dst[] = new byte[(s.length()+(s.length()%2))/2];
        int i =  s.length() % 2; // 1 if odd number of character.
        int hp;
        int pdst=0, psrc=0;

        hp = s.length() - i; // 'hp' is always even.
        while ( psrc < hp )
        {
            // Subtracting 48, the code of '0', turns a digit character into 0 to 9; other
            // characters are not rejected.
            ch = (int)s.charAt(psrc++)-48;
            cl = (int)s.charAt(psrc++)-48;
            dst[pdst++] = (byte)((ch<<4) | cl);
        }
        if ( i == 1 )
            dst[pdst] = (byte)((((int)s.charAt(psrc))-48<<4) | 0x0a );
        return dst;
    }

    public void startTransaction() throws IOException {

        // The tags are serialized in the order they are added here.
        ArrayList<TLVTag> startTransactionTagList = new ArrayList<TLVTag>() {
            {
                add(TLVTag.create(TagName.TRANSACTION_TYPE, new byte[]{0x00}));
                add(getAmountAsTlv(amount));
                add(TLVTag.create(TagName.TRANSACTION_AMOUNT_NUMERIC, new byte[]{0x00}));
                add(TLVTag.create(TagName.TRANSACTION_CURRENCY_CODE, CurrencyCode.EURO));
                add(TLVTag.create(TagName.TRANSACTION_CURRENCY_EXPONENT, new byte[]{0x02}));
                add(TLVTag.create(TagName.CONFIGURE_APPLICATION_SELECTION, ApplicationSelection.Locally_From_PED));
                add(getDateAsTlv());
                add(getTimeAsTlv());
            }
        };

        bt_2.send(new StartTransaction(TLVTemplate.create((byte) 0xE0, startTransactionTagList).serialize()).toByteArray());

        busyLoop();
    }

    private TLVTag getAmountAsTlv(String amount) {

        // %13s left-pads with spaces, and each space then becomes '0'; a string longer than 13 is
        // not cut.
        String PaddingAmount = String.format("%13s", amount).replace(' ', '0');
        byte[] TransactionAmountNumeric = FormatAmount(PaddingAmount);

        TLVTag amountAuth;
        amountAuth = TLVTag.create(TagName.TRANSACTION_AMOUNT_AUTHORISED,
                TransactionAmountNumeric);

        return amountAuth;
    }

    private TLVTag getDateAsTlv() {
        Calendar cal = Calendar.getInstance();

        // Sent as YY MM DD. Calendar.MONTH counts from 0, hence the +1.
        byte[] date = new byte[]{
                this.toBCD(cal.get(Calendar.YEAR) % 100),
                this.toBCD(cal.get(Calendar.MONTH)+1),
                this.toBCD(cal.get(Calendar.DAY_OF_MONTH))
        };
        return TLVTag.create(TagName.TRANSACTION_DATE, date);
    }

    private TLVTag getTimeAsTlv() {
        Calendar cal = Calendar.getInstance();

        byte[] time = new byte[]{
                this.toBCD(cal.get(Calendar.HOUR_OF_DAY)),
                this.toBCD(cal.get(Calendar.MINUTE)),
                this.toBCD(cal.get(Calendar.SECOND))
        };
        return TLVTag.create(TagName.TRANSACTION_TIME, time);
    }

    public void busyLoop() throws IOException {
        // The loop has no exit, so the method returns only when receive throws an IOException.
        // Each reply replaces the one before.
        while(true){
            responsedata = null;
            responsedata = bt_2.receive(true);
        }
    }

    @Override
    public void continueTransaction(boolean isPinBypassed,byte[] pinValue) throws IOException {

    }
}
