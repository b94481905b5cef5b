/*
 * Stand-in for the com.g.is report SDK's user record: read from the user JSON that the game hands the app
 * (keys isTravel, userId, gender, createTime).
 */
package com.g.is;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private boolean isTravel;
    private String userId;
    private String gender;
    private String createTime;

    /** The user in the JSON text, or null when there is none or it can't be read. */
    public static UserInfo fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            UserInfo info = new UserInfo();
            info.isTravel = object.optBoolean("isTravel");
            info.userId = object.optString("userId");
            info.gender = object.optString("gender");
            info.createTime = object.optString("createTime");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean getIsTravel() {
        return isTravel;
    }

    public String getUserId() {
        return userId;
    }

    public String getGender() {
        return gender;
    }

    public String getCreateTime() {
        return createTime;
    }
}
