package br.com.selnoro.alelocar.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input masks for text fields, e.g. "(##) #####-####" for a phone number. Same algorithm as
 * CreditCardValidation, without the card brand detection.
 */
public class Mask {

    /**
     * Removes dots, dashes, slashes, parentheses and spaces. "(11) 91234-5678" becomes
     * "11912345678".
     */
    public static String unmask(final String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll(" ", "").replaceAll("[)]", "");
    }

    /**
     * Reformats the field on every change: '#' takes the next typed character, other mask
     * characters are added only while the text grows, and the cursor goes to the end.
     */
    public static TextWatcher insert(final String mask, final EditText ediTxt) {
        return new TextWatcher() {
            String old = "";
            boolean isUpdating;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = unmask(s.toString());
                String mascara = "";
                // The setText below calls this method again; that call only records the new text
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;
                for (char m : mask.toCharArray()) {
                    if (m != '#' && str.length() > old.length()) {
                        mascara += m;
                        continue;
                    }
                    if (i >= str.length()) {
                        break;
                    }
                    mascara += str.charAt(i);
                    i++;
                }
                isUpdating = true;
                ediTxt.setText(mascara);
                ediTxt.setSelection(mascara.length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
    }
}
