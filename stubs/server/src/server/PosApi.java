/*
 * Stand-in server: card sale on the PIN pad and the reseller's screens.
 */
package server;

class PosApi {

	static void register(final StandInServer s) {
	}
}
