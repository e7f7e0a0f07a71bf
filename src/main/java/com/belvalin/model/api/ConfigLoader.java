package com.belvalin.model.api;

import android.content.Context;

import com.android.volley.Request;
import com.belvalin.AppContext;
import com.belvalin.callback.ItemCallback2;
import com.belvalin.config.AbTestManager;
import com.belvalin.config.AppSettings;
import com.belvalin.config.BaseConfig;
import com.belvalin.config.ChannelSettings;
import com.belvalin.config.DeferredConfig;
import com.belvalin.config.ImageCountConfig;
import com.belvalin.config.QuickReadTipsConfig;
import com.belvalin.config.RefreshParamsConfig;
import com.belvalin.config.StartupConfig;
import com.belvalin.config.UpConfig;
import com.belvalin.dialog.manager.DialogManager;
import com.belvalin.host.config.HostConfig;
import com.belvalin.listener.SimpleListener;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.params.ParamsBuilder;
import com.belvalin.network.request.RequestManager;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the app's remote config from the news server: one JSON object that holds each config under
 * its name ({"configs": {"app_settings": {...}, ...}}). Each config gets its own part as JSON text
 * through onConfigLoaded; a config missing from the answer keeps what it had.
 */
public class ConfigLoader {

    /**
     * The remote configs, by the name the server gives each.
     */
    private static Map<String, BaseConfig> configs() {
        Map<String, BaseConfig> configs = new LinkedHashMap<String, BaseConfig>();
        configs.put("app_settings", AppSettings.getInstance());
        configs.put("startup_config", StartupConfig.getInstance());
        configs.put("ab_test_config", AbTestManager.getInstance());
        configs.put("channel_settings", ChannelSettings.getInstance());
        configs.put("deferred_config", DeferredConfig.getInstance());
        configs.put("image-count-config", ImageCountConfig.getInstance());
        configs.put("qr_ls_tips_config", QuickReadTipsConfig.getInstance());
        configs.put("RefreshParamsConfig", RefreshParamsConfig.getInstance());
        configs.put("up_config", UpConfig.getInstance());
        configs.put("dialog_manager", DialogManager.getInstance());
        return configs;
    }

    /**
     * The listener hears onDone once the configs are handed out, or onError with the error's
     * message. The config is the app's first request, sent before the app sets up its services, so
     * the server's host is set up here first.
     */
    public static void load(final SimpleListener listener) {
        Context context = AppContext.getContext();
        HostConfig.init(context);
        String url = RequestManager.buildUrl(HostConfig.urlV1 + "configs", ParamsBuilder.getInstance().build());
        RequestManager.send(Request.Method.GET, url, null, new ItemCallback2<JSONObject>() {
            @Override
            public void onComplete(RequestContext requestContext, JSONObject result) {
                if (result == null) {
                    listener.onError(requestContext.message);
                    return;
                }
                JSONObject parts = result.optJSONObject("configs");
                if (parts != null) {
                    for (Map.Entry<String, BaseConfig> entry : configs().entrySet()) {
                        JSONObject part = parts.optJSONObject(entry.getKey());
                        if (part != null) {
                            entry.getValue().onConfigLoaded(part.toString());
                        }
                    }
                }
                listener.onDone();
            }
        });
    }
}
