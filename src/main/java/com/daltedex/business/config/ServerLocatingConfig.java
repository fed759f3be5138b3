package com.daltedex.business.config;

/**
 * What the server locator is set up with: the host comes from the host setting (utils.HostConfig).
 */
public class ServerLocatingConfig {
}
