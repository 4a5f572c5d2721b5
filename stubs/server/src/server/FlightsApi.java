/*
 * Stand-in server: flights.
 */
package server;

class FlightsApi {

	static void register(final StandInServer s) {
	}
}
