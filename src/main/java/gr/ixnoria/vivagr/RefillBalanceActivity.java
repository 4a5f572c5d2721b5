/*
 * Shows a random ten-digit cash code with an expiry 48 hours ahead, and on continue writes a
 * one-payment feed response, serialised by Gson, into StaticValues.balanceData before closing.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import errors.ErrorsResultObj;

import feedItems.FeedPayment;
import feedItems.GetFeedResponse;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class RefillBalanceActivity extends BaseActivity {

	TextView cashCodeTxt, expDateTxt;
	Activity activity;
	Button continueBtn;
	Gson gson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refill_balance);

		cashCodeTxt = (TextView) findViewById(R.id.cashCodeTxt);
		expDateTxt = (TextView) findViewById(R.id.expDateTxt);
		// Each call yields a digit from 0 to 9 and the digits are joined as text, so leading zeros
		// are kept.
		cashCodeTxt.setText("" + dice10d() + dice10d() + dice10d() + dice10d() + dice10d() + dice10d() + dice10d() + dice10d() + dice10d() + dice10d());
		Long now = new Date().getTime();
		// 48 * 3600000 ms is 172,800,000 ms, two days after now.
		expDateTxt.setText(StaticValues.formattedDate(new Date(now + (48 * 3600000))));
		gson = new Gson();
		activity = this;
	}

	public int dice10d() {
		return new Random().nextInt(10);
	}

	public void continueBtnPressed(View v) {
		GetFeedResponse fr = new GetFeedResponse();
		fr.Result = new ErrorsResultObj();
		fr.Result.ResultCode = 0;
		fr.Result.ErrorLogId = 0L;
		fr.Payments = new ArrayList<FeedPayment>();
		FeedPayment fp = new FeedPayment();
		fp.Amount = 0.0;
		fp.CompanyName = "Viva wallet";
		fp.Description = cashCodeTxt.getText() + "";
		// The transaction date is in seconds, while Id takes the raw milliseconds.
		fp.LTransactionDate = new Date().getTime() / 1000;
		fp.MerchantId="TempWallet";
		fp.Id=new Date().getTime();
		fp.OrderCode=123L;
		fp.VivaWalletOrderId=0L;
		
		fr.Payments.add(fp);
		
		StaticValues.balanceData = gson.toJson(fr);
		myExit();

	}

	/**
	 * Unlike continue, going back leaves StaticValues.balanceData as it was.
	 */
	public void backBtnPressed(View v) {
		myExit();
	}

	public void myExit() {
		finish();
	}

}
