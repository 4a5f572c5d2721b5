/*
 * Stand-in for the Google Analytics hit builders (com.google.android.gms.analytics.HitBuilders):
 * each builder collects a hit's parameters into the map that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class ScreenViewBuilder {
		private final Map<String, String> params = new HashMap<String, String>();
		private int products;

		public ScreenViewBuilder() {
			params.put("&t", "screenview");
		}

		public ScreenViewBuilder setProductAction(ProductAction action) {
			params.putAll(action.build());
			return this;
		}

		public ScreenViewBuilder addProduct(Product product) {
			products++;
			params.putAll(product.build("&pr" + products));
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class EventBuilder {
		private final Map<String, String> params = new HashMap<String, String>();

		public EventBuilder() {
			params.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			params.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			params.put("&el", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}
}
