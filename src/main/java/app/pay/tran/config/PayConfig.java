package app.pay.tran.config;

import jsbridge.NetConfig;

/** The host app's payment settings, given to TranSdk.init. */
public class PayConfig extends NetConfig {
    public String upukcode;
    public String aspid;
    public String payCategory;
    public String appName;
    public String countryCode;
    public String pinFromVas;

    public static class PayConfigBuilder {
        /**
         * build() returns this one instance every time, so a setter called after build changes
         * configs already handed out.
         */
        private final PayConfig config = new PayConfig();

        /**
         * Fields never set stay null.
         */
        public PayConfigBuilder setUpukcode(String upukcode) {
            config.upukcode = upukcode;
            return this;
        }

        public PayConfigBuilder setAspid(String aspid) {
            config.aspid = aspid;
            return this;
        }

        public PayConfigBuilder setPayCategory(String payCategory) {
            config.payCategory = payCategory;
            return this;
        }

        public PayConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public PayConfigBuilder setCountryCode(String countryCode) {
            config.countryCode = countryCode;
            return this;
        }

        public PayConfigBuilder setPinFromVas(String pinFromVas) {
            config.pinFromVas = pinFromVas;
            return this;
        }

        /**
         * Does not copy the config and checks no field.
         */
        public PayConfig build() {
            return config;
        }
    }
}
