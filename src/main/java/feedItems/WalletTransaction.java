/*
 * Maps one wallet movement. It holds the pay-in order code, the date, the transaction type, wallet
 * and entry ids, amount and commission as longs, and the direction. It also has the origin and
 * target wallet owners and phone numbers, a description, card and bank account numbers with their
 * friendly names, and the target VAT details. As in MerchantPaymentFeedItem, createExpirationDate
 * sets ExpirationDate from LTransactionDate.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

public class WalletTransaction {

	@SerializedName("PayInOrderCode")
	public long PayInOrderCode;
	@SerializedName("LTransactionDate")
	public long LTransactionDate;
	@SerializedName("TransactionType")
	public int TransactionType;
	@SerializedName("WalletId")
	public long WalletId;
	@SerializedName("Id")
	public long Id;
	@SerializedName("Amount")
	public long Amount;
	@SerializedName("Commission")
	public long Commission;
	@SerializedName("Incoming")
	public boolean Incoming;
	@SerializedName("OriginWalletPhoneNumber")
	public String OriginWalletPhoneNumber;
	@SerializedName("OriginWalletOwner")
	public String OriginWalletOwner;
	@SerializedName("TargetWalletPhoneNumber")
	public String TargetWalletPhoneNumber;
	@SerializedName("TargetWalletOwner")
	public String TargetWalletOwner;
	@SerializedName("Description")
	public String Description;
	@SerializedName("CreditCardNumber")
	public String CreditCardNumber;
	@SerializedName("BankAccountNumber")
	public String BankAccountNumber;
	@SerializedName("CreditCardFriendlyName")
	public String CreditCardFriendlyName;
	@SerializedName("BankAccountFriendlyName")
	public String BankAccountFriendlyName;
	@SerializedName("TargetVAT")
	public String TargetVAT;
	@SerializedName("TargetVATHolder")
	public String TargetVATHolder;

	@SerializedName("ExpirationDate")
	public long ExpirationDate;
	
	
	
	/**
	 * Overwrites any ExpirationDate read from the JSON with LTransactionDate + 15,552,000 (180 ×
	 * 86400). A transaction date of 0 gives 15,552,000.
	 */
	public void createExpirationDate() {
	
		ExpirationDate = LTransactionDate + 180*86400;
	}

}
