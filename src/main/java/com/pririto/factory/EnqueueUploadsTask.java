package com.pririto.factory;

class EnqueueUploadsTask implements Runnable {

    final CreateService service;

    EnqueueUploadsTask(CreateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The current task's photos are read when this runs, not when it was scheduled.
        this.service.enqueueUploads(this.service.currentTask.items);
    }
}
