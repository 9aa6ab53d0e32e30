package app.fenvinia;

import android.content.Context;

import com.renvero.fenvinia.network.FenviNiaOdrResponse;

import app.core.net.BaseOdrRequest;
import app.core.net.OdrRequestParams;

public class FenviNiaOdrRequest extends BaseOdrRequest {

    public FenviNiaOdrRequest(Context context, OdrRequestParams params, String api) {
        super(context, params, api);
    }

    @Override
    protected Class<?> responseType() {
        // FenviNiaTranImpl casts the reply to this type, so the two must stay in step.
        return FenviNiaOdrResponse.class;
    }
}
