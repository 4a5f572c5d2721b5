/*
 * Gson-mapped pair of a numeric certificate type and its document number.
 */
package Persons;

import com.google.gson.annotations.SerializedName;

public class Certifications {
    @SerializedName("CertificateType")
    public long CertificateType;

    @SerializedName("CertificateNumber")
    public String CertificateNumber;

}
