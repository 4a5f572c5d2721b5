package manager;

/**
 * Here we collect the stages of the device, so we can interact with user for every big status change
 */
public enum EvvavanStatus
{
	Ready(0), 
	Connecting(1), 
	InitializingDevice(2), 
	Connected(3), 
	TransactionInProgress(4), 
	TransactionWaitingForCardInsertion(5), 
	TransactionWaitingForPin(6), 
	TransactionCardRead(7), 
	TransactionFinishing(8), 
	TransactionFinished(9),
	UseChipReader(10), 
	FallbackTransaction(11),
	TryChipAgain(12),
	CardRemoved(13),
	TransactionCanceled(14),
	SuccessfulKeyInjection(15);
	
	/**
	 * Numeric code for each status. It currently equals the declaration position, but it is stored
	 * explicitly, so reordering the constants does not change it.
	 */
	private int index;
	
	private EvvavanStatus(int index) {
        this.index = index;
    }
	
	public int index() {
        return this.index;
    }
};
