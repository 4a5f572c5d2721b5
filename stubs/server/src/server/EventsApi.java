/*
 * Stand-in server: events and the club.
 */
package server;

class EventsApi {

	static void register(final StandInServer s) {
	}
}
