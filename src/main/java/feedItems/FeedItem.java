/*
 * Turns one feed entry into a single flat record, whatever its payload: a general item, an order,
 * a payment, a wallet entry, a merchant payment or a pay-merchant order. For each payload it fills
 * the same fields: expiry, id, transaction id, service type, status and dates. These match the
 * columns of the table that FeedSQLHelper creates. The first constructor starts from JSON text and
 * a type code and parses it with the given Gson. The other two start from already-parsed objects,
 * take the type from the first non-null argument in a fixed order, and write that object back to
 * jsonData. Each payload keeps its dates and ids in differently named fields, so itemType is
 * needed to read a record correctly.
 */
package feedItems;

import android.content.Context;

import com.google.gson.Gson;

import payMerchant.PayMerchant_order;

public class FeedItem {

	public long index ;
	/**
	 * Holds the raw input string in the first constructor and Gson output of the chosen object in
	 * the other two. It stays null when no object was given or when toJson throws, because the
	 * catch blocks are empty.
	 */
	public String jsonData;
	
	public GeneralFeedItemObj feedItem;
	public OrderFeedObj orderItem;
	public FeedPayment payment;
	public long expDate,itemId;
	/**
	 * Tells which object field holds the payload: 0 is feedItem, 1 is orderItem, 2 and 3 are
	 * payment, 4 is walletTransaction, 6 is merchantPayment and 7 is payMerchant_order. Only
	 * itemType has an initializer; serviceType and status start at the int default of zero.
	 */
	public int serviceType,status,itemType = 0;
	public long updatedDate;
	public long creationDate;
	public String transactionId = "";
	
	public int boxState=0;
	public WalletTransactionItemWebApi walletTransaction;
	public MerchantPaymentFeedItem merchantPayment;
	public PayMerchant_order payMerchant_order;
	
	/**
	 * Set to 1 or 0 from OrderFeedObj.IsPurchaseHistory only in the object-based constructors. The
	 * JSON constructor leaves it at 0, even for orders.
	 */
	public int isPurchaseHistory = 0;

	/**
	 * Each branch parses the JSON with the class that matches the type code. A code with no
	 * branch, such as 5, leaves every payload field null and ids and dates at zero. Only index,
	 * jsonData and itemType are set in that case.
	 */
	public FeedItem(Context context, int type, String JsonData, long index,Gson gson){
		this.index = index ;				
		this.jsonData = JsonData ;
		this.itemType = type;

		if(itemType == 0)
		{
			feedItem = gson.fromJson(jsonData, GeneralFeedItemObj.class);
			expDate = feedItem.LExpirationDate ;
			itemId = feedItem.Id ;	
			transactionId = "";
			serviceType = feedItem.Type;
			status = 99 ;
			boxState = 0;
			updatedDate = feedItem.LLastUpdated;
			creationDate = feedItem.LPublishDate;
		}
		else if(itemType == 1)
		{
			orderItem = gson.fromJson(JsonData, OrderFeedObj.class);
			expDate = orderItem.LPaidUntil;
			itemId = orderItem.Id ;
			transactionId = "";
			serviceType = orderItem.Type; 
			status = orderItem.Status ;
			updatedDate = orderItem.LLastUpdated;
			creationDate = orderItem.LCreationDate;
			try {
				if(orderItem.Taxi_Details!= null){
					// Only taxi orders carry Taxi_Details. For any other order, boxState keeps its
					// initial 0.
					boxState = orderItem.Taxi_Details.BoxState;
				}
			} catch (Exception e) {
			}
			
		}
		else if(itemType == 2)
		{
			payment = gson.fromJson(JsonData, FeedPayment.class);
			// FeedPayment has no expiration field, so types 2 and 3 both get this fixed constant
			// as expDate.
			expDate = 999999999999999L ;
			itemId = payment.Id ;	
			transactionId = "";
			serviceType = 0;
			status = 99 ;
			updatedDate = payment.LTransactionDate;
			creationDate = payment.LTransactionDate;
		}
		else if(itemType == 3)
		{
			// Parses exactly like type 2. The two records differ only in itemType.
			payment = gson.fromJson(JsonData, FeedPayment.class);
			expDate = 999999999999999L ;
			itemId = payment.Id ;
			transactionId = "";
			serviceType = 0;
			status = 99 ;
			updatedDate = payment.LTransactionDate;
			creationDate = payment.LTransactionDate;
		}
		
		else if(itemType == 4)
		{
			walletTransaction = gson.fromJson(jsonData, WalletTransactionItemWebApi.class);
			expDate = walletTransaction.ExpirationDateTicks ;
			// Wallet entries carry no numeric id, so itemId is 0 and transactionId holds their
			// UniqueIdentifier instead.
			itemId = 0 ;
			transactionId = walletTransaction.UniqueIdentifier;
			serviceType = walletTransaction.Type;
			status = 2 ;
			boxState = 0;
			updatedDate = walletTransaction.ItemDateTicks;
			creationDate = walletTransaction.ItemDateTicks;
		}
		else if(itemType==6)
		{
			merchantPayment = gson.fromJson(jsonData, MerchantPaymentFeedItem.class);
			// createExpirationDate must run before ExpirationDate is read. It replaces any value
			// that came from the JSON with LTransactionDate plus 180*86400.
			merchantPayment.createExpirationDate();
			expDate = merchantPayment.ExpirationDate ;
			itemId = merchantPayment.Id ;	
			transactionId = "";
			serviceType = 0;
			status = 1 ;
			boxState = 0;
			updatedDate = merchantPayment.LTransactionDate;
			creationDate = merchantPayment.LTransactionDate;
		}
		else if(itemType == 7)
		{
			payMerchant_order = gson.fromJson(jsonData, PayMerchant_order.class);
			payMerchant_order.createExpirationDate();
			expDate = payMerchant_order.ExpirationDate ;
			itemId = payMerchant_order.Id ;
			serviceType = 0;
			transactionId = "";
			status = 1 ;
			boxState = 0;
			updatedDate = payMerchant_order.LTransactionDate;
			creationDate = payMerchant_order.LTransactionDate;
		}
	}

