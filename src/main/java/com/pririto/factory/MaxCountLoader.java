/*
 * Fetches the picture limit for the logged-in user and stores it in activity.maxSelect, capped at
 * defaultMaxSelect.
 */
package com.pririto.factory;

import com.pririto.util.QuotaInfo;
import com.pririto.util.StringUtils;

/**
 * 获取最大照片限制次数的任务
 */
class MaxCountLoader implements Runnable {
    final CreateSelectAssetActivity activity;

     MaxCountLoader(CreateSelectAssetActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            QuotaInfo appLimit = activity.app.getAppLimit(activity.app.getLoginUid(), "", false);
            // A null quota or an empty limit leaves maxSelect as it was. A non-numeric limit
            // throws NumberFormatException, which is printed, with the same effect.
            if(appLimit!=null && !StringUtils.isEmpty(appLimit.getPicLimit())){
                this.activity.maxSelect = Integer.parseInt(appLimit.getPicLimit());
                
                if(this.activity.maxSelect>CreateSelectAssetActivity.defaultMaxSelect){
                	this.activity.maxSelect = CreateSelectAssetActivity.defaultMaxSelect;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
