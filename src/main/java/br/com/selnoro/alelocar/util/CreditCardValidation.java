/*
 * Formats card-number input and checks card fields. insert returns a TextWatcher that strips
 * separators with unmask, rebuilds the text from a '#'-based mask, and asks tipoCartaoCredito for
 * the brand on every change. tipoCartaoCredito tests the digits against one regex helper per
 * brand, and each helper goes through isCartao. cardValuesValidation checks the form fields in a
 * fixed order, and getDrawableByFlagCode maps a brand code back to its drawable.
 */
package br.com.selnoro.alelocar.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditCardValidation {
	public static final String TAG = "CreditCardValidation";

	/**
	 * Removes dots, hyphens, slashes, parentheses and spaces, so "1234 5678" becomes "12345678".
	 */
	public static String unmask(final String s) {
		return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll(" ", "").replaceAll("[)]", "");
	}

	public static TextWatcher insert(final String mask, final EditText ediTxt, final ICardFlagObserver cardFlagObserver) {
		return new TextWatcher() {

			// Digit string from the last change; comparing against it tells growth from deletion.
			String old = "";
			String newMask = "";
			// Set just before setText so that the change the watcher causes itself is not masked
			// again.
			boolean isUpdating;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = unmask(s.toString());
				LogUtil.e(TAG, " -> onTextChanged() -> str length: " + str.length());
				String mascara = "";
				// The setText below re-enters this method; that call only records the new text
				if (isUpdating) {
					old = str;
					isUpdating = false;
					return;
				}
				int index = 0;
				newMask = mask;
				// When the text grows, each non-'#' mask character is inserted. Otherwise every
				// mask position takes the next digit, so the field shows bare digits. With mask
				// "#### ####", old "123" and typed "1234", the result is "1234 ": the fifth
				// position adds ' ', then charAt(4) throws and ends the loop.
				for (char m : newMask.toCharArray()) {
					if (m != '#' && str.length() > old.length()) {
						mascara += m;
						continue;
					}
					try {
						mascara += str.charAt(index);
					} catch (Exception e) {
						LogUtil.e(TAG, " -> onTextChanged() -> Exception: " + e.getMessage());
						break;
					}
					index++;
				}
				int retorno = tipoCartaoCredito(str, cardFlagObserver);
				// tipoCartaoCredito notifies only on a match, so the empty flag is sent here when
				// nothing matched.
				if (retorno == CreditCardEnum.EMPTY_CARD.getCreditCardCode() && cardFlagObserver != null) {
					cardFlagObserver.notifyCardFlag(CreditCardEnum.EMPTY_CARD.getCreditCardDrawableAdd(), CreditCardEnum.EMPTY_CARD.getCreditCardCode());
				}
				isUpdating = true;
				ediTxt.setText(mascara);
				// Moves the cursor to the end, because replacing the text would otherwise reset
				// its position.
				ediTxt.setSelection(mascara.length());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};
	}

	/**
	 * Brands are tried in a fixed order and the first match wins, so earlier patterns shadow later
	 * ones where ranges overlap. A 16-digit number starting 4011 matches Visa before Elo, and 5067
	 * numbers reach Elo before Aura. Returns the matched brand's code, or EMPTY_CARD's.
	 */
	public static int tipoCartaoCredito(String val, ICardFlagObserver cardFlagObserver) {
		int creditCardDrawable = CreditCardEnum.EMPTY_CARD.getCreditCardDrawableAdd();
		int creditCardCode = CreditCardEnum.EMPTY_CARD.getCreditCardCode();
		if (ccVisa(val)) {
			creditCardDrawable = CreditCardEnum.VISA.getCreditCardDrawableAdd();
			creditCardCode = CreditCardEnum.VISA.getCreditCardCode();
			if (cardFlagObserver != null) {
				cardFlagObserver.notifyCardFlag(creditCardDrawable, creditCardCode);
			}
		} else if (ccMastercard(val)) {
			creditCardDrawable = CreditCardEnum.MASTERCARD.getCreditCardDrawableAdd();
			creditCardCode = CreditCardEnum.MASTERCARD.getCreditCardCode();
			if (cardFlagObserver != null) cardFlagObserver.notifyCardFlag(creditCardDrawable, creditCardCode);
		} else if (ccAmex(val)) {
			creditCardDrawable = CreditCardEnum.AMEX.getCreditCardDrawableAdd();
			creditCardCode = CreditCardEnum.AMEX.getCreditCardCode();
			if (cardFlagObserver != null) cardFlagObserver.notifyCardFlag(creditCardDrawable, creditCardCode);
		} else if (ccDinersClub(val)) {
			creditCardDrawable = CreditCardEnum.DINERS.getCreditCardDrawableAdd();
			creditCardCode = CreditCardEnum.DINERS.getCreditCardCode();
			if (cardFlagObserver != null) cardFlagObserver.notifyCardFlag(creditCardDrawable, creditCardCode);
		} else if (ccDiscover(val)) {
			creditCardDrawable = CreditCardEnum.DISCOVER.getCreditCardDrawableAdd();
			creditCardCode = CreditCardEnum.DISCOVER.getCreditCardCode();
			if (cardFlagObserver != null) cardFlagObserver.notifyCardFlag(creditCardDrawable, creditCardCode);
		} else if (ccJCB(val)) {
			creditCardDrawable = CreditCardEnum.JCB.getCreditCardDrawableAdd();
			creditCardCode = CreditCardEnum.JCB.getCreditCardCode();
			if (cardFlagObserver != null) cardFlagObserver.notifyCardFlag(creditCardDrawable, creditCardCode);
		} else if (ccElo(val)) {
			creditCardDrawable = CreditCardEnum.ELO.getCreditCardDrawableAdd();
			creditCardCode = CreditCardEnum.ELO.getCreditCardCode();
			if (cardFlagObserver != null) cardFlagObserver.notifyCardFlag(creditCardDrawable, creditCardCode);
		} else if (ccHipercard(val)) {
			creditCardDrawable = CreditCardEnum.HIPERCARD.getCreditCardDrawableAdd();
			creditCardCode = CreditCardEnum.HIPERCARD.getCreditCardCode();
			if (cardFlagObserver != null) cardFlagObserver.notifyCardFlag(creditCardDrawable, creditCardCode);
		} else if (ccAura(val)) {
			creditCardDrawable = CreditCardEnum.AURA.getCreditCardDrawableAdd();
			creditCardCode = CreditCardEnum.AURA.getCreditCardCode();
			if (cardFlagObserver != null) cardFlagObserver.notifyCardFlag(creditCardDrawable, creditCardCode);
		}
		return creditCardCode;
	}

	private static boolean ccVisa(String codigo) {
		// matches() needs the whole string, so exactly 16 digits starting with 4 pass;
		// "4111111111111111" is Visa, and the same number one digit shorter is not.
		String regex = "^4[0-9]{12}(?:[0-9]{3})";
		return isCartao(regex, codigo);
	}

	private static boolean ccMastercard(String codigo) {
		String regex = "^5[1-5][0-9]{14}";
		return isCartao(regex, codigo);
	}

	private static boolean ccAmex(String codigo) {
		String regex = "^3[47][0-9]{13}";
		return isCartao(regex, codigo);
	}

	private static boolean ccDinersClub(String codigo) {
		String regex = "^3(?:0[0-5]|[68][0-9])[0-9]{11}";
		return isCartao(regex, codigo);
	}

	private static boolean ccDiscover(String codigo) {
		String regex = "^6(?:011|5[0-9]{2})[0-9]{12}";
		return isCartao(regex, codigo);

	}

	private static boolean ccJCB(String codigo) {
		String regex = "^(?:2131|1800|35\\d{3})\\d{11}";
		return isCartao(regex, codigo);
	}

	private static boolean ccHipercard(String codigo) {
		String regex = "^(606282\\d{10}(\\d{3})?)|(3841\\d{15})$";
		return isCartao(regex, codigo);
	}

	private static boolean ccElo(String codigo) {
		String regex = "^((((636368)|(438935)|(504175)|(451416)|(636297))\\d{0,10})|((5067)|(4576)|(4011))\\d{0,12})$";
		return isCartao(regex, codigo);
	}

	private static boolean ccAura(String codigo) {
		// "50" followed by at least six more digits, so a partial number such as "50123456"
		// already matches.
		String regex = "^(?:50[0-9]{3})[0-9]{3,}$";
		return isCartao(regex, codigo);
	}

	/**
	 * Compiles the pattern on every call and matches the whole input, so a prefix alone never
	 * counts.
	 */
	private static boolean isCartao(String regexStr, String cardNumber) {
		Pattern p = Pattern.compile(regexStr);
		Matcher m = p.matcher(cardNumber);
		return m.matches();
	}

	/**
	 * Returns -1 when every field passes, or the code of the first failing field: 0 number, 1
	 * expiration, 2 security code, 3 brand. For example "12/2" is under 5 characters and gives 1,
	 * while a flag code of "0" gives 3.
	 */
	public static int cardValuesValidation(final String cardNumber, final String cardExpiration, final String cardSecurityCode, final String cardFlagCode) {
		int errorCode = -1;

		if (cardNumber.equalsIgnoreCase("")) {
			errorCode = 0;
		} else if (cardExpiration.equalsIgnoreCase("") || cardExpiration.length() < 5) {
			errorCode = 1;
		} else if (cardSecurityCode.equalsIgnoreCase("") || cardSecurityCode.length() < 3) {
			errorCode = 2;
		} else if (cardFlagCode.equalsIgnoreCase("") || cardFlagCode.equals("0")) {
			errorCode = 3;
		}

		return errorCode;
	}

	/**
	 * Uses the plain drawable rather than the add drawable sent to the observer. Any code not
	 * listed gets EMPTY_CARD's drawable.
	 */
	public static int getDrawableByFlagCode(int id) {
		int idDrawable = CreditCardEnum.EMPTY_CARD.getCreditCardDrawable();

		if (id == CreditCardEnum.VISA.getCreditCardCode()) {
			idDrawable = CreditCardEnum.VISA.getCreditCardDrawable();
		} else if (id == CreditCardEnum.MASTERCARD.getCreditCardCode()) {
			idDrawable = CreditCardEnum.MASTERCARD.getCreditCardDrawable();
		} else if (id == CreditCardEnum.DINERS.getCreditCardCode()) {
			idDrawable = CreditCardEnum.DINERS.getCreditCardDrawable();
		} else if (id == CreditCardEnum.HIPERCARD.getCreditCardCode()) {
			idDrawable = CreditCardEnum.HIPERCARD.getCreditCardDrawable();
		} else if (id == CreditCardEnum.DISCOVER.getCreditCardCode()) {
			idDrawable = CreditCardEnum.DISCOVER.getCreditCardDrawable();
		} else if (id == CreditCardEnum.AURA.getCreditCardCode()) {
			idDrawable = CreditCardEnum.AURA.getCreditCardDrawable();
		}

		return idDrawable;
	}

}
