package pay.res.common;

import app.tran.R;

/** Strings of the payment screens. */
public final class ResStrings {
    /**
     * Values come from app.tran.R, not from this package's R.
     */
    public static final int walts_not_found_tip = R.string.walts_not_found_tip;
}
