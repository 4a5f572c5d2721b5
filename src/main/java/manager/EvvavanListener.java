package manager;

/**
 * Events from EvvavanManager. It always delivers them on the UI thread of its Activity.
 */
public interface EvvavanListener
{
	public void onStatusChange(EvvavanManager mm, EvvavanStatus newstatus);

	public void transactionCompleted(EvvavanManager mm, TransactionStatus transactionStatus);

	/**
	 * EvvavanManager always passes true for the boolean in the pin callbacks.
	 */
	public void didReceiveCorrectPin(EvvavanManager mm, boolean trueOrFalse);

	public void didReceiveWrongPin(EvvavanManager mm, boolean trueOrFalse);

	public void didReceiveLastPinRetry(EvvavanManager mm, boolean trueOrFalse);

	public void didReceivePinDigit(EvvavanManager mm, int pinDigitLength);

	public void sendLogFile(EvvavanManager mm, String getLogFile);

	public void onLineAuthData(EvvavanManager mm, byte[] onLineAuthData);

	public void onLineAuthTransactionData(EvvavanManager mm, byte[] onLineTransactionAuthData, String bin);
}
