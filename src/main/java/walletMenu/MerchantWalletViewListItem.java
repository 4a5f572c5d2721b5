/*
 * A list row showing one wallet's friendly name and formatted balance, filled once from the Wallet
 * passed to the constructor; later changes to that wallet show only when a new row is built.
 */
package walletMenu;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import balance.Wallet;

import gr.ixnoria.vivagr.R;

public class MerchantWalletViewListItem extends LinearLayout {

    Activity activity;
    Wallet wallet;
    TextView walletNameTxt;
    TextView balanceTxt;

    public MerchantWalletViewListItem(Activity context, Wallet wallet) {
        super(context);
        this.activity = context;
        this.wallet = wallet;

        this.initView();
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.single_wallet_list_menu_item, this);

        this.walletNameTxt = (TextView)findViewById(R.id.walletNameTxt);
        this.balanceTxt = (TextView)findViewById(R.id.balanceTxt);

        this.walletNameTxt.setText(this.wallet.FriendlyName);
        // The name is still set when null or empty, but the view is then GONE so only the balance
        // shows; equalsIgnoreCase against "" is just an emptiness test.
        if(this.wallet.FriendlyName != null && !this.wallet.FriendlyName.equalsIgnoreCase("")) {
            this.walletNameTxt.setVisibility(VISIBLE);
        } else {
            this.walletNameTxt.setVisibility(GONE);
        }

        this.balanceTxt.setText(StaticValues.doubleToStringFormated(this.wallet.Balance));
    }
}
