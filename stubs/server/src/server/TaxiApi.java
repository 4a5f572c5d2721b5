/*
 * Stand-in server: taxi, places and the live taxi.
 */
package server;

class TaxiApi {

	static void register(final StandInServer s) {
	}
}
