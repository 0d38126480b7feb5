/*
 * Pairs each Portuguese month name with its two-digit number. getMonthNumber matches the
 * description exactly and case-sensitively, and returns the constant rather than the number
 * string. For example, "março" gives the constant whose getCreditCardMonthNumber is "03". "Março",
 * an unknown name or null gives null, so callers must check the result before reading the number.
 */
package br.com.selnoro.alelocar.util;

public enum CreditCardMonthEnum {
    janeiro("janeiro", "01"),
    fevereiro("fevereiro", "02"),
    março("março", "03"),
    abril("abril", "04"),
    maio("maio", "05"),
    junho("junho", "06"),
    julho("julho", "07"),
    agosto("agosto", "08"),
    setembro("setembro", "09"),
    outubro("outubro", "10"),
    novembro("novembro", "11"),
    dezembro("dezembro", "12");

    private final String monthDescription;
    private final String monthNumber;

    CreditCardMonthEnum(String description, String monthNumber) {
        this.monthDescription = description;
        this.monthNumber = monthNumber;
    }

    public String getCreditCardMonthDescription() {
        return monthDescription;
    }

    public String getCreditCardMonthNumber() {
        return monthNumber;
    }

    public static CreditCardMonthEnum getMonthNumber(String monthDescription) {
        for (CreditCardMonthEnum ccme : CreditCardMonthEnum.values()) {
            if (ccme.monthDescription.equals(monthDescription)) {
                return ccme;
            }
        }
        return null;
    }

}
