/*
 * Builds a CricketScore from one live ball-by-ball JSON update. The top-level keys are always
 * read. The nested "full_info" object, when present and not empty, adds the score line and the
 * batsman and bowler tables and sets hasInfo to 1; otherwise hasInfo is 0. A JSONException raised
 * while reading the tables is printed, and the partly filled score is still returned.
 */
package com.belvalin.json.news;

import com.belvalin.beans.cricket.CricketScore;
import com.belvalin.beans.cricket.CricketScore.BatsmanScore;
import com.belvalin.beans.cricket.CricketScore.BowlerScore;
import com.belvalin.data.json.Converter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CricketScoreParser implements Converter<CricketScore, JSONObject> {

    @Override
    public CricketScore parse(JSONObject json) {
        CricketScore score = new CricketScore();
        score.liveId = json.optString("liveId", "");
        score.overNumber = json.optString("o_no", "");
        score.commentary = json.optString("comm", "");
        score.ballNumber = json.optInt("b_no", 0);
        score.timestamp = json.optString("timestamp", "");

        try {
            JSONObject fullInfo = json.optJSONObject("full_info");
            // Comparing the serialised form with "{}" treats an empty object like a missing one,
            // so hasInfo 0 covers both cases.
            if (fullInfo != null && !"{}".equals(fullInfo.toString())) {
                // The timestamp inside full_info replaces the top-level one read above, and a
                // missing inner key overwrites it with "".
                score.timestamp = fullInfo.optString("timestamp", "");
                score.score = fullInfo.optString("score", "");
                score.wickets = fullInfo.optString("wkts", "");
                score.overRuns = fullInfo.optString("o_runs", "");
                score.overSummary = fullInfo.optString("o_summary", "");
                score.battingTeamName = fullInfo.optString("bt_tm_name", "");
                score.hasInfo = 1;

                // batsmen is created whenever full_info has content, so it is an empty list rather
                // than null when no batsman key is sent. bowlers, by contrast, is only created
                // when the bowler key exists.
                score.batsmen = new ArrayList<>();
                if (fullInfo.has("batsman")) {
                    // getJSONArray throws when the value is not an array, and getJSONObject throws
                    // for an element that is not an object. Either one jumps to the catch, leaving
                    // the remaining batsmen and the whole bowler table unread.
                    JSONArray batArr = fullInfo.getJSONArray("batsman");
                    if (batArr != null && batArr.length() > 0) {
                        for (int i = 0; i < batArr.length(); i++) {
                            JSONObject batInfo = batArr.getJSONObject(i);
                            BatsmanScore bat = new BatsmanScore();
                            bat.name = batInfo.optString("name", "");
                            bat.runs = batInfo.optString("r", "");
                            bat.balls = batInfo.optString("b", "");
                            score.batsmen.add(bat);
                        }
                    }
                }

                if (fullInfo.has("bowler")) {
                    score.bowlers = new ArrayList<>();
                    JSONArray bowlArr = fullInfo.getJSONArray("bowler");
                    if (bowlArr != null && bowlArr.length() > 0) {
                        for (int i = 0; i < bowlArr.length(); i++) {
                            // A non-object element throws here, so bowlers keeps only the entries
                            // added before it.
                            JSONObject bowlInfo = bowlArr.getJSONObject(i);
                            BowlerScore bowl = new BowlerScore();
                            bowl.name = bowlInfo.optString("name", "");
                            bowl.overs = bowlInfo.optString("o", "");
                            bowl.maidens = bowlInfo.optString("m", "");
                            bowl.runs = bowlInfo.optString("r", "");
                            bowl.wickets = bowlInfo.optString("w", "");
                            score.bowlers.add(bowl);
                        }
                    }
                }
            } else {
                score.hasInfo = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return score;
    }
}
