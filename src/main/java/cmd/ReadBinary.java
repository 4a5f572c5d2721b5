/*
 * Builds a read request for len bytes at offset, choosing the frame layout from the offset size.
 * Offsets up to 0x7FFF fill P1 and P2, with a one-byte length body. Offsets up to 0x7FFFFF put the
 * high byte plus 0x80 in P1, the middle byte in P2, and the low byte with the length in the body.
 * Build is overridden so that it writes its own fixed length byte at index 2.
 */
package cmd;

import data.Body;
import data.Epilogue;
import data.Header;
import data.InformationField;
import data.Prologue;

import java.util.ArrayList;

public class ReadBinary extends Command {
	private int offset;
	private int len;

	/**
	 * offset and len must be stored before Build runs; an offset above 0x7FFFFF leaves header,
	 * body and message empty.
	 */
	public ReadBinary(int offset, int len) {
		this.offset = offset;
		this.len = len;
		prologue = new Prologue();
		epilogue = new Epilogue();
		Build();
	}

	@Override
	public void Build() {
		int p1, p2;
		System.out.println("ReadBinary Build");
		if (offset <= 0x7FFF) /* This is Short Offset Mode*/
		{
			System.out.println("ReadBinary Build: offset <= 0x7FFF");
			// Example: offset 0x1234 gives p1 0x12 and p2 0x34.
			p1 = (offset >> 8) & 0xFF;
			System.out.println("p1 :" + p1);
			p2 = (offset & 0xFF);
			System.out.println("p2 :" + p2);
			header = new Header((byte) 0x00, (byte) 0xb0, (byte) p1, (byte) p2);
			ArrayList<Byte> tmpbody = new ArrayList<Byte>();
			tmpbody.add(dectohex(len));
			body = new Body(tmpbody);
			informationField = new InformationField(header, body);
			message.addAll(prologue.toArrayList());
			message.addAll(informationField.toArrayList(false));
			// Four header bytes plus the one length byte give the fixed 5.
			message.set(2, (byte)0x05);
			message.add(epilogue.CalculateLRC(message));
			System.out.println("END OF ReadBinary Build: offset <= 0x7FFF");
		}
		else if (offset > 0x7FFF && offset <= 0x7FFFFF)
		{
			System.out.println("666ReadBinary Build: offset > 0x7FFF && offset <= 0x7FFFFF");
			System.out.println("offset " + offset);
			System.out.println("len to read :" + len);
			
			// Example: offset 0x012345 gives p1 0x81 and p2 0x23; the body then carries 1, 0x45
			// and the length.
			p1 = ((offset >> 16) & 0xFF) + 0x80;	
			p2 = ((offset >> 8) & 0xFF);
			header = new Header((byte) 0x00, (byte) 0xb0, (byte) p1, (byte) p2);
			ArrayList<Byte> tmpbody = new ArrayList<Byte>();
			tmpbody.add((byte) 1);
			
			tmpbody.add((byte) (offset & 0xFF));
			tmpbody.add(dectohex(len));
			
			
			body = new Body(tmpbody);
			informationField = new InformationField(header, body);
			message.addAll(prologue.toArrayList());
			message.addAll(informationField.toArrayList(false));
			// Four header bytes plus three body bytes give the fixed 7.
			message.set(2, (byte)0x07);
			message.add(epilogue.CalculateLRC(message));
		}
		else
		{
			System.out.println("BAD OFFSET");
		}

	}
	
	/**
	 * Splits dec into base-16 quotient and remainder digits and packs them into one byte. For dec
	 * 0 to 255 the result is dec itself as a byte; for example, 200 gives the digits 12 and 8,
	 * packed as 0xC8.
	 */
	private byte dectohex(int dec){
		byte res;
		int first, second;
		byte hex_first, hex_second;
		
		first = dec / 16;	
		second = dec % 16;
		
		
		switch (first){
		case 65:
			hex_first = 16;
			break;
		case 66:
			hex_first = 17;
			break;
		case 67:
			hex_first = 18;
			break;
		case 68:
			hex_first = 19;
			break;
		case 69:
			hex_first = 20;
			break;
		case 70:
			hex_first = 21;
			break;
		default:
			hex_first = (byte)first;
			break;
		}
		
		switch (second){
		case 65:
			hex_second = 16;
			break;
		case 66:
			hex_second = 17;
			break;
		case 67:
			hex_second = 18;
			break;
		case 68:
			hex_second = 19;
			break;
		case 69:
			hex_second = 20;
			break;
		case 70:
			hex_second = 21;
			break;
		default:
			hex_second = (byte)second;
			break;
		}
		
		// The quotient digit fills the high nibble and the remainder fills the low nibble.
		res = (byte)((hex_first & 0x0f) << 4);
		res = (byte) (res | (hex_second & 0x0f));
		
		return res;
	}

}
