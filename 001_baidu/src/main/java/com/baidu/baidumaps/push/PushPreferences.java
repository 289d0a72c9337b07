/*
 * Process-wide holder for the user's push switch and first-push flag, both kept in "map_pref" and
 * both true by default. Turning push on or off is saved and at once starts or stops the push
 * service. registerCommandHandler hooks one PushCommandHandler to cloud "push" commands.
 */
package com.baidu.baidumaps.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapframework.common.cloud.CloudConfigManager;

public class PushPreferences {
    public Context context;
    private static PushPreferences instance;
    private PushCommandHandler commandHandler = new PushCommandHandler();

    private PushPreferences(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the single instance; the context from the first call is kept and contexts
     * passed later are ignored.
     */
    public static PushPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new PushPreferences(context);
        }
        return instance;
    }

    public boolean isPushEnabled() {
        SharedPreferences sp = context
                .getSharedPreferences("map_pref", Context.MODE_PRIVATE);
        return sp.getBoolean("push_enabled", true);
    }

    /**
     * The flag is committed before the service is started or stopped, so a later refreshPushState
     * reads the new value.
     */
    public void setPushEnabled(boolean enabled) {
        SharedPreferences sp = context
                .getSharedPreferences("map_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("push_enabled", enabled);
        editor.commit();

        if (enabled) {
            PushServiceManager.getInstance(context).start();
        } else {
            PushServiceManager.getInstance(context).stop();
        }
    }

    public boolean isFirstPush() {
        SharedPreferences sp = context
                .getSharedPreferences("map_pref", Context.MODE_PRIVATE);
        return sp.getBoolean("first_push", true);
    }

    public void setFirstPush(boolean isFirst) {
        SharedPreferences sp = context
                .getSharedPreferences("map_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("first_push", isFirst);
        editor.commit();
    }

    public void registerCommandHandler() {
        CloudConfigManager.getInstance().registerListener("push", commandHandler);
    }

}
