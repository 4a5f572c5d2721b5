/*
 * Gson-mapped result block carried by server responses: a log id, a title, a description, a result
 * code and a stack-trace flag.
 */
package errors;

import com.google.gson.annotations.SerializedName;

public class ErrorsResultObj {
    @SerializedName("ErrorLogId")
    public long ErrorLogId;
    @SerializedName("ErrorDescription")
    public String ErrorDescription;
    @SerializedName("ErrorTitle")
    public String ErrorTitle;
    @SerializedName("ResultCode")
    public int ResultCode;
    @SerializedName("StackTrace")
    public boolean StackTrace;
}
