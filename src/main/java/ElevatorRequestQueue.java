/*
 * Per-elevator request queue shared by its building's dispatch thread, which adds requests, and
 * the elevator's own thread, which waits for and takes them; every method locks the instance. A
 * second map parks each passenger's follow-up leg under the person id until that passenger gets
 * out.
 */
import com.caldazo.elevator3.PersonRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class ElevatorRequestQueue {
    //多线程调用

    //synchronized可重入，run中无需执行一个方法锁一次
    private final int elevatorId;
    private ArrayList<PersonRequest> requests;
    private HashMap<Integer, PersonRequest> nextRequests;
    private boolean isEnd;

    ElevatorRequestQueue(int id) {
        elevatorId = id;
        requests = new ArrayList<>();
        isEnd = false;
        nextRequests = new HashMap<>();
    }

    public synchronized void addRequest(PersonRequest personRequest) {
        requests.add(personRequest);
        notifyAll();
    }

    public synchronized void addNextRequest(PersonRequest request) {
        if (request != null) {
            nextRequests.put(request.getPersonId(), request);
        }
    }

    public synchronized PersonRequest getNextRequest(int id) {
        if (nextRequests.containsKey(id) && nextRequests.get(id) != null) {
            return nextRequests.remove(id);
        }
        return null;
    }

    public synchronized boolean isEnd() {
        return isEnd;
    }

    public synchronized void setEnd(boolean end) {
        isEnd = end;
        notifyAll();
    }

    public synchronized int getSize() {
        return requests.size();
    }

    /**
     * Returns the live list itself; callers that iterate it hold this object's lock, as
     * HorizontalElevator does.
     */
    public synchronized ArrayList<PersonRequest> getRequests() {
        return requests;
    }

    /**
     * Waits at most once and only when empty, and returns on any notifyAll (a new request or
     * setEnd), so callers check the size again afterwards.
     */
    public synchronized void pose() throws InterruptedException {
        if (getSize() == 0) {
            wait();
        }
    }
}
