/*
 * Plain holder for a customer's name, surname, phone and email strings.
 */
package dallaTro;

public class ResellerCustomer 
{
	public String name;
	public String surname;
	public String phone;
	public String email;
}
