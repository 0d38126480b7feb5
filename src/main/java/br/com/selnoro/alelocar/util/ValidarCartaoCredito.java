/*
 * Reformats a card-number field against a '#' mask while the user types, and detects the card
 * brand on every change. The watcher from insert unmasks the current text, rebuilds it from the
 * mask, writes it back and asks tipoCartaoCredito for the brand. tipoCartaoCredito tests the
 * digits against each brand's regex in a fixed order and reports the first match through
 * CadastroCallback with status 1. When no brand matches, the watcher reports an empty brand with
 * -1.
 */
package br.com.selnoro.alelocar.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.selnoro.alelocar.view.callback.CadastroCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidarCartaoCredito {
        public static TextWatcher insert(String mask, EditText ediTxt, ImageView imageView, CadastroCallback cadastroCallback) {
            return new TextWatcher() {
                // Unmasked digits from the previous pass; comparing its length with the new digits
                // tells typing (longer) from deleting.
                String old = "";
                String newMask = "";
                boolean isUpdating;
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = Mask.unmask(s.toString());
                    String mascara = "";
                    // setText below fires onTextChanged again; this guard makes that nested call
                    // only record the digits as old and clear the flag, so the watcher never
                    // reformats its own output in a loop.
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }
                    newMask = mask;
                    int i = 0;
                    // Worked example with mask "#### ####", old "1234" and new digits "12345": the
                    // four '#' take 1234, the space is copied because the text grew, the next '#'
                    // takes 5, and the following charAt(5) throws, giving "1234 5".
                    for (char m : newMask.toCharArray()) {
                        // When the digit count did not grow, for example on deletion, literal
                        // characters are not inserted, so every mask position, '#' or not, takes
                        // the next digit.
                        if (m != '#' && str.length() > old.length()) {
                            mascara += m;
                            continue;
                        }
                        // Reading past the last digit throws, which ends the loop, so the output
                        // stops right after the last typed digit.
                        try {
                            mascara += str.charAt(i);
                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }
                    // On a match tipoCartaoCredito has already reported the brand itself, so only
                    // the -1 case needs the explicit empty-brand report here.
                    if(ValidarCartaoCredito.tipoCartaoCredito(str, cadastroCallback) == -1) {
                        if(cadastroCallback != null) {
                            cadastroCallback.cadastroCallback("", -1);
                        }

                    }
                    // The flag has to be set before setText, because setText runs the watchers
                    // synchronously and the nested call must see it.
                    isUpdating = true;
                    ediTxt.setText(mascara);
                    // Puts the cursor after the last formatted character, since the whole text was
                    // just replaced.
                    ediTxt.setSelection(mascara.length());
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                public void afterTextChanged(Editable s) {

                }
            };
        }

    /**
     * Brands are tried in this order and the first regex that matches wins. It returns 0 after the
     * brand callback, or -1 with no callback. For example, a 16-digit number starting with 4011
     * matches the Visa pattern before Elo is tried.
     */
    public static int tipoCartaoCredito(String codigo, CadastroCallback cadastroCallback) {
        if(ccVisa(codigo)) {
            if(cadastroCallback != null) cadastroCallback.cadastroCallback("VISA", 1);
            return 0;
        } else if(ccMastercard(codigo)) {
            if(cadastroCallback != null) cadastroCallback.cadastroCallback("MASTERCARD", 1);
            return 0;
        } else if(ccAmex(codigo)) {
            if(cadastroCallback != null) cadastroCallback.cadastroCallback("AMEX", 1);
            return 0;
        } else if(ccDinersClub(codigo)) {
            if(cadastroCallback != null) cadastroCallback.cadastroCallback("DINERS", 1);
            return 0;
        } else if(ccDiscover(codigo)) {
            if(cadastroCallback != null) cadastroCallback.cadastroCallback("DISCOVER", 1);
            return 0;
        }else if(ccJCB(codigo)) {
            if(cadastroCallback != null) cadastroCallback.cadastroCallback("JCB", 1);
            return 0;
        }else if(ccElo(codigo)) {
            if(cadastroCallback != null) cadastroCallback.cadastroCallback("ELO", 1);
            return 0;
        }else if(ccHipercard(codigo)) {
            if(cadastroCallback != null) cadastroCallback.cadastroCallback("HIPERCARD", 1);
            return 0;
        }else if(ccAura(codigo)) {
            if(cadastroCallback != null) cadastroCallback.cadastroCallback("AURA", 1);
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * matches() must consume the whole string, so this accepts exactly 16 digits: a 4, then 12
     * digits, then 3 more.
     */
    private static boolean ccVisa(String codigo) {
       String pattern = "^4[0-9]{12}(?:[0-9]{3})";
        return isCartao(pattern, codigo);
    }

    /**
     * Accepts 16 digits starting with 51 through 55.
     */
    private static boolean ccMastercard(String codigo) {
        String pattern = "^5[1-5][0-9]{14}";
        return isCartao(pattern, codigo);
    }

    /**
     * Accepts 15 digits starting with 34 or 37.
     */
    private static boolean ccAmex(String codigo) {
        String pattern = "^3[47][0-9]{13}";
        return isCartao(pattern, codigo);
    }

    /**
     * Accepts 14 digits: 300–305, 36x or 38x followed by 11 digits.
     */
    private static boolean ccDinersClub(String codigo) {
        String pattern = "^3(?:0[0-5]|[68][0-9])[0-9]{11}";
        return isCartao(pattern, codigo);
    }

    /**
     * Accepts 16 digits starting with 6011 or 65.
     */
    private static boolean ccDiscover(String codigo) {
        String pattern = "^6(?:011|5[0-9]{2})[0-9]{12}";
        return isCartao(pattern, codigo);
    }

    /**
     * 2131 or 1800 followed by 11 digits gives 15 digits; 35 plus three digits followed by 11
     * gives 16.
     */
    private static boolean ccJCB(String codigo) {
        String pattern = "^(?:2131|1800|35\\d{3})\\d{11}";
        return isCartao(pattern, codigo);
    }

    /**
     * Partial lengths are allowed here: a six-digit prefix may be followed by 0–10 digits and a
     * four-digit prefix by 0–12. So "636368" alone already counts as Elo, and the maximum length
     * is 16.
     */
    private static boolean ccElo(String codigo) {
        String pattern = "^((((636368)|(438935)|(504175)|(451416)|(636297))\\d{0,10})|((5067)|(4576)|(4011))\\d{0,12})$";
        return isCartao(pattern, codigo);
    }

    /**
     * 606282 followed by 10 or 13 digits gives 16 or 19 digits; 3841 followed by 15 gives 19.
     */
    private static boolean ccHipercard(String codigo) {
        String pattern = "^(606282\\d{10}(\\d{3})?)|(3841\\d{15})$";
        return isCartao(pattern, codigo);
    }

    /**
     * Matches 50 plus three digits plus at least three more, so it covers any remaining digit
     * string of 8 or more starting with 50; Mastercard starts at 51, so they never overlap.
     */
    private static boolean ccAura(String codigo) {
        String pattern = "^(?:50[0-9]{3})[0-9]{3,}$";
        return isCartao(pattern, codigo);
    }

    /**
     * The pattern is compiled on every call; because matches() requires the full input, the ^ and
     * $ anchors add nothing.
     */
    private static boolean isCartao(String pattern, String codigo) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(codigo);
        return m.matches();
    }
}
