package feedItems;

/**
 * index is set explicitly, so reordering the constants leaves index() unchanged, unlike ordinal().
 */
public enum WalletTransactionType {
	PayIn_CreditCard(0), //Καταθετω κάρτα 
	PayIn_Cash(1), //Καταθετω μετρητά
	PayOut_CreditCard(2), //Εκκαθαριση Wallet σε Κάρτα
	PayOut_BankAccount (3),  //Εκκαθαριση Wallet σε Τραπεζικό λογ/μό
	PayOut_OtherWallet(4);  //Μεταφορά ποσού σε άλλο χρήστη (Wallet)

	private int index;

	private WalletTransactionType(int index) 
	{
		this.index = index;
	}

	public int index()
	{
		return index;
	}

}
