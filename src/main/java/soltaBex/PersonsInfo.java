/*
 * One ticket holder's name, surname and certificate number and type as sent to the service. The
 * two transient flags stay on the device only.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

public class PersonsInfo {

    @SerializedName(value="Name")
    public String Name;

    @SerializedName(value="Surname")
    public String Surname;

    @SerializedName(value="CertificateNumber")
    public String CertificateNumber;

    @SerializedName(value="CertificateType")
    public int CertificateType;

    public transient boolean isChecked;

    public transient boolean isCompleted;

}
