/*
 * Asks the reader for card status with CardStatus 0x09 and reads tag 0x48 from the first returned
 * template. When that byte differs from the expected status, it shows "SWIPE CARD" and reads two
 * responses, the display acknowledgement and then the card details.
 */
package evvavan;

import android.app.Activity;

import cmd.CardStatus;
import cmd.DisplayText;

import data.ResponseData;

import java.io.IOException;
import java.util.ArrayList;

import tlv.TLVTemplate;

public class SwipeCard extends EvvavanFunctionality {

	private byte cardstatus; 
	Activity activity; 
	public SwipeCard(byte status, Activity activity){
		cardstatus=status;
		this.activity = activity ;
	}

	@Override
	public void perform() {
		
		CardStatus cs=new CardStatus((byte)0x09);

		try {
			bt.send(cs.toByteArray());
			ResponseData responcedata=bt.receive();
			ArrayList<TLVTemplate> templates=new ArrayList<TLVTemplate>();
			templates.addAll(TLVTemplate.parseAll(responcedata.getTemplate()));


			// Unlike ReadCard, an empty response or missing tag just ends without a prompt instead
			// of throwing.
			if(templates.isEmpty()){
				return;
			}
			ArrayList<Byte> tagval = new ArrayList<Byte>();
			tagval.addAll(templates.get(0).searchTag(new byte[]{(byte)0x48}));
			if(!tagval.isEmpty() && tagval.get(0)!=cardstatus){
				DisplayText dt= new DisplayText((byte)0x00, (byte)0x01, new String("SWIPE CARD"));
				dt.Build();
				bt.send(dt.toByteArray());
				
				bt.receive();               //display text response
				bt.receive();            // card details response
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
