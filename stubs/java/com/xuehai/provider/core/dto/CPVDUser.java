// Stand-in for the device platform's CPVDUser (com.xuehai.provider.core.dto): the account that is
// signed in on the platform, as CPVDUserData hands it to the app.
package com.xuehai.provider.core.dto;

public class CPVDUser {
    private long userId;
    private int schoolId;
    private String schoolName;
    private String accountName;
    private String username;
    private String accessToken;
    private int environment;
    private boolean dynamicCodeLogin;
    private int userType;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /** The person's display name. */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getEnvironment() {
        return environment;
    }

    public boolean isDynamicCodeLogin() {
        return dynamicCodeLogin;
    }

    /** The account's role; 4 is a teacher. */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
