/*
 * Runs queued callbacks one at a time. A task stays running until someone calls onTaskDone, and
 * run() returning does not end it. A task that throws is logged and counted as done. A separate
 * timestamp backs isThrottled.
 */
package com.mibetro.midrive.base.service;

import java.util.ArrayList;
import java.util.List;

import functions.PreparedCallback;

/**
 * Runs queued tasks one at a time.
 */
@Deprecated
public class TaskQueue {

    private List<PreparedCallback> tasks = new ArrayList<>();
    private int running = 0;

    private void runNext(){
        if(running>0||tasks.size()<=0)return;
        PreparedCallback cb = tasks.remove(0);
        // Null entries are skipped by recursing to the next task.
        if(cb == null)runNext();
        else { running++;
            try {
                cb.run();
            }catch(Exception e){
                e.printStackTrace();
                // Ending the task here keeps one failing callback from blocking the queue forever.
                onTaskDone();
            }
        }
    }

    public void enqueue(PreparedCallback cb) {
        tasks.add(cb);
        runNext();
    }

    public void onTaskDone(){
        // Must be called exactly once per started task; extra calls push running below zero.
        running--;
        runNext();
    }

    private long lastTimestamp;

    // true once more than a second has passed since the last timestamp
    public boolean isThrottled(){
        long timestamp = System.currentTimeMillis();
        // isThrottled never updates the timestamp, so callers must call setLastTimestamp
        // themselves. With last set to 10000, a time of 11001 gives true and 11000 gives false.
        return timestamp - lastTimestamp > (long) (1000);
    }

    public void removeTask(PreparedCallback cb) {
        tasks.remove(cb);
    }

    public void setLastTimestamp(long last) {
        lastTimestamp = last;
    }
}
