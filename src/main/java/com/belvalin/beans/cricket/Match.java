/*
 * Plain match holder. team1 and team2 start null, while every string field starts as "".
 */
package com.belvalin.beans.cricket;

/**
 * A cricket match card. Times are the server's text; venue is "name, location".
 */
public class Match {
    public String id = "";
    public String startTime = "";
    public String endTime = "";
    public String expEndTime = "";
    public String state = "";
    public String status = "";
    public Team team1;
    public Team team2;
    public String venue = "";
    public String videoUrl = "";
}
