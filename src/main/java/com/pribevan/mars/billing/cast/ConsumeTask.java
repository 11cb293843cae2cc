/*
 * Asks the connection listener to retry consuming, passing the stored lastResult and a fixed value
 * of 1.
 */
package com.pribevan.mars.billing.cast;

class ConsumeTask implements Runnable {
    final BillingClientManager connection;

    ConsumeTask(BillingClientManager connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.listener.retryConsume(connection.lastResult, 1);
    }
}
