package br.com.selnoro.alelocar.util;

public interface ICardFlagObserver {

	/**
	 * Called with EMPTY_CARD's add-drawable and code when no brand is shown.
	 */
	void notifyCardFlag(int creditCardImageDrawable, int creditCardCode);
}
