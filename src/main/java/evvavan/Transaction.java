/*
 * Runs one card payment against a PIN device reached through bt_2 and reports each stage to the
 * EvvavanManager. startTransaction reads the card, then takes one of three paths. A plain swipe
 * posts online-auth data at once and returns. A swipe with online PIN sends an OnlinePin request,
 * and a chip card sends StartTransaction; both then wait in busyLoop for device messages. The
 * host's decision comes back through continueTransaction, which either sends an authorisation
 * response code to the chip or finishes a swipe directly. startTransaction has to run first, since
 * it sets getCard, isEmvTransaction and isFallback, which continueTransaction and the helpers
 * read; responsedata and templates are also shared and overwritten between methods.
 */
package evvavan;

import android.app.Activity;
import android.util.Log;

import cmd.CardStatus;
import cmd.ContinueTransaction;
import cmd.GetNextTransactionSequenceCounter;
import cmd.OnlinePin;
import cmd.StartTransaction;

import data.PosEntryMode;
import data.ResponseData;
import data.StatusCode;
import data.TransactionType;

import debug.HexDump;

import defs.ApplicationSelection;

import hlp.EvvavanMessage;
import hlp.Track2Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import manager.EvvavanManager;
import manager.EvvavanStatus;
import manager.TransactionStatus;

import tlv.CurrencyCode;
import tlv.TLVTag;
import tlv.TLVTemplate;
import tlv.TagName;

public class Transaction extends EvvavanFunctionality {

    /**
     * Result of the last card read; set by readCard and read afterwards for chip mode, online PIN,
     * card BIN and the swiped card's status data, including from continueTransaction on a decline.
     */
    private GetCard getCard = null;
    TLVTemplate onlineAuthTemplate = null;
    private String amount;
    ArrayList<TLVTag> tags = null;
    /**
     * Latest template taken from a device message in busyLoop; isSignatureRequired reads this
     * field rather than its parameter, and the 0xE1 online PIN case reads it after
     * addOnLineAuthMagneticData has replaced responsedata.
     */
    TLVTemplate templates = null;
    /**
     * Starts true from both constructors; cleared for a swiped card with online PIN, and otherwise
     * set by isSignatureRequired from the card's verification result.
     */
    private boolean deviceRequiresSignature;
    /**
     * Volatile so a write from another thread is seen by busyLoop's check; the check runs only at
     * the top of each pass, so setting it does not cut short a receive already under way.
     */
    volatile boolean killLoop = false;
    /**
     * Copied from the card read and forced true by fallBackTransaction; chooses the POS entry mode
     * in addOnLineAuthMagneticData.
     */
    boolean isFallback;
    EvvavanManager manager;
    /**
     * True only once the chip path has sent StartTransaction, and cleared again on fallback;
     * continueTransaction uses it to choose between replying to the chip and finishing a swipe.
     */
    boolean isEmvTransaction;
    ReadCard readcard;
    private TransactionType transactionType;
    /**
     * Set when a PIN-entry event reports the last attempt; only the constructors reset it.
     */
    boolean isLastPinAttempt;
    /**
     * Host decision last passed to continueTransaction; reset to false by startTransaction and
     * read by the 0xE5 decline case.
     */
    boolean status;

    /**
     * Sets the activity and the transaction type used by createTransactionInfo; the other
     * constructor sets neither.
     */
    public Transaction(TransactionType transactionType, String amount, Activity activity, EvvavanManager manager) {

        this.amount = amount;
        this.activity = activity;
        this.manager = manager;
        isLastPinAttempt = false;
        this.transactionType = transactionType;
        setDeviceRequiresSignature(true);
    }

    /**
     * Leaves transactionType null, so createTransactionInfo shows the PREAUTH label rather than
     * SALE.
     */
    public Transaction(String amount, EvvavanManager manager) {
        this.amount = amount;
        this.manager = manager;
        isLastPinAttempt = false;
        setDeviceRequiresSignature(true);
    }

    /**
     * Packs a value from 0 to 99 into one BCD byte, tens in the high nibble and units in the low:
     * 59 becomes (5 << 4) + 9 = 0x59. Division binds tighter than the shift, so it is the tens
     * digit that gets shifted.
     */
    private byte toBCD(int dezimal) {
        return (byte) (((dezimal / 10 << 4) & 0xf0) + ((dezimal % 10) & 0x0f));
    }

