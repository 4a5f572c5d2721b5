/*
 * Stand-in server: the wallet: pay in, pay out, transfers, merchants, cards, bank accounts, persons.
 */
package server;

class WalletApi {

	static void register(final StandInServer s) {
	}
}
