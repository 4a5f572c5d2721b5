package gr.ixnoria.vivagr;

/**
 * Holder the feed and events lists create for drawables; nothing is fetched through it.
 */
public class DrawableManager {

	public DrawableManager() {
	}
}
