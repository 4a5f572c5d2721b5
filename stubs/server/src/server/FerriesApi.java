/*
 * Stand-in server: ferries, mobile top-up, parking and payment by a scanned code.
 */
package server;

class FerriesApi {

	static void register(final StandInServer s) {
	}
}
