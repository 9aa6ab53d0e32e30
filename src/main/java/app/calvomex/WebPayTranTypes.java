/*
 * Registers a WebPayProvider in the inherited plugins map under the tran type key "webpay", and
 * reports its name as "all".
 */
package app.calvomex;

import app.transfer.TranPlugin;
import webpay.tran.WebPayProvider;

public class WebPayTranTypes extends TranPlugin {

    @Override
    public String getName() {
        return "all";
    }

    @Override
    public void load() {
        plugins.put("webpay", new WebPayProvider());
    }
}
