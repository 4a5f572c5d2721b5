/*
 * The two kinds of transaction: a sale or a preauthorization.
 */
package data;

public enum TransactionType {
		
	Sale,Preauthorization;
}
