/*
 * Holder of one live-score update. The nested BatsmanScore and BowlerScore rows keep every figure
 * as text.
 */
package com.belvalin.beans.cricket;

import java.util.List;

/**
 * The live score of a match. hasInfo is 1 when the detail fields (score to bowlers) were sent, 0
 * otherwise.
 */
public class CricketScore {
    public String liveId = "";
    public String overNumber = "";
    public String commentary = "";
    public int ballNumber;
    public String timestamp = "";
    public String score = "";
    public String wickets = "";
    public String overRuns = "";
    public String overSummary = "";
    public String battingTeamName = "";
    /**
     * Stored as an int, not a boolean. Only 1 and 0 are described.
     */
    public int hasInfo;
    /**
     * batsmen and bowlers have no default and stay null until assigned, so check them before
     * looping over them.
     */
    public List<BatsmanScore> batsmen;
    public List<BowlerScore> bowlers;

    /**
     * Static nested class, so rows can be created without a CricketScore instance.
     */
    public static class BatsmanScore {
        public String name = "";
        public String runs = "";
        public String balls = "";
    }

    public static class BowlerScore {
        public String name = "";
        public String overs = "";
        public String maidens = "";
        public String runs = "";
        public String wickets = "";
    }
}
