/*
 * Runs when the connect timer expires, reporting a result for the device still pending on the
 * shared ConnectTimer, dequeuing it and clearing the field, so a repeat run does nothing.
 */
package cn.selnorex.bluetooth;

class ConnectTimerTask implements Runnable {
    final ConnectTimer timer;

    ConnectTimerTask(ConnectTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        BluetoothLogger.log.b(ConnectTimer.TAG, "定时器结束了，准备回调结果... selnoRexDevice6E = " + (timer.device != null));
        if (timer.device != null) {
            timer.notifyConnectResult(0, timer.device);
            timer.removeDeviceFromWaitingQueue(timer.device);
            timer.device = null;
        }
    }
}
