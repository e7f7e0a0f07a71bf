/*
 * Plain side holder. Every field starts as "", and score keeps the server's line break.
 */
package com.belvalin.beans.cricket;

/**
 * One side of a match. score is the display score, for example "245/6\n(45.2)".
 */
public class Team {
    public String id = "";
    public String name = "";
    public String shortName = "";
    public String score = "";
}
