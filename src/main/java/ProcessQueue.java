/*
 * Holds a building's pending person requests in arrival order, plus each person's follow-on leg
 * keyed by person id, all guarded by the object lock. getOneRequest blocks until a request arrives
 * or the queue is ended, and it returns null if it wakes with nothing queued.
 */
import com.caldazo.elevator3.PersonRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class ProcessQueue {
    private ArrayList<PersonRequest> requests;
    private HashMap<Integer, PersonRequest> nextRequests;
    private boolean isEnd;
    public ProcessQueue(){
        requests = new ArrayList<>(100);
        nextRequests = new HashMap<>(100);
        isEnd = false;
    }

    public synchronized PersonRequest getOneRequest() throws InterruptedException {
        // This waits only once, so a wake from setEnd or another notify with nothing queued yields
        // null for the caller to retry.
        if(requests.isEmpty() && !isEnd){
            wait();
        }
        if(requests.isEmpty()){
            return null;
        }
        PersonRequest request = poll();
        notifyAll();
        return request;
    }
    public synchronized PersonRequest getNextRequest(int id){
        if(!nextRequests.containsKey(id)){
            return null;
        }
        return nextRequests.remove(id);
    }

    private PersonRequest poll() {
        PersonRequest request = requests.get(0);
        requests.remove(0);
        return request;
    }

    public synchronized void addRequest(PersonRequest request) {
        requests.add(request);
        notifyAll();
    }
    public synchronized void addNextRequest(PersonRequest nextRequest) {
        nextRequests.put(nextRequest.getPersonId(),nextRequest);
    }

    public synchronized void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
        notifyAll();
    }

    public synchronized boolean isEnd() {
        // End is reported only after setEnd(true) and once every queued request has been taken.
        return isEnd && isEmpty();
    }

    public synchronized boolean isEmpty() {
        return requests.isEmpty();
    }

}
