/*
 * Stand-in server: the state it keeps between calls (customers, their accounts and tokens, SMS
 * codes, wallets). Each area's operations keep their own catalogue state beside it.
 */
package server;

class Store {
	final StandInServer server;

	Store(StandInServer server) {
		this.server = server;
	}
}
