package com.talmetec.sdk.config;

/**
 * The online configuration kept by ConfigStore (stored under "online_config").
 */
public final class OnlineConfig
{
}
