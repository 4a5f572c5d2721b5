/*
 * Builds a packet's information field from a header and an optional body. The header bytes come
 * first, followed by the body bytes. The single-argument serialiser also inserts the body's Lc
 * byte at index 4, and the overload with a flag omits Lc.
 */
package data;

import java.util.ArrayList;

public class InformationField extends Data {

	private Header header;
	private Body body;
	
	public InformationField(Header header,Body body){
		
		this.setHeader(header);
		this.setBody(body);
		
	}
	
	public InformationField(Header header){
		this.setHeader(header);
		this.setBody(null);
	}

	
public ArrayList<Byte> toArrayList(){

	this.arraylist.addAll(this.getHeader().toArrayList());
	
	if(this.getBody()!=null){
		
		this.arraylist.addAll(this.getBody().toArrayList());
		// Lc is read after the body has been serialised, because getLc counts the body's filled
		// list; a fresh body would report 0.
		this.arraylist.add(4,this.getBody().getLc());
	}
	return arraylist;
	}

/**
 * The flag's value is never read, so any call to this overload leaves Lc out.
 */
public ArrayList<Byte> toArrayList(boolean lc){

	this.arraylist.addAll(this.getHeader().toArrayList());
	
	if(this.getBody()!=null){
		
		this.arraylist.addAll(this.getBody().toArrayList());	
	}
	return arraylist;
	}
	
	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}
	
	
}
