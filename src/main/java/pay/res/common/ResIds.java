package pay.res.common;

import app.tran.R;

/** View ids of the payment screens. */
public final class ResIds {
    /**
     * Values come from app.tran.R, not from this package's R.
     */
    public static final int back_ic = R.id.back_ic;
    public static final int webViewProgressBar = R.id.webViewProgressBar;
    public static final int webView = R.id.webView;
}
