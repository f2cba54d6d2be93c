/*
 * Runnable that quits the looper of the given handler when it runs on that handler's queue.
 */
package com.daldato.accessibility;

import android.os.Handler;

class QuitLooperTask implements Runnable {
  final EventDispatcher dispatcher;
  final Handler handler;

  QuitLooperTask(EventDispatcher dispatcher, Handler handler) {
    this.dispatcher = dispatcher;
    this.handler = handler;
  }

  public void run() {
    this.handler.getLooper().quit();
  }
}
