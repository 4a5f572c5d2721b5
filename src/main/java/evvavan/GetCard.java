/*
 * Waits on the card reader until a card is presented, then decides how the card should be read.
 * perform sends a card-status command and loops on replies while the shared link is open, updating
 * the manager's status and the reader's display. It returns when a chip card is detected or a
 * masked track 2 is read, and it leaves the outcome in the fallback, chip-mode and online-PIN
 * flags. cardStatusData and getCardBin read the last reply and the parsed track, so perform must
 * run before them.
 */
package evvavan;

import cmd.CardStatus;

import data.ResponseData;

import defs.StatusInformation;

import hlp.EvvavanMessage;
import hlp.Track2Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import manager.EvvavanManager;
import manager.EvvavanStatus;

import tlv.TLVTemplate;
import tlv.TagName;

public class GetCard extends EvvavanFunctionality {
	private ArrayList<TLVTemplate> cardStatusData = null;
	private boolean isFallback;
	private boolean isChipMode;
	private Track2Parser track2Parser;
	private String message;
	ResponseData responcedata;
	private EvvavanManager manager;
	/**
	 * Counts card-present reports that came without the EMV flag. The count is never reset inside
	 * perform, so the third such report switches to fallback and asks for a swipe.
	 */
	private int fallbackAttempts;
	private String displayedMessage;
	private boolean isOnlinePin;
	
	public GetCard(EvvavanManager manager, String message) {
		this.manager=manager;
		setFallback(false);
		setChipMode(false);
		this.message  = message;
		
	}
	
	public void perform() {
		CardStatus cs = new CardStatus((byte) 31);
		
		try {
			bt.send(cs.toByteArray());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// The loop ends only by a return or when the link reports closed. An IOException from
		// receive is printed and the loop waits for the next reply.
		while(!bt.isClosed){
			try {
				
				responcedata = bt.receive(true);
				
				byte[] statusInformation = responcedata.getTlvTemplate().searchByTagName(TagName.STATUS_INFORMATION);
				
					// When no card is present, the insert prompt is shown again and the loop waits
					// for the next reply.
					if(Arrays.equals(statusInformation, StatusInformation.NO_CARD_PRESENT)){
						manager.setStatus(EvvavanStatus.TransactionWaitingForCardInsertion);
						displayText((byte) 1, (byte) 1, message+EvvavanMessage.INSERT_CARD);
						
						continue;
					}
					
					// Example: three status bytes equal to CARD_PRESENT alone show "1/3", then
					// "2/3", and the third one sets fallback and shows the swipe prompt.
					if(statusInformation[0] == StatusInformation.CARD_PRESENT){
						
						fallbackAttempts ++;
						
						if(fallbackAttempts >= 3){
							displayedMessage = message+EvvavanMessage.SWIP_CARD;
							setFallback(true);
							manager.setStatus(EvvavanStatus.FallbackTransaction);
						}else{	
							displayedMessage = message+EvvavanMessage.INSERT_CARD_AGAIN+fallbackAttempts+"/3";
							manager.setStatus(EvvavanStatus.TryChipAgain);
						}
						
						
						displayText((byte) 1, (byte) 1, displayedMessage);
						
					}

					// A present card with the EMV flag set sets chip mode, and perform returns
					// without reading track 2.
					if(statusInformation[0] == (StatusInformation.CARD_PRESENT | StatusInformation.EMV_COMPATIBLE)){
						setChipMode(true);
						return;
					}else{
						// bit 3 of the second status byte: masked track 2 available
						if((statusInformation[1] & 4)!=0){
							byte[] track2 = responcedata.getTlvTemplate().searchByTagName(TagName.MASKED_TRACK2);
							track2Parser = new Track2Parser(new String(track2, "UTF-8"));
							
							// In fallback any swiped track is accepted. A getDigit1 value of 5
							// also sets online PIN.
							if(isFallback==true){
								if(track2Parser.getDigit1()==5){
									setOnlinePin(true);
								}
								
								manager.setStatus(EvvavanStatus.TransactionCardRead);
								
								
							}else{
								// Outside fallback, a getDigit1 value of 2 or 6 asks for the chip
								// reader and keeps the loop waiting.
								if(track2Parser.getDigit1()==2 || track2Parser.getDigit1()==6){
									//Chip only card
									manager.setStatus(EvvavanStatus.UseChipReader);
									displayText((byte) 1, (byte) 1, message+EvvavanMessage.USE_CHIP_READER);
									continue;
								
								}else{
									// A value of 5 sets online PIN and reports the card as read. A
									// value of 1 clears chip mode, and any other value sets it.
									// Only the branch for 5 updates the manager status here.
									if(track2Parser.getDigit1()==5){
										setOnlinePin(true);
										
										manager.setStatus(EvvavanStatus.TransactionCardRead);
										
									}else if(track2Parser.getDigit1()==1){
										setChipMode(false);
									}else{
										setChipMode(true);
									}
								}
							}
							
							// Reading a masked track ends perform, whichever flags were set above.
							return;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

	}
	
	public TLVTemplate cardStatusData(){
		return responcedata.getTlvTemplate();
	}

	public boolean isFallback() {
		return isFallback;
	}

	public void setFallback(boolean isFallback) {
		this.isFallback = isFallback;
	}

	public boolean isChipMode() {
		return isChipMode;
	}

	public void setChipMode(boolean isChipMode) {
		this.isChipMode = isChipMode;
	}
	
	public void setDisplayedMessage(String disp){
		
		displayedMessage=disp;
	}
	public boolean isOnlinePin() {
		return isOnlinePin;
	}
	public void setOnlinePin(boolean isOnlinePin) {
		this.isOnlinePin = isOnlinePin;
	}

	/**
	 * Returns the first six characters of the masked PAN. track2Parser is still null if perform
	 * returned through the EMV branch.
	 */
	public String getCardBin() {
		return track2Parser.getPanMasked().substring(0, 6);
	}
	

}
