package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.Switch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the sign-in SDK's configuration; the stand-in keeps what is set and uses only the
 * context and the list of third-party sign-ins.
 */
public class SapiConfiguration {
    public final Context context;
    public final List<FastLoginFeature> fastLoginFeatureList = new ArrayList<FastLoginFeature>();

    private SapiConfiguration(Context context) {
        this.context = context;
    }

    public interface FirstLaunchListener {
        void onReceivedAccount();
    }

    public static class SmsLoginConfig {
        public SmsLoginConfig(Switch smsLogin, Switch voiceCode, Switch smsFirst) {
        }
    }

    public static class Builder {
        private final SapiConfiguration configuration;

        public Builder(Context context) {
            configuration = new SapiConfiguration(context);
        }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            return this;
        }

        public Builder fastLoginSupport(FastLoginFeature... features) {
            configuration.fastLoginFeatureList.addAll(Arrays.asList(features));
            return this;
        }

        public Builder setRuntimeEnvironment(Domain domain) {
            return this;
        }

        public Builder setSocialBindType(BindType bindType) {
            return this;
        }

        public Builder loginShareStrategy(LoginShareStrategy strategy) {
            return this;
        }

        public Builder setFirstLaunchListener(FirstLaunchListener listener) {
            return this;
        }

        public Builder smsLoginConfig(SmsLoginConfig config) {
            return this;
        }

        public Builder skin(String cssUrl) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SapiConfiguration build() {
            return configuration;
        }
    }
}
