package com.talmetec.sdk.config;

/**
 * The report policy kept by ConfigStore (stored under "report_policy").
 */
public final class ReportPolicy
{
}
