/*
 * Plain holder for one contact's id, email and name fields, which callers read and set directly.
 */
package contacts;

public class Contact {

	public String contact_id;
	public String Email;
	public String FirstName;
	public String LastName;
	
	public String EmailCONTACT_ID;	
	
public Contact(){
	}
}
