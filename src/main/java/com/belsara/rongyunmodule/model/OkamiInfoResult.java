/*
 * Reads a profile from data.okami.manito and a skill list from data.okami.skills. Each level is
 * skipped when it is missing, and missing fields read as 0 or an empty string.
 */
package com.belsara.rongyunmodule.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkamiInfoResult extends BaseResult {
    public String okami_id;
    public String nickname;
    public String header_img;

    /**
     * Inner (non-static) class, so each Skill is created through an enclosing OkamiInfoResult, as
     * parseJson does.
     */
    public class Skill {
        public int skill_id;
        public String skills_name;
        public int gid;
        public int amount;
        public int type;
        public String home_logo;

    }

    /**
     * Starts empty, so callers get an empty list rather than null when there are no skills.
     */
    public List<Skill> skills = new ArrayList<>();

    @Override
    public void parseJson(JSONObject jsonObject) {
        // The base parse accepts null, but the next line needs a non-null jsonObject.
        super.parseJson(jsonObject);

        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            JSONObject okami = data.optJSONObject("okami");
            if (okami != null) {
                JSONObject manito = okami.optJSONObject("manito");
                if (manito != null) {
                    okami_id = manito.optString("okami_id");
                    nickname = manito.optString("nickname");
                    header_img = manito.optString("header_img");
                }
                JSONArray skillArray = okami.optJSONArray("skills");
                if (skillArray != null) {
                    for (int i = 0; i < skillArray.length(); i++) {
                        // Array entries that are not JSON objects are skipped.
                        JSONObject skillobj = skillArray.optJSONObject(i);
                        if (skillobj != null) {
                            Skill skill = new Skill();
                            skill.skill_id = skillobj.optInt("skill_id");
                            skill.skills_name = skillobj.optString("skills_name");
                            skill.gid = skillobj.optInt("gid");
                            skill.amount = skillobj.optInt("amount");
                            skill.type = skillobj.optInt("type");
                            skill.home_logo = skillobj.optString("home_logo");
                            // Appends without clearing first, so parsing into the same instance
                            // twice repeats the skills.
                            skills.add(skill);
                        }
                    }

                }
            }

        }
    }
}
