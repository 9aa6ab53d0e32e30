package pay.channel.fcweb;

import app.fenvinia.FenviNiaTranProvider;
import app.payment.core.ParamKeys;
import app.transfer.TranPlugin;

/**
 * Registers the FenviNia web channel under its tran type.
 */
public class FcWebChannel extends TranPlugin {

    @Override
    public String getName() {
        return "all";
    }

    @Override
    public void load() {
        // Registers a new provider instance each time load runs.
        plugins.put(ParamKeys.webKey, new FenviNiaTranProvider());
    }
}
