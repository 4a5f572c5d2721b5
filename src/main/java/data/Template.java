/*
 * Template tag bytes for packet content types, plus a helper that cuts the template out of a raw
 * packet. ExtractTempare drops the first three and last three bytes, the same layout ResponseData
 * uses; for example, a 9-byte packet yields bytes 3 to 5.
 */
package data;

public class Template {
	public static final byte RESPONSE_DATA				=  (byte) 0xe1,
							COMMAND_DATA				=  (byte) 0xe0,
							TRANSACTION_APPROVED		=  (byte) 0xe3,
							DECISION_REQUIRED			=  (byte) 0xe2,
							TRANSACTION_DECLINED        =  (byte) 0xe5,
							ONLINE_AUTHORISATION_REQUIRED	=  (byte) 0xe4,
							TERMINAL_STATUS_CHANGED     =  (byte) 0xe6;
	
	private byte[] PacketData;
	
	public Template(byte[] packet){
		this.PacketData = packet;
	}
	public byte[] ExtractTempare(){
		int template_len;
		
		template_len = (PacketData.length - 6);
		byte[] temp = new byte[template_len];
		
		for(int i = 0; i < temp.length; i+=1){
			
			temp[i] = PacketData[i + 3];
		}
		
		return  temp;
	}
	
	
}
