/*
 * Manages the horizontal elevators on one floor: run takes each person request from the floor's
 * ProcessQueue, and dispatch hands it, along with any parked follow-up leg, to one elevator's
 * ElevatorRequestQueue. Elevators are added at run time from the Dispatcher thread, each started
 * on its own thread. When the floor queue is empty and ended, every elevator queue is marked ended
 * and run returns.
 */
import com.caldazo.elevator3.PersonRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class HorizonBuilding implements Runnable {
    private char buildingId;
    private ArrayList<Integer> open;

    private ProcessQueue buildingRequests;
    private HashMap<Integer, HorizontalElevator> elevators;
    private HashMap<Integer, ElevatorRequestQueue> elevatorRequests;

    public HorizonBuilding(char id, ProcessQueue buildingRequests) {
        this.buildingId = id;
        this.buildingRequests = buildingRequests;
        this.elevators = new HashMap<>();
        this.elevatorRequests = new HashMap<>();
        // Only building 'a', which the Dispatcher puts on floor 1, starts with an elevator: id 6,
        // speed 0.6, capacity 8 and mask 31, which reaches all five buildings. addElevator uses
        // the no-argument Inserter.getInstance, so Inserter.getInstance(waitQueue) must run before
        // this.
        if (buildingId == 'a') {
            addElevator(1, 6, 0.6, 8, 31);  //初始横向电梯
        }
    }

    @Override
    public void run() {
        while (true) {
            if (buildingRequests.isEmpty() && buildingRequests.isEnd()) {
                for (ElevatorRequestQueue elevatorRequestQueue : this.elevatorRequests.values()) {
                    elevatorRequestQueue.setEnd(true);
                }
                return;
            }
            try {
                PersonRequest request = buildingRequests.getOneRequest();
                if (request == null) {
                    continue;
                }
                dispatch(request);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized with dispatch, so dispatch never finds an elevator in elevators whose queue is
     * not yet registered; each new elevator raises Inserter's elevator count.
     */
    public synchronized void addElevator(int floor, int elevatorId, double v, int maxNum, int M) {
        ElevatorRequestQueue elevatorRequestQueue = new ElevatorRequestQueue(elevatorId);
        HorizontalElevator horizontalElevator = new HorizontalElevator(floor, elevatorId,
                elevatorRequestQueue, v, maxNum, M);
        this.elevators.put(elevatorId, horizontalElevator);
        new Thread(horizontalElevator).start();
        this.elevatorRequests.put(elevatorId, elevatorRequestQueue);
        Inserter.getInstance().addElevatorCount();
    }

    private synchronized void dispatch(PersonRequest request) throws InterruptedException {
        // minId follows the shortest queue among reachable elevators, and a tie also replaces it;
        // e.g. sizes 3, 1, 1 move minId to the first, then the second, then the third.
        int minNum = 1000;
        int minId = 0;
        for (HorizontalElevator elevator : this.elevators.values()) {
            // A car already heading toward the destination with room wins at once; an idle car has
            // direction 0 and never passes canTake.
            if (elevator.canTake(request)) {   //需要把下趟请求放到原电梯！
                this.elevatorRequests.get(elevator.getId()).addNextRequest(
                        this.buildingRequests.getNextRequest(request.getPersonId()));
                this.elevatorRequests.get(elevator.getId()).addRequest(request);
                return; //return once
            } else if (elevator.canGet(request.getFromBuilding()) && elevator.canGet(request.getToBuilding())) {
                int requestNum = this.elevatorRequests.get(elevator.getId()).getSize();
                minNum = Math.min(minNum, requestNum);
                minId = (minNum < requestNum) ? minId : elevator.getId();
            }
        }
        this.elevatorRequests.get(minId).addNextRequest(this.buildingRequests.getNextRequest(request.getPersonId()));
        this.elevatorRequests.get(minId).addRequest(request);
    }



}
