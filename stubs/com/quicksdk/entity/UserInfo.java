// Stand-in for the aggregator SDK's UserInfo, which is not available here.
package com.quicksdk.entity;

/**
 * A logged-in channel user. realName is "1" for a real-named adult account; extra carries the
 * age in years as text after the server check.
 */
public class UserInfo {

    private String UID;
    private String userName;
    private String token;
    private String age;
    private String realName;
    private String extra;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
