/*
 * Plain holder filled by AttributionInfoProvider. Both fields are "" when nothing was stored.
 */
package com.belvalin.attribution;

/**
 * Where the install came from: the campaign and the media source (pid).
 */
public class AttributionInfo {
    public String campaign;
    public String pid;
}
