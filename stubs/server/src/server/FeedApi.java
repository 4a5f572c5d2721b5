/*
 * Stand-in server: the feed, orders and the checkout.
 */
package server;

class FeedApi {

	static void register(final StandInServer s) {
	}
}
