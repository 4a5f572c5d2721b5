/*
 * Maps the server's feed reply: a result object plus six lists, one for each payload kind that
 * FeedItem's constructors accept. When the JSON lacks a key, Gson leaves that list null rather
 * than empty.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

import payMerchant.PayMerchant_order;

public class GetFeedResponse {

	@SerializedName("Result")
	public ErrorsResultObj Result;
	@SerializedName("FeedItems")
	public ArrayList<GeneralFeedItemObj> FeedItems;
	@SerializedName("Orders")
	public ArrayList<OrderFeedObj> Orders;
	@SerializedName("Payments")
	public ArrayList<FeedPayment> Payments;
	
	@SerializedName("PaymentsFeedItems")
	public ArrayList<WalletTransactionItemWebApi> PaymentsFeedItems;
	
	@SerializedName("MerchantPayments")
	public ArrayList<MerchantPaymentFeedItem> MerchantPayments;
	
	@SerializedName("CustomerPayments")
	public ArrayList<PayMerchant_order> CustomerPayments;
	
	
	

}
