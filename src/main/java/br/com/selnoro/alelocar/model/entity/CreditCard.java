package br.com.selnoro.alelocar.model.entity;

/**
 * The card typed in the add-card form. flagCode is the CreditCardEnum code of the detected brand;
 * 0 means no brand was detected yet. expirationDate is "MM/YY".
 */
public class CreditCard {

	private String number;
	private String monthExpiration;
	private String yearExpiration;
	private String expirationDate;
	private String securityCode;
	private String userName;
	private int flagCode;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setMonthExpiration(String monthExpiration) {
		this.monthExpiration = monthExpiration;
	}

	public void setYearExpiration(String yearExpiration) {
		this.yearExpiration = yearExpiration;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getFlagCode() {
		return flagCode;
	}

	public void setFlagCode(int flagCode) {
		this.flagCode = flagCode;
	}
}
