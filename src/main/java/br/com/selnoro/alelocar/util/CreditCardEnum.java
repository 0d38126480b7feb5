/*
 * Maps each card brand to a numeric code and two drawable resources: a regular flag and an "add"
 * variant. The codes are not contiguous (-1, 1 to 5, then 13, 14, 25, 27), and the enum has no
 * lookup from code to constant. EMPTY_CARD and AMEX both use the empty-card icon for both
 * drawables.
 */
package br.com.selnoro.alelocar.util;

import br.com.selnoro.alelocar.R;

public enum CreditCardEnum {
    EMPTY_CARD(-1, R.drawable.icon_emptycard, R.drawable.icon_emptycard),
    VISA(1, R.drawable.flag_visa, R.drawable.flag_visa_add),
    MASTERCARD(2, R.drawable.flag_master, R.drawable.flag_master_add),
    AMEX(3, R.drawable.icon_emptycard, R.drawable.icon_emptycard),
    DINERS(4, R.drawable.flag_diners, R.drawable.flag_diners_add),
    HIPERCARD(5, R.drawable.flag_hiper, R.drawable.flag_hiper_add),
    DISCOVER(13, R.drawable.flag_discover, R.drawable.flag_discover_add),
    AURA(14, R.drawable.flag_aura, R.drawable.flag_aura_add),
    ELO(25, R.drawable.flag_elo, R.drawable.flag_elo_add),
    JCB(27, R.drawable.flag_jcb, R.drawable.flag_jcb_add);

    private final int drawable;
    private final int drawableAdd;
    private final int code;

    CreditCardEnum(int code, int drawable, int drawableAdd) {
        this.code = code;
        this.drawable = drawable;
        this.drawableAdd = drawableAdd;
    }

    public int getCreditCardCode() {
        return code;
    }

    public int getCreditCardDrawable() {
        return drawable;
    }

    public int getCreditCardDrawableAdd(){
        return drawableAdd;
    }

}
