/*
 * Flattens a logged-in user's record into string properties under user.* keys. Optional fields
 * that are empty are stored as an empty string, the user.pwd value is encrypted, and the
 * application's current logged-in flag is recorded.
 */
package com.pririto.factory;

import com.pririto.util.DesCrypto;
import com.pririto.util.StringUtils;
import com.pririto.util.UserInfo2;

import java.util.Properties;

class UserProperties extends Properties {

    /**
     * Key passed to DesCrypto for the user.pwd entry.
     */
    static final String PWD_KEY = "YOUR_ENCRYPTION_KEY";

    final BaseApplication application;

    UserProperties(BaseApplication application, UserInfo2 userInfo) {
        this.application = application;
        this.setProperty("user.uid", userInfo.getId());
        // Properties is a Hashtable and throws on a null value. Fields that StringUtils reports
        // empty are therefore stored as an empty string, while uid and name are set as returned.
        this.setProperty("user.partnerUid", StringUtils.isEmpty(userInfo.getPhotoLarge()) ? "" : userInfo.getPhotoLarge());
        this.setProperty("user.partnerType", StringUtils.isEmpty(userInfo.getState()) ? "" : userInfo.getState());
        this.setProperty("user.partnerAccessToken", StringUtils.isEmpty(userInfo.getPhoto()) ? "" : userInfo.getPhoto());
        this.setProperty("user.partnerExpiresIn", StringUtils.isEmpty(userInfo.getPhotoSmall()) ? "" : userInfo.getPhotoSmall());
        this.setProperty("user.name", userInfo.getNiname());
        this.setProperty("user.account", StringUtils.isEmpty(userInfo.getTag()) ? "" : userInfo.getTag());
        // The mobile value is encrypted under PWD_KEY and stored as user.pwd; an empty one stays
        // empty rather than being encrypted.
        this.setProperty("user.pwd", StringUtils.isEmpty(userInfo.getMobile()) ? "" : DesCrypto.encrypt(PWD_KEY, userInfo.getMobile()));
        this.setProperty("user.isRememberMe", String.valueOf(userInfo.isChecked()));
        this.setProperty("user.isLogin", String.valueOf(application.loggedIn));
    }
}
