/*
 * Mutable placement record filled field by field; the strings start empty, adType and count at 0.
 */
package com.belvalin.ad.model;

/**
 * An ad placement: the SDK's placement id, the app's position name for it, the layout style
 * (adType 1, 2, 4, else 3) and how many ads it holds.
 */
public class AdData {
    public String placementId = "";
    public String adPosition = "";
    public int adType;
    public int count;
}
