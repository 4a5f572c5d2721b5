/*
 * Stand-in for the Google Analytics ecommerce product (com.google.android.gms.analytics.ecommerce
 * .Product): the product's fields, turned into hit parameters by HitBuilders.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

	private final Map<String, String> fields = new HashMap<String, String>();

	public Product setId(String id) {
		fields.put("id", id);
		return this;
	}

	public Product setName(String name) {
		fields.put("nm", name);
		return this;
	}

	public Product setCategory(String category) {
		fields.put("ca", category);
		return this;
	}

	public Product setPrice(double price) {
		fields.put("pr", String.valueOf(price));
		return this;
	}

	public Product setQuantity(int quantity) {
		fields.put("qt", String.valueOf(quantity));
		return this;
	}

	public Map<String, String> build(String prefix) {
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String> e : fields.entrySet())
			params.put(prefix + e.getKey(), e.getValue());
		return params;
	}
}
