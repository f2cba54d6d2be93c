/*
 * Handler that holds its target through a weak reference and passes each message, together with
 * the target, to onMessage. Once the target has been collected, messages are dropped. Subclasses
 * pass in the looper the handler runs on.
 */
package com.daldato.accessibility;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakTargetHandler<T> extends Handler {
  private final WeakReference<T> ref;

  public WeakTargetHandler(T target, Looper looper) {
    super(looper);
    ref = new WeakReference(target);
  }

  public final void handleMessage(Message message) {
    Object target = this.getTarget();
    if (target != null) {
      this.onMessage(message, (T) target);
    }
  }

  protected T getTarget() {
    return (T) ref.get();
  }

  protected abstract void onMessage(Message message, T target);
}
