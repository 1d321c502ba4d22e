package com.dravovel.zjyt.view;

/**
 * Supplies the items of a time wheel: the text of each item, how many there are and the longest
 * text the wheel has to make room for.
 */
public interface TimeAdapter {

	/**
	 * Gets the item text at the given index.
	 * @param index the item index
	 * @return the text, or null when the index is out of range
	 */
	public String getItem(int index);

	/**
	 * Gets the count of items.
	 * @return the count
	 */
	public int getItemsCount();

	/**
	 * Gets the maximum length of an item text, -1 when no maximum is set.
	 * @return the maximum length
	 */
	public int getMaximumLength();
}
