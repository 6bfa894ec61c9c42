/*
 * Holds one store entry: display name, optional description, the preference value that identifies
 * it, an image resource and pricing state. The constructors chain down to the six-argument form,
 * which fills unpaid, empty price and empty promo price defaults. Price text can be overridden by
 * an info message, and selection is read from SharedPreferences using the value as the key.
 */
package com.elrolia.wallpaper.tardis;

import android.content.SharedPreferences;

/**
 * Custom class to hold the store's items
 */
public class TardisExterior {
	private int imageResource;
	private String nameDescription;
	private String name, value, price, promoPrice, promoDescription, infoMessage;
	private boolean paid;

	/**
	 * Simple constructor that defaults to is not paid
	 * @param name
	 * @param value
	 * @param imageResource
	 */
	public TardisExterior(String name, String value, int imageResource) {
		// Chains to an unpaid entry with an empty price, and from there to an empty promo price.
		this(name, value, imageResource, false, "");
	}

	public TardisExterior(String name, String value, int imageResource, boolean paid, String price) {
		this(name, value, imageResource, paid, price, "");
	}

	public TardisExterior(String name, String value, int imageResource, boolean paid, String price, String promoPrice) {
		this.name = name;
		this.value = value;
		this.imageResource = imageResource;
		this.paid = paid;
		this.price = price;
		this.promoPrice = promoPrice;
	}

	/**
	 * promoPrice ends up as "" through the chain, while nameDescription is set after construction
	 * by the setter.
	 */
	public TardisExterior(String name, String nameDescription, String value, int imageResource) {
		this(name, value, imageResource, false, "");
		this.setNameDescription(nameDescription);
	}

	public TardisExterior(String name, String nameDescription, String value, int imageResource, boolean paid, String price) {
		this(name, value, imageResource, paid, price);
		this.setNameDescription(nameDescription);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getImageResource() {
		return imageResource;
	}

	public boolean isPaid() {
		return paid;
	}

	public String getPrice() {
		return getPrice(false);
	}

	public String getNameDescription() {
		return nameDescription;
	}

	public void setNameDescription(String nameDescription) {
		this.nameDescription = nameDescription;
	}

	/**
	 * A non-null info message replaces the price unless skipInfoMessage is true; getPrice() passes
	 * false, so it shows the message whenever one is set.
	 */
	public String getPrice(boolean skipInfoMessage) {
		if(infoMessage != null && !skipInfoMessage) {
			return infoMessage;
		}

		return price;
	}

	public boolean isDiscounted() {
		// Requires paid, a non-empty promo price and a promo description other than empty or
		// "cancelled" in any case. promoDescription has no default, so it must be set before this
		// is called on a paid item with a promo price.
		return isPaid() && !promoPrice.equals("") && !promoDescription.equals("") && !promoDescription.toLowerCase().equals("cancelled");
	}

	public String getPromoPrice() {
		return promoPrice;
	}

	public boolean isChosen(SharedPreferences prefs) {
		// The single-choice key defaults to "1", so the entry whose value is "1" counts as chosen
		// when nothing is stored.
		return prefs.getString("tardisExterior", "1").equals(getValue());
	}

	public boolean isChosenCheckbox(SharedPreferences prefs) {
		// Uses the entry's own value as a boolean preference key, so each entry has an independent
		// on/off flag.
		return prefs.getBoolean(getValue(), false);
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPromoPrice(String promoPrice) {
		this.promoPrice = promoPrice;
	}

	public String getPromoDescription() {
		return promoDescription;
	}

	public void setPromoDescription(String promoDescription) {
		this.promoDescription = promoDescription;
	}

	public void setInfoMessage(String infoMessage) {
		this.infoMessage = infoMessage;
	}
}
