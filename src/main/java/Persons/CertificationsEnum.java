/*
 * Integer constants naming five kinds of identity document, numbered one to five.
 */
package Persons;

public class CertificationsEnum {

    public static final int ID = 1;
    public static final int Passport = 2;
    public static final int DriverLicense = 3;
    public static final int ResidencePermit = 4;
    public static final int SocialSecurityNumber = 5;

}
