/*
 * Runs the tasks queued in the owner's list c on the current thread at default priority, taking
 * index 0 each time and skipping null entries. When the list is empty or a task throws, it calls
 * b_2.access$5400 on the owner.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.os.Process;

final class TaskRunner implements Runnable {
    final b_2 owner;

    TaskRunner(b_2 b_2) {
        this.owner = b_2;
    }

    @Override
    public final void run() {
        try {
            Process.setThreadPriority(0);
            while (!this.owner.c.isEmpty()) {
                Runnable runnable = (Runnable) this.owner.c.get(0);
                this.owner.c.remove(0);
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
        } finally {
            b_2.access$5400(this.owner);
        }
    }
}
