/*
 * Asks the connection listener to retry consuming with the stored lastResult and the delay value
 * given at construction; it waits on nothing itself.
 */
package com.pribevan.mars.billing.cast;

class DelayedConsumeTask implements Runnable {
    final BillingClientManager connection;

    final int delay;

    DelayedConsumeTask(BillingClientManager connection, int delay) {
        this.connection = connection;
        this.delay = delay;
    }

    @Override
    public void run() {
        connection.listener.retryConsume(connection.lastResult, delay);
    }
}
