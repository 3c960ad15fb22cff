package com.pririto.factory;

/**
 * Runs the service's result polling on its own thread, off the main thread.
 */
class ServiceUpdateThread extends Thread {

    final CreateService service;

    ServiceUpdateThread(CreateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.pollResults();
        service.database.releaseReference();
    }
}
