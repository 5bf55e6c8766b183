/*
 * Debounces page jumps from the scroll bar. Each new target page sends a loading message and an
 * increment event at once, then (re)starts a one-second task on a java.util.Timer. When the delay
 * passes with no newer request, the task dispatches a GoToPageEvent for the latest target and
 * clears the pending state. pageToGo and pageInc are shared by the caller and the timer thread
 * under this object's monitor.
 */
package de.galranex.vip.contentviewer;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.GoToPageEvent;
import de.galranex.vip.contentviewer.event.GoToPageIncrementEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * To slow down paging with the scroll bar.
 */
public class PageBrowseScrollBarTimer {

    private Timer timer;
    private DelayTimerTask delayTimerTask;
    /**
     * pageToGo 0 means no jump is pending; the timer task resets both fields to 0.
     */
    private int pageInc = 0;
    private int pageToGo = 0;
    private int appletKey;
    private AbstractPage ap = null;
    public static boolean debug = true;

    public PageBrowseScrollBarTimer (int appletKey, AbstractPage ap) {
        this.appletKey = appletKey;
        this.ap = ap;
    }

    private int getAppletKey(){
        return appletKey;
    }

    /**
     * A repeat of the pending target is ignored, so it neither resends the message nor restarts
     * the delay; since pageToGo is 0 while idle, a request for page 0 is ignored then.
     */
    public synchronized void delayGoToPage(int pageInc, int pageToGo){

        Log.log("PageBrowseScrollBarTimer:delayGoToPage() pageInc = " + pageInc + ", pageToGo = " + pageToGo + ", this.pageToGo = " + this.pageToGo);

        if (this.pageToGo != pageToGo) {   // make sure pages are different
            this.pageInc = pageInc;
            this.pageToGo = pageToGo;
            Log.log("PageBrowseScrollBarTimer:delayGoToPage() sends Use Message about loading data...");
            UserMessageEvent event = 
                new UserMessageEvent(this,
                CoViMessage.getString("&M#LOAD_DATA"),
                    1);
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), event);

            delayExec(1000);
        }
    }

    public void delayExec(int millisec) {

        Log.log("PageBrowseScrollBarTimer:delayExec("+millisec+")");
        if (timer==null) {
            Log.log("PageBrowseScrollBarTimer:delayExec() create new timer");
            timer = new Timer();
        }
        if (delayTimerTask==null) {
            Log.log("PageBrowseScrollBarTimer:delayExec() create new delay timer task");
            delayTimerTask = new DelayTimerTask();
        }
        // A task scheduled in the future has not run yet; it is cancelled and replaced so the
        // delay restarts from now. Requests at t=0 and t=400 ms leave one jump at t=1400 ms.
        // Otherwise a fresh task is created, since a TimerTask can be scheduled only once.
        long scheduledExecutionTime = 0;
        try {
            scheduledExecutionTime = delayTimerTask.scheduledExecutionTime();
        } catch (Exception e) {
            Log.log("PageBrowseScrollBarTimer:delayExec() scheduledExecutionTime maybe undefined err = "+e.getMessage());
        }
        try {
            if (scheduledExecutionTime > System.currentTimeMillis()) {

                delayTimerTask.cancel();
                delayTimerTask = null;
                delayTimerTask = new DelayTimerTask();

                timer.schedule(delayTimerTask, millisec);
                Log.log("PageBrowseScrollBarTimer:delayExec() kill previous task, create new task, update pageNum on status bar, NO JUMP to other page");

                // Both branches send the increment event at once with the pageInc field stored by
                // delayGoToPage.
                CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                    new GoToPageIncrementEvent(this,pageInc,new Boolean(true)));
            } else {
                delayTimerTask = new DelayTimerTask();
                timer.schedule(delayTimerTask, millisec);
                Log.log("PageBrowseScrollBarTimer:delayExec() scheduled new delay task and issue event to update pageNum on status bar");

                CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                    new GoToPageIncrementEvent(this,pageInc,new Boolean(true)));
            }
        } catch (Exception e) {
            Log.log("PageBrowseScrollBarTimer:delayExec() problem with timer task err = "+e.getMessage());
        }

    }

    @Override
    protected void finalize() {
        try {
            delayTimerTask.cancel();
            delayTimerTask = null;
            timer.purge();
            timer = null;
            super.finalize();
        } catch (Throwable t) { }
    }


    public class DelayTimerTask extends TimerTask {

        @Override
        public void run() {

            Log.log("PageBrowseScrollBarTimer::DelayTimerTask:run() issue GO TO PAGE event");

            final int target;
            synchronized (PageBrowseScrollBarTimer.this) {
                target = pageToGo;
            }
            CVEventDispatcher.getInstance().generateAction(getAppletKey(),
                new GoToPageEvent(this,target));
            Log.log("PageBrowseScrollBarTimer::DelayTimerTask:run() after issue GO TO PAGE event");
            // This resets pageToGo on the timer thread unless a new page was requested meanwhile.
            // A later request for the same page is then accepted, since delayGoToPage compares
            // against this value.
            synchronized (PageBrowseScrollBarTimer.this) {
                if (pageToGo == target) {
                    pageToGo=0;
                    pageInc=0;
                }
            }
            // Removes cancelled tasks, such as those replaced in delayExec, from the timer's
            // queue.
            timer.purge();
        }
    }
}
