package manager;

/**
 * The Status with which we finish the transaction
 */
public enum TransactionStatus
{
	/**
	 * Final outcome handed to EvvavanListener.transactionCompleted.
	 */
	Success, ConnectionError, InvalidCard, TransactionDeclined, TransactionCancelled;
}