	/**
	 * Takes the first non-null argument in this order: orderItem, feedItem, payment, tempHack.
	 * tempHack is not kept in any field, so a type-3 record built here has a null payment field.
	 * In that case its data survives only in jsonData. If every argument is null, the final branch
	 * gives type 3 with null jsonData and zero ids and dates.
	 */
	public FeedItem(Context context,GeneralFeedItemObj feedItem, OrderFeedObj orderItem,FeedPayment payment,FeedPayment tempHack,Gson gson, boolean isHack){

		this.feedItem = feedItem ;
		this.orderItem = orderItem ;
		this.payment = payment ;

		if(orderItem != null){
			this.itemType = 1;
			expDate = orderItem.LPaidUntil;
			itemId = orderItem.Id ;
			serviceType = orderItem.Type;
			status = orderItem.Status;
			updatedDate = orderItem.LLastUpdated;
			creationDate = orderItem.LCreationDate;
			// Turns the boolean into the 1/0 integer form used by the IsPurchaseHistory INTEGER
			// column.
			if(orderItem.IsPurchaseHistory)
				isPurchaseHistory =1;
			else
				isPurchaseHistory = 0;
			try {
				this.jsonData = gson.toJson(orderItem);
			} catch (Exception e) {
			}
		}
		else if(feedItem != null){
			this.itemType = 0;
			expDate = feedItem.LExpirationDate;
			itemId = feedItem.Id ;
			serviceType = feedItem.Type;
			status = 99;
			updatedDate = feedItem.LLastUpdated;
			creationDate = feedItem.LPublishDate;
			try {
				this.jsonData = gson.toJson(feedItem);
			} catch (Exception e) {
			}
		}
		else if(payment != null){
			this.itemType = 2;
			expDate = 999999999999999L;
			itemId = payment.Id ;
			serviceType = 0;
			status = 99;
			updatedDate = payment.LTransactionDate;
			creationDate = payment.LTransactionDate;
			try {
				this.jsonData = gson.toJson(payment);
			} catch (Exception e) {
			}
		}
		else if(tempHack != null){
			this.itemType = 3;
			expDate = 999999999999999L;
			itemId = tempHack.Id ;
			serviceType = 0;
			status = 99;
			updatedDate = tempHack.LTransactionDate;
			creationDate = tempHack.LTransactionDate;
			try {
				this.jsonData = gson.toJson(tempHack);
			} catch (Exception e) {
			}
		}
		else if(payMerchant_order != null){
			payMerchant_order.createExpirationDate();
			this.expDate = payMerchant_order.ExpirationDate;
			this.itemType = 7;
			itemId = payMerchant_order.Id ;
			serviceType = 0;
			status = 2;
			updatedDate = payMerchant_order.LTransactionDate;
			creationDate = payMerchant_order.LTransactionDate;
			try {
				this.jsonData = gson.toJson(payMerchant_order);
			} catch (Exception e) {
			}
		}
		else{
			this.jsonData = null;
			this.itemType = 3;
		}
	}
	
