package com.pririto.factory;

import com.pririto.util.DesCrypto;
import com.pririto.util.StringUtils;
import com.pririto.util.UserInfo2;

import java.util.Properties;

class UserProperties extends Properties {

    static final String PWD_KEY = "YOUR_ENCRYPTION_KEY";

    final BaseApplication application;

    UserProperties(BaseApplication application, UserInfo2 li) {
        this.application = application;
        this.setProperty("user.uid", li.getId());
        this.setProperty("user.partnerUid", StringUtils.isEmpty(li.getPhotoLarge()) ? "" : li.getPhotoLarge());
        this.setProperty("user.partnerType", StringUtils.isEmpty(li.getState()) ? "" : li.getState());
        this.setProperty("user.partnerAccessToken", StringUtils.isEmpty(li.getPhoto()) ? "" : li.getPhoto());
        this.setProperty("user.partnerExpiresIn", StringUtils.isEmpty(li.getPhotoSmall()) ? "" : li.getPhotoSmall());
        this.setProperty("user.name", li.getNiname());
        this.setProperty("user.account", StringUtils.isEmpty(li.getTag()) ? "" : li.getTag());
        this.setProperty("user.pwd", StringUtils.isEmpty(li.getMobile()) ? "" : DesCrypto.encrypt(PWD_KEY, li.getMobile()));
        this.setProperty("user.isRememberMe", String.valueOf(li.isChecked()));
        this.setProperty("user.isLogin", String.valueOf(application.loggedIn));
    }
}
