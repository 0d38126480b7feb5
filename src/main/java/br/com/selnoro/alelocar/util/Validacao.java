/*
 * Static field checks for the login, purchase, car-request and sign-up forms. Each check returns
 * -1 when everything passes, or the code of the first check that fails, tested in a fixed order,
 * so callers map the code to a message. checkEmail is also used by cadastroUsuario, and
 * checkString is the one instance method, testing password strength with a regex.
 */
package br.com.selnoro.alelocar.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validacao {

    /*
     * Valida que nome, email, celular e senha foi preenchido; o retorno é o código do erro
     */

    public static int login(String email, String senha) {

        int retorno = -1;

        checkEmail(email);

        if ( email.equalsIgnoreCase("") && senha.equalsIgnoreCase("") ) { return 2; }

        else if ( email.equalsIgnoreCase("") ) { return 0; }

        else if ( senha.equalsIgnoreCase("") ) { return 1; }

        return retorno;
    }

    /**
     * Strips "/" from the expiry and spaces from the card number before checking. All four empty
     * gives 0. After that, the card must be 1–16 characters (1), the expiry 1–6 (2), the CVV 1–4
     * (3), and the payment type non-empty (4). For example, "12/2025" becomes "122025", which
     * passes.
     */
    public static int compra(String numCartao, String vencimento, String cvv, String tipoPag) {

        int retorno = -1;

        String venValue = vencimento.replaceAll("[/]", "");

        String cardValue = numCartao.replace(" ", "");

        if ( cardValue.equalsIgnoreCase("") && venValue.equalsIgnoreCase("") && cvv.equalsIgnoreCase("") && tipoPag.equalsIgnoreCase("") ) { return 0; }

        else if ( cardValue.equalsIgnoreCase("") || cardValue.length() > 16  ) { return 1; }

        else if ( venValue.equalsIgnoreCase("") || venValue.length() > 6 ) { return 2; }

        else if ( cvv.equalsIgnoreCase("") || cvv.length() > 4 ) { return 3; }

        else if ( tipoPag.equalsIgnoreCase("") ) { return 4; }

        return retorno;
    }


    /**
     * An empty origin gives 0 and an empty car selection gives 3. Otherwise it returns -1.
     */
    public static int solicitarCarro(String origem, String selectCar) {

        int retorno = -1;

        if ( origem.equalsIgnoreCase("") ) { return 0; }

        else if ( origem.equalsIgnoreCase("") ) { return 1; }

        else if ( selectCar.equalsIgnoreCase("") ) { return 3; }

        return retorno;
    }


    /**
     * Needs at least one digit, one lowercase and one uppercase letter. The whole string must be
     * 6–12 characters with no whitespace, "?" or "!". "Abc123" matches and "abc123" does not.
     */
    public boolean checkString(String senha) {

        /* 1 uppercase, 1 lowercase one digit */
        final String STRING_PATTERN  =
                "(?=.*\\d)" + //                               must contain one digit from 0-9
                        "(?=.*[a-z])" + //                      must contain one lowercase character
                        "(?=.*[A-Z])" + //                      must contain one uppercase character

                        "[^\\s?!]{6,12}";

        Pattern pattern = Pattern.compile(STRING_PATTERN);
        Matcher matcher = pattern.matcher(senha);

        return matcher.matches();

    }


        private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-+]+(.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(.[A-Za-z0-9]+)*(.[A-Za-z]{2,})$";

        /**
         * The pattern is compiled on each call and must match the entire string. A null email
         * throws.
         */
        public static boolean checkEmail(String email) {

            Pattern pattern = Pattern.compile(EMAIL_PATTERN);
            Matcher matcher = pattern.matcher(email);

            return matcher.matches();

        }


    /**
     * Removes ". - / ( )" and spaces from the phone number, so "(11) 98765-4321" becomes
     * "11987654321", and needs at least 10 characters. CPF is optional, but a non-blank value
     * needs 11 or more trimmed characters. The passwords are compared after trimming.
     */
    public static int cadastroUsuario(String celular, int uf, String email, String nome, String cpf, String senha, String senhaCon) {

        int retorno = -1;

        String celularValue = celular.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll(" ", "").replaceAll("[)]", "");


        if ( celularValue.equalsIgnoreCase("") || celularValue.length() < 10 ) { return 0; }

        else if (uf == 0 ) { return 1; }

        else if ( checkEmail(email) == false ) { return 2; }

        else if ( nome.trim().length() < 3 ) { return 3; }

        else if ( cpf.trim().length() > 0 && cpf.trim().length() < 11) { return 4; }

        else if ( senha.trim().length() == 0 ) { return 5; }

        else if ( senhaCon.trim().length() == 0 ) { return 6; }

        else if ( senha.trim().equals(senhaCon.trim()) == false ) { return 7; }

        return retorno;
    }

}
