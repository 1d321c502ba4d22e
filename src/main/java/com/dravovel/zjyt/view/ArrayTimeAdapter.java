package com.dravovel.zjyt.view;

public class ArrayTimeAdapter<T> implements TimeAdapter {

	/**
	 * Means no maximum length was given.
	 */
	public static final int DEFAULT_LENGTH = -1;
	
	// Values
	private T[] items;
	
	// Length
	private int length;

	/**
	 * Constructor
	 * @param items the items
	 * @param length the max length of item string
	 */
	public ArrayTimeAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}
	
	/**
	 * Constructor
	 * @param items the items
	 */
	public ArrayTimeAdapter(T[] items) {
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public String getItem(int index) {
		// Returns null for an index out of range instead of throwing. An item that is itself null
		// still throws.
		return index >= 0 && index < items.length ? items[index].toString() : null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
