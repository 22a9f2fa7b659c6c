/*
 * Holds the report policy, the online config and the last config time, all unset at construction,
 * plus the key name for storing each.
 */
package com.talmetec.sdk.config;

public final class ConfigStore
{

    private final String lastConfigTimeKey = "last_config_time";
    private final String reportPolicyKey = "report_policy";
    private final String onlineConfigKey = "online_config";
    private ReportPolicy policy;
    private OnlineConfig config;
    private long lastConfigTime;

    public ConfigStore()
    {
        policy = null;
        config = null;
        lastConfigTime = 0L;
    }
}
