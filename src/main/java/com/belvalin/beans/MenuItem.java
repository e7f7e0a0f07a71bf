/*
 * Drawer row holding its text and a drawable resource id. An iconResId of 0 is Android's "no
 * resource" value.
 */
package com.belvalin.beans;

/**
 * One row of the drawer menu.
 */
public class MenuItem {
    public String title = "";
    public int iconResId;
}