    /**
     * Drops every '.' so that only digits reach AsciiToHex; the number of digits left decides how
     * many bytes come out.
     */
    private byte[] FormatAmount(String PaddingAmount) {

        String s = new String();
        s = PaddingAmount.replace(".", "");
        return AsciiToHex(s);
    }

    /**
     * Turns a string of decimal digits into packed BCD, the first digit of each pair in the high
     * nibble, so "1250" gives 0x12 0x50. Characters are assumed to be '0' to '9', since each is
     * turned into a nibble by subtracting '0'.
     */
    public byte[] AsciiToHex(String sAscii) {
        // One byte per pair, rounding up for an odd count: 13 digits need 7 bytes.
        byte[] rv = new byte[(sAscii.length() + (sAscii.length() % 2)) / 2];
        int rvOff = 0, sAsciiOff = 0;

        int length = sAscii.length() - (sAscii.length() % 2);
        while (sAsciiOff < length) {
            rv[rvOff++] = (byte) (((sAscii.charAt(sAsciiOff++) - '0') << 4) | (sAscii.charAt(sAsciiOff++) - '0'));
        }
        // An odd final digit fills the high nibble and the low nibble is set to 0xA, so "125"
        // gives 0x12 0x5A.
        if (sAscii.length() % 2 == 1) {
            rv[rvOff++] = (byte) ((sAscii.charAt(sAsciiOff++) - '0') << 4 | 10);
        }
        return rv;
    }

    /**
     * Runs busyLoop on the calling thread, so it returns only when that loop ends; a plain swipe
     * returns earlier, once its auth data has reached the manager.
     */
    public void startTransaction() throws IOException {
        clearlog();
        reset((byte) 0x0000);
        // Reset so that flags from an earlier run on this object are not read by
        // continueTransaction or the 0xE5 case.
        isEmvTransaction = false;
        status = false;

        readCard();
        ArrayList<TLVTag> onlineAuthTagList;
        if (getCard.isChipMode() == false) {
            // Plain swipe: the auth data goes straight to the manager inside template 0xE0, and
            // the method returns without busyLoop; the host's answer arrives through
            // continueTransaction.
            if (getCard.isOnlinePin() == false) {
                onlineAuthTagList = addOnLineAuthMagneticData(getCard.cardStatusData());
                displayText((byte) 1, (byte) 0, EvvavanMessage.SEND);
                manager.setStatus(EvvavanStatus.TransactionCardRead);
                manager.setOnLineAuthTransactionData(TLVTemplate.create((byte) 0xe0, onlineAuthTagList).serialize(), getCard.getCardBin());
                return;
            } else {
                // Same 13-character zero padding as getAmountAsTlv.
                final byte[] TransactionAmountNumeric = this.FormatAmount(String.format("%13s", amount).replace(' ', '0'));
                deviceRequiresSignature = false;
                // The device's reply to OnlinePin arrives in busyLoop as a solicited 0xE1
                // template, where the PIN block is added to the swipe's auth data.
                ArrayList<TLVTag> onlinePinTags = new ArrayList<TLVTag>() {
                    {
                        add(TLVTag.create(TagName.TRANSACTION_AMOUNT_AUTHORISED, TransactionAmountNumeric));
                        add(TLVTag.create(TagName.APPLICATION_LABEL, " ".getBytes()));
                        add(getCard.cardStatusData().getTlvFromTemplate(TagName.MASKED_TRACK2));
                        add(TLVTag.create(TagName.TRANSACTION_CURRENCY_CODE, CurrencyCode.EURO));
                        add(TLVTag.create(TagName.TRANSACTION_CURRENCY_EXPONENT, new byte[]{0x02}));
                        add(getTlvSerialNumber());
                    }
                };
                OnlinePin onlinePin;
                onlinePin = new OnlinePin(TLVTemplate.create((byte) 0xe0, onlinePinTags).serialize());
                deviceRequiresSignature = false;
                bt_2.send(onlinePin.toByteArray());
            }
        } else {
            // Set before busyLoop so that a later continueTransaction replies to the chip with an
            // authorisation response code.
            isEmvTransaction = true;
            ArrayList<TLVTag> startTransactionTagList = new ArrayList<TLVTag>() {
                {
                    // TRANSACTION_TYPE is sent as 0x00 whatever transactionType holds;
                    // transactionType only changes the label built by createTransactionInfo.
                    add(TLVTag.create(TagName.TRANSACTION_TYPE, new byte[]{0x00}));
                    add(getAmountAsTlv(amount));
                    add(TLVTag.create(TagName.TRANSACTION_CURRENCY_CODE, CurrencyCode.EURO));
                    add(TLVTag.create(TagName.TRANSACTION_CURRENCY_EXPONENT, new byte[]{0x02}));
                    add(TLVTag.create(TagName.CONFIGURE_APPLICATION_SELECTION, ApplicationSelection.Locally_From_PED));
                    add(getDateAsTlv());
                    add(getTimeAsTlv());
                }
            };
            StartTransaction start = new StartTransaction(TLVTemplate.create((byte) 0xe0, startTransactionTagList).serialize());
            bt_2.send(start.toByteArray());
        }
        // Cleared just before waiting, so a killLoop set by a decline in an earlier run does not
        // end this loop at once.
        killLoop = false;
        busyLoop();
    }