	/**
	 * Stores every argument in its field, then picks the type from the first non-null one in this
	 * order: orderItem, feedItem, payment, walletTransaction, merchantPayment, payMerchant_order.
	 * For example, passing both an order and a payment gives itemType 1 with jsonData built from
	 * the order. The payment field is still set in that case.
	 */
	public FeedItem(Context context,GeneralFeedItemObj feedItem, OrderFeedObj orderItem,FeedPayment payment,WalletTransactionItemWebApi walletTransaction,MerchantPaymentFeedItem merchantPayment,PayMerchant_order payMerchant_order, Gson gson){

		this.feedItem = feedItem ;
		this.orderItem = orderItem ;
		this.payment = payment ;
		this.payMerchant_order = payMerchant_order;
		this.walletTransaction = walletTransaction;
		this.merchantPayment = merchantPayment;

		if(orderItem != null){
			this.itemType = 1;
			expDate = orderItem.LPaidUntil;
			itemId = orderItem.Id ;
			transactionId = "";
			serviceType = orderItem.Type;
			status = orderItem.Status;
			updatedDate = orderItem.LLastUpdated;
			creationDate = orderItem.LCreationDate;
			if(orderItem.IsPurchaseHistory)
				isPurchaseHistory =1;
			else
				isPurchaseHistory = 0;
			try {
				this.jsonData = gson.toJson(orderItem);
			} catch (Exception e) {
			}
		}
		else if(feedItem != null){
			this.itemType = 0;
			expDate = feedItem.LExpirationDate;
			itemId = feedItem.Id ;
			transactionId = "";
			serviceType = feedItem.Type;
			status = 99;
			updatedDate = feedItem.LLastUpdated;
			creationDate = feedItem.LPublishDate;
			try {
				this.jsonData = gson.toJson(feedItem);
			} catch (Exception e) {
			}
		}
		else if(payment != null){
			this.itemType = 2;
			expDate = 999999999999999L;
			itemId = payment.Id ;
			transactionId = "";
			serviceType = 0;
			status = 99;
			updatedDate = payment.LTransactionDate;
			creationDate = payment.LTransactionDate;
			try {
				this.jsonData = gson.toJson(payment);
			} catch (Exception e) {
			}
		}
		else if(walletTransaction != null){
			this.expDate = walletTransaction.ExpirationDateTicks;
			this.itemType = 4;
			itemId = 0 ;	
			transactionId = walletTransaction.UniqueIdentifier;
			serviceType = walletTransaction.Type;
			status = 2;
			updatedDate = walletTransaction.ItemDateTicks;
			creationDate = walletTransaction.ItemDateTicks;
			
			try {
				this.jsonData = gson.toJson(walletTransaction);
			} catch (Exception e) {
			}
		}
		else if(merchantPayment != null){
			// Changes the caller's object before serializing it. The jsonData written below
			// therefore includes the computed ExpirationDate, not the one that was received.
			merchantPayment.createExpirationDate();
			this.expDate = merchantPayment.ExpirationDate;
			this.itemType = 6;
			itemId = merchantPayment.Id ;
			transactionId = "";
			serviceType = 0;
			status = 2;
			updatedDate = merchantPayment.LTransactionDate;
			creationDate = merchantPayment.LTransactionDate;
			try {
				this.jsonData = gson.toJson(merchantPayment);
			} catch (Exception e) {
			}
		}
		else if(payMerchant_order != null){
			payMerchant_order.createExpirationDate();
			this.expDate = payMerchant_order.ExpirationDate;
			this.itemType = 7;
			itemId = payMerchant_order.Id ;
			transactionId = "";
			serviceType = 0;
			status = 2;
			updatedDate = payMerchant_order.LTransactionDate;
			creationDate = payMerchant_order.LTransactionDate;
			try {
				this.jsonData = gson.toJson(payMerchant_order);
			} catch (Exception e) {
			}
		}
		else{
			// Reached only when all six payload arguments are null. It produces type 3 with no
			// JSON, itemId 0 and zero dates.
			this.jsonData = null;
			this.itemType = 3;
		}
	}
	

}
