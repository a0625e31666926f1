/*
 * A process-wide singleton that carries follow-up legs from elevator threads back into the main
 * wait queue and tracks when all work is done. Its run thread moves queued legs in arrival order
 * until the elevator count falls to 0. count and end track outstanding passengers for
 * InputThread's checkEnd, and elevatorCount tracks live elevators. The nextRequests list is the
 * lock and monitor for end, elevatorCount and the legs themselves.
 */
import com.caldazo.elevator3.PersonRequest;

import java.util.ArrayList;

public class Inserter implements Runnable {
    private volatile static Inserter inserter;
    private Integer count;
    private int elevatorCount;
    private final ArrayList<PersonRequest> nextRequests; //待插入
    private WaitQueue mainWaitQueue;  //自带锁
    private final Object countLock = new Object();
    private boolean end;

    public Inserter(WaitQueue theMainWaitQueue) {
        this.count = 0;
        // No passenger is outstanding yet, so checkEnd need not wait.
        this.end = true;
        // Starts at 5; each added horizontal elevator raises it and each exiting horizontal
        // elevator thread lowers it.
        this.elevatorCount = 5;
        this.nextRequests = new ArrayList<>(100);
        this.mainWaitQueue = theMainWaitQueue;
    }

    /**
     * Must run before the no-argument getInstance, which returns null until then; the volatile
     * field lets the double-checked creation publish a fully built object.
     */
    public static Inserter getInstance(WaitQueue waitQueue) {
        if (inserter == null) {
            synchronized (Inserter.class) {
                if (inserter == null) {
                    inserter = new Inserter(waitQueue);
                }
            }
        }
        return inserter;
    }

    public static Inserter getInstance() {
        return inserter;
    }

    @Override
    public void run() {
        while (elevatorCount > 0) {   //关闭逻辑
            synchronized (nextRequests) {
                // The elevator count is checked after each wakeup, so the thread can return while
                // the list is still empty.
                while (nextRequests.isEmpty()) {
                    try {
                        nextRequests.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (elevatorCount <= 0) { return; }
                }
                PersonRequest request = nextRequests.remove(0);
                // The hand-off happens under the list lock, so addNextRequest blocks until it
                // finishes.
                this.mainWaitQueue.addNextRequest(request);
            }
        }
    }

    public void setEnd(boolean end) {
        synchronized (nextRequests) {
            this.end = end;
            nextRequests.notifyAll();
        }
    }

    public void checkEnd() throws InterruptedException {
        synchronized (nextRequests) {
            // The loop keeps a wakeup from addNextRequest or the elevator counters from releasing
            // the wait early.
            while (!end) {
                nextRequests.wait();
            }
        }
    }

    /**
     * Never drops below 0; reaching 0 sets end, releasing checkEnd, and addCount clears it again,
     * so end holds exactly while the count is 0.
     * Takes countLock and then the nextRequests lock.
     */
    public void deCount() {
        synchronized (countLock) {
            if (this.count > 0) {
                this.count--;
            }
            countLock.notifyAll();
            if (this.count == 0) {
                setEnd(true);
            }
        }
    }

    public void addCount() {
        synchronized (countLock) {
            // Clearing end makes checkEnd block while this passenger is outstanding; the lock
            // order is the same as in deCount.
            this.count++;
            setEnd(false);
        }
    }

    public void addElevatorCount() {
        synchronized (nextRequests) {
            elevatorCount++;
            nextRequests.notifyAll();
        }
    }

    public void DeElevatorCount() {
        synchronized (nextRequests) {
            elevatorCount--;
            nextRequests.notifyAll();
        }
    }

    public int getCount() {
        synchronized (countLock) {
            return this.count;
        }
    }

    public void addNextRequest(PersonRequest request) {
        synchronized (nextRequests) {
            nextRequests.add(request);
            nextRequests.notifyAll(); //唤醒Inserter
        }
    }

}
