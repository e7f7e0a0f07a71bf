/*
 * Supplies an API host; HostConfig loads an implementation by reflection.
 */
package com.belvalin.host.config;

/**
 * 提供API服务器域名
 */
public interface HostProvider {
    String getHost();
}
