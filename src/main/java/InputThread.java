/*
 * Reads requests from standard input into the main wait queue and counts each person request with
 * Inserter. When input ends it blocks in checkEnd until no passenger is outstanding, and only then
 * marks the wait queue ended.
 */
import com.caldazo.elevator3.ElevatorInput;
import com.caldazo.elevator3.PersonRequest;
import com.caldazo.elevator3.Request;

import java.io.IOException;

public class InputThread implements Runnable {
    private WaitQueue waitQueue;

    InputThread(WaitQueue waitQueue) {
        this.waitQueue = waitQueue;
    }

    @Override
    public void run() {
        ElevatorInput elevatorInput = new ElevatorInput(System.in);
        while (true) {
            Request request = elevatorInput.nextRequest(); //可能为null
            try {
                if (request != null) {
                    try {
                        waitQueue.addRequest(request);
                        if (request instanceof PersonRequest) {
                             Inserter.getInstance().addCount();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Follow-up legs reach the wait queue through Inserter after input has ended,
                    // so marking it ended sooner could let the Dispatcher stop with legs still
                    // pending.
                    Inserter.getInstance().checkEnd();
                    waitQueue.setEnd(true);
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            elevatorInput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
