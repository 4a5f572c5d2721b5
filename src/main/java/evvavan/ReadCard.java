/*
 * Checks whether a card is in the reader and prompts the user when it is not in the expected
 * state. perform sends CardStatus 0x01, parses the response templates and reads tag 0x48 from the
 * first one. If its first byte differs from cardstatus, it displays the remove or insert message,
 * reads one more response and sets the manager to Ready.
 */
package evvavan;

import cmd.CardStatus;

import data.ResponseData;

import hlp.EvvavanMessage;

import java.io.IOException;
import java.util.ArrayList;

import manager.EvvavanManager;
import manager.EvvavanStatus;

import tlv.TLVTemplate;

public class ReadCard extends EvvavanFunctionality {
	
	private byte cardstatus;
	private EvvavanManager evvavanManager;
	private String message ; 
	
	public ReadCard(byte status, EvvavanManager manager)
	{
		cardstatus=status;
		evvavanManager=manager;
	}

	@Override
	public void perform() {

		// An expected status of 0x00 means the card should be out, so the prompt asks to remove
		// it; any other value asks to insert.
		if(cardstatus==(byte)0x00){
			message = EvvavanMessage.REMOVE_CARD;
		}
		else{
			message = EvvavanMessage.INSERT_CARD;
		}
		
		CardStatus cs=new CardStatus((byte)0x01);
		try {
			bt.send(cs.toByteArray());
			ResponseData responcedata=bt.receive();
			ArrayList<TLVTemplate> templates=new ArrayList<TLVTemplate>();
			templates.addAll(TLVTemplate.parseAll(responcedata.getTemplate()));
			ArrayList<Byte> tagval = new ArrayList<Byte>();
			tagval.addAll(templates.get(0).searchTag(new byte[]{(byte)0x48}));
			// Assumes the response has at least one template containing tag 0x48; otherwise the
			// get(0) calls throw IndexOutOfBoundsException.
			if(tagval.get(0)!=cardstatus){
				displayText((byte)0x01, (byte)0x01, new String(message));
				bt.receive();
				evvavanManager.setStatus(EvvavanStatus.Ready);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public byte[] getTemplate(byte[] packet){
		// Drops three leading and three trailing bytes: a 10-byte packet yields 4 bytes taken from
		// indexes 3 to 6.
		byte[] data=new  byte[packet.length-6];
		for(int index=0;index<data.length;index++)
		{
			data[index]=packet[index+3];
		}
		return data;
	}
	
	public byte getCardstatus() {
		return cardstatus;
	}

	public void setCardstatus(byte cardstatus) {
		this.cardstatus = cardstatus;
	}

}
