package pay.res.common;

import app.tran.R;

/** Layouts of the payment screens. */
public final class ResLayouts {
    /**
     * Values come from app.tran.R, not from this package's R.
     */
    public static final int tran_activity_web = R.layout.tran_activity_web;
}
