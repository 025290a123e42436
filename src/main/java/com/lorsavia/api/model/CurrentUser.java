/*
 * Extends the user model with an auth token and email, which Gson reads and writes under the keys
 * token and email. The nested Builder copies an existing CurrentUser, lets the token and email be
 * replaced, and builds a fresh CurrentUser from the copied fields.
 */
package com.lorsavia.api.model;

import com.google.gson.annotations.SerializedName;

public class CurrentUser extends User {
  @SerializedName("token")
  private String mAuthToken;
  @SerializedName("email")
  private String mEmail;

  public CurrentUser(long id, String username, int levelsCreated, String email, String authToken) {
    super(id, username, levelsCreated);
    mEmail = email;
    mAuthToken = authToken;
  }

  public String getAuthToken() {
    return mAuthToken;
  }

  public String getEmail() {
    return mEmail;
  }

  public static class Builder extends User.Builder {
    private String mAuthToken;
    private String mEmail;

    public Builder(CurrentUser currentUser) {
      super(currentUser);
      mAuthToken = currentUser.mAuthToken;
      mEmail = currentUser.mEmail;
    }

    public void setAuthToken(String authToken) {
      mAuthToken = authToken;
    }

    public void setEmail(String email) {
      mEmail = email;
    }

    @Override
    public CurrentUser build() {
      // Combines the id, name and level-pack count inherited from User.Builder with the two fields
      // held here.
      return new CurrentUser(mId, mName, mLevelPacksCreated, mEmail, mAuthToken);
    }
  }

}
