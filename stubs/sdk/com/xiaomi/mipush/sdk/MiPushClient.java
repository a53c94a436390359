// Stand-in for the Xiaomi MiPush SDK (push service; not served): keeps the alias and topics.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class MiPushClient {
    public static String alias;
    public static final Set<String> topics = new HashSet<String>();

    public static String appId;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushClient.appId = appId;
    }

    /**
     * Unlike MiPush, which registers the alias with its push server, this stub only stores it.
     */
    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.alias = alias;
    }

    public static void unsetAlias(Context context, String alias, String category) {
        if (alias != null && alias.equals(MiPushClient.alias)) MiPushClient.alias = null;
    }

    public static void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
    }
}
