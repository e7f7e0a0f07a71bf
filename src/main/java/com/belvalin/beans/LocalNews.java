/*
 * Plain holder filled field by field. Numbers start at 0 and strings at "" until set.
 */
package com.belvalin.beans;

/**
 * The weather shown in the local news header. updateTime is in epoch seconds; temperatures are in
 * degrees Celsius.
 */
public class LocalNews {
    public long updateTime;
    public int currentTemp;
    public int highTemp;
    public int lowTemp;
    public String descriptionKey = "";
    public String iconCode = "";
    public String url = "";
}
