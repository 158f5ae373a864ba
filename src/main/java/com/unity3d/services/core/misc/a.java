/*
 * Hands a queue's items to a listener, one item per timer callback. The constructor builds the
 * timer from the factory with the interval and the queue's current size, and wires its callback to
 * c(). a(listener) stores the listener and starts the timer through d(). Once the queue is empty,
 * e() releases the timer and drops the listener.
 */
package com.unity3d.services.core.misc;

import java.util.Queue;
import java.util.concurrent.Executors;

// Hands the queued items to a listener one by one, on each tick of a timer
public class a<T> {
    Queue<T> b;
    com.unity3d.services.core.timer.d a;
    private b<T> c;

    public a(Queue<T> queue, Integer interval, com.unity3d.services.core.timer.e timerFactory) {
        this.b = queue;

        a = timerFactory.a(interval, queue.size(), new com.unity3d.services.core.timer.f() {
            @Override
            public void a() {
                a.this.c();
            }
        });
    }

    private void b() {
        if (a != null) {
            a.a();
            // Clearing the field means a later a(listener) is ignored, so the object cannot be
            // restarted.
            a = null;
        }
    }

    private void d() {
        if (a != null) {
            a.a(Executors.newSingleThreadScheduledExecutor());
        }
    }

    public void c() {
        // Nothing is removed while no listener is set.
        if(c != null) c.a(b.remove());

        if(b.size() <= 0) {
            this.e();
        }
    }

    public void e() {
        b();
        c = null;
    }

    public void a(b<T> listener) {

        // The call is ignored when the queue is empty, the timer has been released or the listener
        // is null.
        if(b != null && b.size() > 0 && a != null && listener != null) {
            this.c = listener;
            d();
        }

    }

    public boolean a() {
        return b.isEmpty();
    }
}
