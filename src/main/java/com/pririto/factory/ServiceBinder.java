/*
 * Binder handed to bound clients so they can reach the CreateService instance through getService.
 */
package com.pririto.factory;

import android.os.Binder;

/**
 *
 * 服务绑定类
 *
 */
public class ServiceBinder extends Binder {
    final CreateService service;

    public ServiceBinder(CreateService service) {
        this.service = service;
    }

    CreateService getService() {
        return this.service;
    }

}
