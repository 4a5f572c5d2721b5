/*
 * Gson-mapped record of one customer payment: amount, codes, merchant and company names, payment
 * method, QR code and reference number. Each field's JSON key is given by its SerializedName
 * annotation, and LTransactionDate is held as a long.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

public class CustomerPayments {

    @SerializedName("Amount")
    public double Amount;
    @SerializedName("Code")
    public String Code;
    @SerializedName("CompanyName")
    public String CompanyName;
    @SerializedName("LTransactionDate")
    public long   LTransactionDate;
    @SerializedName("MerchantId")
    public String MerchantId;
    @SerializedName("PaymentMethod")
    public int    PaymentMethod;
    @SerializedName("QRCode")
    public String QRCode;
    @SerializedName("ReferenceNumber")
    public String ReferenceNumber;

}
