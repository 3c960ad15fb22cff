/*
 * Thread that runs the service's result polling and, once that returns, releases its reference on
 * the service's database.
 */
package com.pririto.factory;

class ServicePollThread extends Thread {

    final CreateService service;

    ServicePollThread(CreateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.pollResults();
        service.database.releaseReference();
    }
}