    /**
     * Takes the host's answer after the manager has received auth data. For a chip card it sends
     * the result and the scripts back to the device and leaves busyLoop to read the final 0xE3 or
     * 0xE5. For a swipe or fallback it ends the transaction itself and closes bt_2.
     */
    public void continueTransaction(boolean status, byte[] scripts) throws IOException {
        Log.e("continueTransaction", "continueTransaction");
        this.status = status;
        ArrayList<TLVTag> continueTransactionTagList = new ArrayList<TLVTag>();
        if (isEmvTransaction) {
            if (status) {
                // Authorisation response code as ASCII: "00" (0x30 0x30) when approved, "05" (0x30
                // 0x35) when declined.
                continueTransactionTagList.add(TLVTag.create(TagName.AUTHORISATION_RESPONSE_CODE, new byte[]{(byte) 0x30, (byte) 0x30}));
            } else {
                continueTransactionTagList.add(TLVTag.create(TagName.AUTHORISATION_RESPONSE_CODE, new byte[]{(byte) 0x30, (byte) 0x35}));
            }
            // A null scripts array adds nothing; otherwise every TLV parsed from it is appended
            // after the response code.
            if (scripts != null) {
                continueTransactionTagList.addAll(TLVTag.parseAll(scripts));
            }
            ContinueTransaction continuetran = new ContinueTransaction(TLVTemplate.create((byte) 0xe0, continueTransactionTagList).serialize());
            bt_2.send(continuetran.toByteArray());
        } else {
            Log.e("continueTransaction", "magnetic");
            if (status) {
                Log.e("continueTransaction", "true");
                manager.setTransactionCompleted(TransactionStatus.Success);
                displayText((byte) 0x01, (byte) 0x00, EvvavanMessage.APPROVED, 2000L);
                bt_2.close();
            } else {
                // Stops busyLoop at its next check if it is still running.
                killLoop = true;
                Log.e("Transaction222", "false");
                // In this branch chip mode means the card fell back to a swipe in busyLoop, the
                // only place that clears isEmvTransaction after the chip path set it; that case
                // uses displayFinalText.
                if (getCard.isChipMode() == false) {
                    displayText((byte) 0x01, (byte) 0x00, EvvavanMessage.DECLINE);
                } else {
                    displayFinalText((byte) 0x01, (byte) 0x00, EvvavanMessage.DECLINE);
                }
                Log.e("TransactionStatus0", " 0- " + manager.getStatus().name());
                manager.setTransactionCompleted(TransactionStatus.TransactionDeclined);
                Log.e("TransactionStatus", " - " + manager.getStatus().name());
                bt_2.close();
            }
        }
    }

