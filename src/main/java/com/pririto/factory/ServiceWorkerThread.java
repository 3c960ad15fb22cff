/*
 * Thread running the service's worker loop, then releasing its reference on the service's database
 * once the loop returns.
 */
package com.pririto.factory;

class ServiceWorkerThread extends Thread {

    final CreateService service;

    ServiceWorkerThread(CreateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.runWorkerLoop();
        service.database.releaseReference();
    }
}
