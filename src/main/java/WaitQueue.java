/*
 * A shared blocking queue of raw input requests. It has the same wait-once, null-on-empty
 * behaviour when drained through getOneRequest.
 */
import com.caldazo.elevator3.PersonRequest;
import com.caldazo.elevator3.Request;

import java.util.ArrayList;

public class WaitQueue {
    private ArrayList<Request> requests;

    private boolean isEnd;

    public WaitQueue() {
        requests = new ArrayList<>(100);
        isEnd = false;
    }

    public synchronized Request getOneRequest() throws InterruptedException {
        if (requests.isEmpty() && !isEnd) {
            wait();
        }
        if (requests.isEmpty()) {
            return null;
        }
        Request request = requests.remove(0);
        notifyAll();
        return request;
    }

    public synchronized void addNextRequest(PersonRequest request) {
        if (request != null) {
            // Follow-on legs go to the front so they are served before newer input. A null leg
            // only wakes waiting threads.
            requests.add(0, request);
        }
        notifyAll();
    }

    public synchronized void addRequest(Request request) throws InterruptedException {
        requests.add(request);
        notifyAll();
    }

    public synchronized void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
        notifyAll();
    }

    public synchronized boolean isEnd() {
        notifyAll();
        // End also needs Inserter's count to be zero, so ending the input alone does not end this
        // queue.
        return Inserter.getInstance().getCount() == 0 && isEnd && isEmpty();
    }

    public synchronized boolean isEmpty() {
        notifyAll();
        return requests.isEmpty();
    }
}
