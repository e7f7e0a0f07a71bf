/*
 * Converts a JSON array of matches into Match objects, reading both teams, the batting and bowling
 * innings from the nested "score" object, and the venue. Each innings score is assigned to team1
 * or team2 by comparing the batting side's id with team1's id. The source array is passed to
 * JsonUtils.release once every element has been read.
 */
package com.belvalin.json.news;

import com.belvalin.beans.cricket.Match;
import com.belvalin.beans.cricket.Team;
import com.belvalin.data.json.Converter;
import com.belvalin.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchListParser implements Converter<List<Match>, JSONArray> {
    @Override
    public List<Match> parse(JSONArray jsonArray) {
        // A null array yields an immutable empty list.
        if (jsonArray == null) {
            return Collections.emptyList();
        }


        List<Match> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            Match item = new Match();
            item.id = json.optString("id");
            item.startTime = json.optString("start_time");
            item.endTime = json.optString("end_time");
            item.expEndTime = json.optString("exp_end_time");
            item.state = json.optString("state");
            item.status = json.optString("status");
            item.team1 = parseTeam(json.optJSONObject("team1"));
            item.team2 = parseTeam(json.optJSONObject("team2"));
            InningsScore batScore = parseInnings(json, "batting");
            InningsScore bowlScore = parseInnings(json, "bowling");

            // When team1 is the batting side it gets the batting score and team2 the bowling
            // score; otherwise the two are swapped. Without a "score" object both teamIds are
            // null, so the else branch runs and both team scores stay null.
            if (item.team1.id.equals(batScore.teamId)) {
                item.team1.score = batScore.score;
                item.team2.score = bowlScore.score;
            } else {
                item.team1.score = bowlScore.score;
                item.team2.score = batScore.score;
            }

            item.venue = formatVenue(json.optJSONObject("venue"));
            item.videoUrl = json.optString("video_url", "");
            list.add(item);
        }
        JsonUtils.release(jsonArray);
        return list;
    }

    private Team parseTeam(JSONObject json) {
        Team team = new Team();
        team.id = json.optString("id");
        team.name = json.optString("name");
        team.shortName = json.optString("s_name");
        return team;
    }

    /**
     * For example, name "Eden Gardens" and location "Kolkata" give "Eden Gardens, Kolkata".
     * Missing keys leave empty parts around ", ", and a missing venue gives "".
     */
    private String formatVenue(JSONObject json) {
        return json == null ? "" : json.optString("name") + ", " + json.optString("location");
    }

    /**
     * Reads score.<key>.score and score.<key>.id. With no score object the returned InningsScore
     * keeps both fields null.
     */
    private InningsScore parseInnings(JSONObject json, String key) {
        InningsScore score = new InningsScore();
        JSONObject scoreJson = json.optJSONObject("score");
        if (scoreJson != null) {
            score.score = addLineBreak(scoreJson.optJSONObject(key).optString("score", ""));
            score.teamId = scoreJson.optJSONObject(key).optString("id", "");
        }
        return score;
    }

    /**
     * Moves the bracketed part of a score onto its own line. For example, "150/3 (20.0)" splits at
     * "(" into "150/3 " and "20.0)" and becomes "150/3 \n(20.0)". Only the first two pieces of the
     * split are joined, and a score without "(" is returned unchanged.
     */
    private String addLineBreak(String score) {
        StringBuilder builder = new StringBuilder();
        if (score.contains("(")) {
            String[] arr = score.split("\\(");
            if (arr != null) {
                score = builder.append(arr[0]).append("\n").append("(").append(arr[1]).toString();
            }
        }
        return score;
    }

    /**
     * Holds the team id and formatted score read for one side of the score object, so parse can
     * match the score to the right team.
     */
    static class InningsScore {
        String teamId;
        String score;
    }
}