    /**
     * Reads device messages one at a time and acts on each until a branch ends the loop. Cancel,
     * removal, error, fallback and blocked card are checked first, in that order, and only then is
     * the TLV template examined. Inside the switches, break leaves only the switch and the
     * trailing break then ends the loop, so only 0xE4 and 0xE6 keep it going.
     */
    public void busyLoop() throws IOException {
        while (!killLoop) {
            Log.e("killLoop",killLoop+"");
            responsedata = null;
            responsedata = bt_2.receive(true);

            if (responsedata.isTransactionCancelled()) {
                manager.setStatus(EvvavanStatus.TransactionCanceled);
                removeCard();
                bt_2.close();
                break;
            } else if (responsedata.isCardRemoved()) {
                displayText((byte) 0x00, (byte) 0x00, EvvavanMessage.CARD_REMOVED);
                manager.setStatus(EvvavanStatus.CardRemoved);
                bt_2.close();
                break;
            } else if (responsedata.isErrorCode()) {
                manager.setStatus(EvvavanStatus.TransactionCanceled);
                removeCard();
                bt_2.close();
                break;
            } else if (responsedata.isFallback()) {
                displayText((byte) 0x01, (byte) 0x00, EvvavanMessage.SWIP_CARD);
                manager.setStatus(EvvavanStatus.FallbackTransaction);
                isEmvTransaction = false;
                fallBackTransaction();
                killLoop = true;
                break;
            } else if (responsedata.isCardBlocked()) {
                displayText((byte) 0x01, (byte) 0x00, EvvavanMessage.CARD_BLOCKED, 2000L);
                removeCard();
                bt_2.close();
                break;
            } else {
                // responsedata is an inherited field that addOnLineAuthMagneticData also
                // overwrites, so the template is kept here before it can be replaced.
                templates = responsedata.getTlvTemplate();

                if (responsedata.isSolicited()) {
                    // A solicited message without a template falls through to the final break and
                    // ends the loop.
                    if (templates != null) {
                        switch (templates.getTemplate()) {
                            // transaction completed
                            case (byte) 0xE3:
                                displayText((byte) 0x01, (byte) 0x00, EvvavanMessage.APPROVED);
                                // The signature need is worked out from the card's verification
                                // status before the status changes reach the manager.
                                isSignatureRequired(templates);
                                manager.setStatus(EvvavanStatus.TransactionFinished);
                                manager.setTransactionCompleted(TransactionStatus.Success);
                                isSignatureRequired(templates);

                                try {
                                    // Keeps APPROVED on the display for two seconds before
                                    // removeCard; an interrupt only cuts the wait short.
                                    Thread.sleep(2000L);

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                removeCard();
                                bt_2.close();
                                break;
                            // EMV transaction declined
                            case (byte) 0xE5:
                                manager.setStatus(EvvavanStatus.TransactionFinished);
                                manager.setTransactionCompleted(TransactionStatus.TransactionDeclined);
                                displayText((byte) 0x01, (byte) 0x00, EvvavanMessage.DECLINE);
                                removeCard();
                                // The log file is fetched only when the host had approved but the
                                // card still declined, since status holds the host's answer from
                                // continueTransaction.
                                if (status)
                                    logFileProcessing();
                                bt_2.close();
                                break;
                            // request online processing
                            case (byte) 0xE4: {
                                // Builds the host request from the card's EMV tags, the P2PE data
                                // and key serial number, the PIN block and its key serial number
                                // when one is present, and a chip-read POS entry mode.
                                ArrayList<TLVTag> tlvEmvTag = templates.getEmvTags();
                                //append P2PE and Device data
                                tlvEmvTag.add(templates.getTlvFromTemplate(TagName.P2PE_DATA));
                                tlvEmvTag.add(templates.getTlvFromTemplate(TagName.KEY_SERIAL_NUMBER));
                                if (templates.hasTag(TagName.ONLINE_PIN_BLOCK)) {
                                    tlvEmvTag.add(templates.getTlvFromTemplate(TagName.ONLINE_PIN_BLOCK));
                                    tlvEmvTag.add(templates.getTlvFromTemplate(TagName.ONLINE_PIN_KEY_SERIAL_NUMBER));
                                }
                                manager.setStatus(EvvavanStatus.TransactionCardRead);
                                tlvEmvTag.add(TLVTag.create(TagName.POS_ENTRY_MODE, PosEntryMode.CHIP_READ));
                                displayText((byte) 0x01, (byte) 0x00, EvvavanMessage.SEND);
                                // The whole masked PAN string from BCDtoString is passed here as
                                // the card BIN, while the swipe paths pass getCardBin() or the
                                // first six PAN characters.
                                String cardBin = BCDtoString(templates.searchByTagName(TagName.MASKED_PAN));
                                manager.setOnLineAuthTransactionData(TLVTemplate.create((byte) 0xe4, tlvEmvTag).serialize(), cardBin);
                                // keep waiting for the final transaction result
                                continue;
                            }
                            // online PIN status
                            case (byte) 0xE1: {
                                // Reply to the OnlinePin request for a swiped card. Auth data goes
                                // out only when both the PIN block and its key serial number are
                                // present. The loop then ends, and the result comes through
                                // continueTransaction. Without them the transaction is cancelled.
                                if (templates.hasTag(TagName.ONLINE_PIN_BLOCK) && templates.hasTag(TagName.ONLINE_PIN_KEY_SERIAL_NUMBER)) {
                                    // addOnLineAuthMagneticData asks the device for a sequence
                                    // counter and replaces responsedata, which is why the PIN tags
                                    // are read from templates.
                                    ArrayList<TLVTag> onlineAuthTagList = addOnLineAuthMagneticData(getCard.cardStatusData());
                                    onlineAuthTagList.add(templates.getTlvFromTemplate(TagName.ONLINE_PIN_BLOCK));
                                    onlineAuthTagList.add(templates.getTlvFromTemplate(TagName.ONLINE_PIN_KEY_SERIAL_NUMBER));
                                    manager.setStatus(EvvavanStatus.TransactionCardRead);
                                    displayText((byte) 0x01, (byte) 0x00, EvvavanMessage.SEND);
                                    manager.setOnLineAuthTransactionData(TLVTemplate.create((byte) 0xe4, onlineAuthTagList).serialize(), getCard.getCardBin());
                                } else {
                                    manager.setStatus(EvvavanStatus.TransactionCanceled);
                                    bt_2.close();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } else {
                    switch (templates.getTemplate()) {
                        // card status
                        case (byte) 0xE1: {
                            // The first two STATUS_INFORMATION bytes both being zero is taken as
                            // card removed; any other value does nothing here before the loop
                            // ends.
                            byte[] statusOnformation = templates.searchByTagName(TagName.STATUS_INFORMATION);
                            if (statusOnformation[0] == 0x00 && statusOnformation[1] == 0x00) {
                                HexDump.dumpHexString(statusOnformation);
                                displayText((byte) 0x00, (byte) 0x00, EvvavanMessage.CARD_REMOVED);
                                manager.setStatus(EvvavanStatus.CardRemoved);
                                bt_2.close();
                            }
                            break;
                        }
                        // terminal status change
                        case (byte) 0xE6:
                            // Status changes are passed on to the manager and the loop keeps
                            // waiting.
                            terminalStatusChanged(templates);
                            continue;
                        default:
                            break;
                    }
                }
            }
            // every other message ends the loop
            break;
        }
    }

    /**
     * Decides from the first byte of CARDHOLDER_VERIFICATION_STATUS: 0x01, 0x02 or 0x04 clear the
     * signature need, while a missing tag or any other value sets it, so [0x02] gives false and
     * [0x03] gives true. The value is read from the templates field, not from the parameter;
     * busyLoop passes that same template.
     */
    public void isSignatureRequired(TLVTemplate responsedata) {
        byte[] CardholderVerificationStatus = templates.searchByTagName(TagName.CARDHOLDER_VERIFICATION_STATUS);
        if (CardholderVerificationStatus == null) {
            deviceRequiresSignature = true;
        } else if (CardholderVerificationStatus[0] == 0x01 || CardholderVerificationStatus[0] == 0x02 || CardholderVerificationStatus[0] == 0x04) {
            deviceRequiresSignature = false;
        } else {
            deviceRequiresSignature = true;
        }
    }

    /**
     * Waits for the swipe that replaces a failed chip read and posts its auth data to the manager.
     * isFallback is set first so that addOnLineAuthMagneticData marks the entry mode as fallback
     * from chip.
     */
    private void fallBackTransaction() throws IOException {
        Log.e("fallBackTransaction", "fallBackTransaction");
        isFallback = true;
        CardStatus cs = new CardStatus((byte) 0x1f);
        bt_2.send(cs.toByteArray());
        ResponseData fallbackRespnseData;
        boolean stopFallbackLoop = false;
        while (!stopFallbackLoop) {
            fallbackRespnseData = bt_2.receive(true);
            byte[] statusInformation = fallbackRespnseData.getTlvTemplate().searchByTagName(TagName.STATUS_INFORMATION);
            // Messages whose second STATUS_INFORMATION byte lacks bit 0x04 are skipped; the loop
            // has no other exit, so it waits until such a message arrives.
            if ((statusInformation[1] & 0x04) == 0) {
                Log.e("fallBackTransaction", "continue");
                continue;
            } else {
                byte[] track2 = fallbackRespnseData.getTlvTemplate().searchByTagName(TagName.MASKED_TRACK2);
                // The masked track 2 is read as UTF-8 text, and the first six characters of its
                // masked PAN go to the manager as the card BIN.
                Track2Parser track2Parser = new Track2Parser(new String(track2, "UTF-8"));
                byte[] data;
                // Auth data comes from this response's own template; addOnLineAuthMagneticData
                // overwrites responsedata, but the local fallbackRespnseData is unaffected.
                ArrayList<TLVTag> fallbackCardData = addOnLineAuthMagneticData(fallbackRespnseData.getTlvTemplate());
                displayText((byte) 0x01, (byte) 0x00, EvvavanMessage.SEND);
                manager.setStatus(EvvavanStatus.TransactionCardRead);
                data = TLVTemplate.create((byte) 0xE0, fallbackCardData).serialize();
                manager.setOnLineAuthTransactionData(data, track2Parser.getPanMasked().substring(0, 6));
                Log.e("fallBackTransaction", "auth data");
                HexDump.dumpHexString(data);
                stopFallbackLoop = true;
            }
        }
        displayText((byte) 0x01, (byte) 0x00, EvvavanMessage.SEND);
    }

    /**
     * Maps a device status code to a manager status. Power-on and PIN-entry events both report
     * waiting for PIN, but only PIN entry goes on to pinEntryProccesing; the other listed codes
     * and any unlisted code change nothing.
     */
    private void terminalStatusChanged(TLVTemplate templates) {
        byte[] statusCode = templates.searchByTagName(TagName.STATUS_CODE);
        // STATUS_TEXT comes back as a list of boxed bytes, unpacked by toByteArray and decoded
        // with the platform's default charset.
        String statusText = new String(toByteArray(templates.searchTag(TagName.STATUS_TEXT)));
        if (Arrays.equals(statusCode, StatusCode.DEVICE_POWER_ON)) {
            manager.setStatus(EvvavanStatus.TransactionWaitingForPin);
        } else if (Arrays.equals(statusCode, StatusCode.PIN_ENTRY_EVENT)) {
            manager.setStatus(EvvavanStatus.TransactionWaitingForPin);
            pinEntryProccesing(templates, statusText);
        } else if (Arrays.equals(statusCode, StatusCode.APPLICATION_SELECTION)) {
        } else if (Arrays.equals(statusCode, StatusCode.DEVICE_POWERING_OFF)) {
        } else if (Arrays.equals(statusCode, StatusCode.DEVICE_REBOOTING)) {
        }
    }

    /**
     * When PIN_DIGIT_STATUS is present, its first byte goes to setPinDigitLength; the byte is
     * signed, so 0x80 and above arrive as negative numbers. Without that tag, the template's
     * last-attempt, PIN-correct and incorrect-PIN flags each trigger their own manager call.
     */
    private void pinEntryProccesing(TLVTemplate templates, String statusInformationText) {
        byte[] pinDigits = templates.searchByTagName(TagName.PIN_DIGIT_STATUS);
        if (pinDigits != null) {
            int digits = pinDigits[0];
            manager.setPinDigitLength(digits);
        } else {
            if (templates.isLastPinAttempt()) {
                isLastPinAttempt = true;
                manager.setReceiveLastPinRetry();
            }
            if (templates.isPinOK()) {
                manager.setCorrectPinReceive();
            }
            if (templates.isIncorrectPin()) {
                manager.setPinRetries();
            }
            if (templates.isLastPinAttempt()) {
                isLastPinAttempt = true;
            }
        }
    }

    /**
     * Transaction date as three BCD bytes, YY MM DD, from the current time. Calendar.YEAR already
     * holds the full year, and adding 1900 leaves its last two digits unchanged because 1900 is a
     * multiple of 100. MONTH counts from 0, hence the + 1: March, value 2, is sent as 0x03.
     */
    private TLVTag getDateAsTlv() {
        Calendar cal = Calendar.getInstance();
        TLVTag dateTlv;
        byte[] date = new byte[]{toBCD((cal.get(Calendar.YEAR) + 1900) % 100), toBCD(cal.get(Calendar.MONTH) + 1), toBCD(cal.get(Calendar.DAY_OF_MONTH))};
        dateTlv = TLVTag.create(TagName.TRANSACTION_DATE, date);
        return dateTlv;
    }

    /**
     * Transaction time as BCD HH MM SS on a 24-hour clock, so 14:05:09 becomes 0x14 0x05 0x09.
     */
    private TLVTag getTimeAsTlv() {
        Calendar cal = Calendar.getInstance();
        TLVTag timeTlv;
        byte[] time = new byte[]{toBCD(cal.get(Calendar.HOUR_OF_DAY)), toBCD(cal.get(Calendar.MINUTE)), toBCD(cal.get(Calendar.SECOND))};
        timeTlv = TLVTag.create(TagName.TRANSACTION_TIME, time);
        return timeTlv;
    }

    /**
     * Left-pads the amount with zeros to 13 characters before packing: "12.50" becomes
     * "0000000012.50", and the 12 digits left give six bytes, 00 00 00 00 12 50. An amount without
     * a dot keeps 13 digits and packs to seven bytes through the odd-length path, and one longer
     * than 13 characters is not shortened.
     */
    private TLVTag getAmountAsTlv(String amount) {
        TLVTag amountTlv;
        String PaddingAmount = String.format("%13s", amount).replace(' ', '0');
        byte[] TransactionAmountNumeric = this.FormatAmount(PaddingAmount);
        amountTlv = TLVTag.create(TagName.TRANSACTION_AMOUNT_AUTHORISED, TransactionAmountNumeric);
        return amountTlv;
    }

    /**
     * Builds the auth tag list shared by the plain swipe, online-PIN swipe and fallback paths. It
     * holds the P2PE data and key serial number from the card data, a POS entry mode chosen by
     * isFallback, the device's next transaction sequence counter and the serial number. Fetching
     * the counter is a request and reply over bt_2 that overwrites the inherited responsedata
     * field, so callers cannot rely on responsedata afterwards.
     */
    private ArrayList<TLVTag> addOnLineAuthMagneticData(TLVTemplate cardData) throws IOException {
        ArrayList<TLVTag> arrayListTlvTag = new ArrayList<TLVTag>();
        //append P2PE and Device data
        arrayListTlvTag.add(cardData.getTlvFromTemplate(TagName.P2PE_DATA));
        arrayListTlvTag.add(cardData.getTlvFromTemplate(TagName.KEY_SERIAL_NUMBER));
        if (isFallback) {
            arrayListTlvTag.add(TLVTag.create(TagName.POS_ENTRY_MODE, PosEntryMode.FALLBACK_FROM_CHIP_CARD));
            HexDump.dumpHexString(cardData.serialize());
        } else {
            arrayListTlvTag.add(TLVTag.create(TagName.POS_ENTRY_MODE, PosEntryMode.FULL_MAGNETIC_STRIPE));
            HexDump.dumpHexString(cardData.serialize());
        }

        bt_2.send(new GetNextTransactionSequenceCounter().toByteArray());
        responsedata = bt_2.receiveSolicitiedResponse(true);
        arrayListTlvTag.add(responsedata.getTlvTemplate().getTlvFromTemplate(TagName.TRANACTION_SEQUENCE_COUNTER));
        arrayListTlvTag.add(getTlvSerialNumber());

        return arrayListTlvTag;
    }

    /**
     * Turns one packed byte into two characters, high nibble first, showing a nibble of 0xF as
     * '*': 0x4F gives "4*".
     */
    public String BCDtoString(byte bcd) {
        StringBuffer sb = new StringBuffer();
        byte high = (byte) (bcd & 0xf0);
        high = (byte) (high >>> 4);
        // Needed because the byte is signed: 0xF0 masked is -16, and -16 >>> 4 on the promoted int
        // keeps the sign bits, so the cast gives 0xFF until this mask leaves 0x0F.
        high = (byte) (high & 0x0f);
        byte low = (byte) (bcd & 0x0f);
        if (high == 0x0F)
            sb.append("*");
        else
            sb.append(high);
        if (low == 0x0F)
            sb.append("*");
        else
            sb.append(low);
        return sb.toString();
    }

    /**
     * Expands every byte, then keeps only the first run of '*'. Asterisks that come after digits
     * have followed that run are dropped, so "12****34**" becomes "12****34".
     */
    public String BCDtoString(byte bcd[]) {
        StringBuffer sb = new StringBuffer();
        StringBuffer panMasked = new StringBuffer();
        int i;
        for (i = 0; i < bcd.length; i++) {
            sb.append(BCDtoString(bcd[i]));
        }
        boolean startMasked = false;
        boolean endMasked = false;
        for (i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == '*' && !endMasked) {
                startMasked = true;
                panMasked.append('*');
            } else if (sb.charAt(i) != '*') {
                if (startMasked == true)
                    endMasked = true;
                panMasked.append(sb.charAt(i));
            }
        }

        return panMasked.toString();
    }

    /**
     * Unboxes each element in order; a null element throws NullPointerException.
     */
    public byte[] toByteArray(ArrayList<Byte> data) {
        byte[] value = new byte[data.size()];
        for (int i = 0; i < data.size(); i++) {
            value[i] = data.get(i).byteValue();
        }
        return value;
    }

    public boolean isDeviceRequiresSignature() {
        return deviceRequiresSignature;
    }

    public void setDeviceRequiresSignature(boolean deviceRequiresSignature) {
        this.deviceRequiresSignature = deviceRequiresSignature;
    }

    /**
     * Runs ReadCard with 0x00; busyLoop calls it on the cancel, error, blocked-card, approved and
     * declined paths.
     */
    private void removeCard() {
        readcard = new ReadCard((byte) 0x00, manager);
        readcard.perform();
    }

    /**
     * Passes the text from createTransactionInfo to GetCard and copies the read's fallback flag,
     * so that addOnLineAuthMagneticData can choose the entry mode.
     */
    private void readCard() {
        getCard = new GetCard(manager, createTransactionInfo());
        getCard.perform();
        isFallback = getCard.isFallback();
    }

    private String createTransactionInfo() {
        String transactionName;
        if (transactionType == TransactionType.Sale) {
            transactionName = EvvavanMessage.SALE;
        } else {
            transactionName = EvvavanMessage.PREAUTH;
        }
        // The pad width works out to 20 minus the amount's length, always measured from SALE even
        // when PREAUTH is shown. With amount "12.50" the label is padded to 15 characters,
        // followed by EURO, the amount and a newline. A label longer than the width is not cut.
        int requiredSpaces = 21 - (EvvavanMessage.SALE.length() + amount.length() + 1);
        String transactionInfo = String.format("%-" + (requiredSpaces + EvvavanMessage.SALE.length()) + "s", transactionName);
        return transactionInfo + EvvavanMessage.EURO + amount + "\n";
    }

    /**
     * Shows WAIT, fetches the device log and hands it to the manager with each newline replaced by
     * an HTML line-break tag.
     */
    public void logFileProcessing() throws IOException {
        displayText((byte) 0x01, (byte) 0x00, EvvavanMessage.WAIT);
        String logf = getLogFile();
        Log.e("LOG FILE", logf);
        logf = logf.replace("\n", "<br/>");
        manager.setLogFile(logf);
    }
}
