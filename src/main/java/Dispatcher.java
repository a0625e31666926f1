/*
 * Routes each request from the shared wait queue to worker threads that the constructor builds and
 * starts: five vertical buildings 'A' to 'E' and ten horizontal buildings 'a' to 'j' on floors 1
 * to 10, each fed by its own ProcessQueue. A person request that no single elevator can serve is
 * split with getSwitch into a first leg, queued now, and a follow-up leg, parked with the same
 * queue. Each new horizontal elevator updates canGetMatrix, which getSwitch reads to find a floor
 * that joins two buildings. When the wait queue is empty and ended, run marks every worker queue
 * ended and returns.
 */
import com.caldazo.elevator3.ElevatorRequest;
import com.caldazo.elevator3.PersonRequest;
import com.caldazo.elevator3.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class Dispatcher implements Runnable {
    private WaitQueue waitQueue;
    /**
     * Vertical buildings keyed by letter 'A' to 'E'; liftRequests holds the queue that feeds each
     * one under the same key.
     */
    private HashMap<Character, LiftBuilding> upDown = new HashMap<>();
    private HashMap<Character, ProcessQueue> liftRequests = new HashMap<>();

    /**
     * Horizontal buildings are keyed by floor number 1 to 10, not by their letter; clockRequests
     * holds the matching queues.
     */
    private HashMap<Integer, HorizonBuilding> clockwise = new HashMap<>();
    private HashMap<Integer, ProcessQueue> clockRequests = new HashMap<>();

    /**
     * For each floor 1 to 10, one list per horizontal elevator on it, holding the building indices
     * (0 for 'A' to 4 for 'E') that elevator reaches.
     */
    private HashMap<Integer, ArrayList<ArrayList<Integer>>> canGetMatrix;



    Dispatcher(WaitQueue waitQueue) {
        this.waitQueue = waitQueue;
        this.canGetMatrix = new HashMap<>();
        // Every floor gets a list up front, so getSwitch can call size() on any floor from 1 to 10
        // without a null check.
        for (int i = 1; i <= 10; i++) {
            canGetMatrix.put(i, new ArrayList<>());
        }
        // Floor 1 is seeded with all five buildings to match the elevator that HorizonBuilding 'a'
        // creates for itself with mask 31 (bits 0 to 4 set); updateCanGet records only elevators
        // added later by request.
        ArrayList<Integer> first = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            first.add(i);
        }
        canGetMatrix.get(1).add(first);

        // Each building thread starts at once and reads from the ProcessQueue registered here, so
        // requests can be queued before any elevator request arrives.
        for (int i = 0; i < 5; i++) {
            char buildingId = (char) ('A' + i);
            ProcessQueue processQueue = new ProcessQueue();
            this.liftRequests.put(buildingId, processQueue);
            LiftBuilding lift = new LiftBuilding(buildingId, processQueue);
            this.upDown.put(buildingId, lift);
            Thread liftThread = new Thread(lift);
            liftThread.start();
        }

        for (int j = 0; j < 10; j++) {
            char buildingId = (char) ('a' + j);
            ProcessQueue processQueue = new ProcessQueue();
            this.clockRequests.put(j + 1, processQueue);
            HorizonBuilding clock = new HorizonBuilding(buildingId, processQueue);
            this.clockwise.put(j + 1, clock);
            Thread clockThread = new Thread(clock);
            clockThread.start();
        }
    }

    @Override
    public void run() {
        while (true) {
            // Ending is passed on only once no request is left, so every queued request is routed
            // before the worker queues are marked ended.
            if (waitQueue.isEmpty() && waitQueue.isEnd()) {
                for (ProcessQueue processQueue : this.liftRequests.values()) {
                    processQueue.setEnd(true);
                }
                for (ProcessQueue processQueue : this.clockRequests.values()) {
                    processQueue.setEnd(true);
                }
                return;
            }
            try {
                Request request = waitQueue.getOneRequest();
                if (request == null) {
                    continue;
                }
                if (request instanceof PersonRequest) {
                    int fromFloor = ((PersonRequest) request).getFromFloor();
                    int toFloor = ((PersonRequest) request).getToFloor();
                    char fromBuilding = ((PersonRequest) request).getFromBuilding();
                    char toBuilding = ((PersonRequest) request).getToBuilding();
                    // '\0' means direct, a value from 1 to 10 is a transfer floor, and a letter is
                    // the building to cross to first; transfer <= 10 tells floors apart from
                    // letters, whose codes are far above 10.
                    char transfer = getSwitch(fromFloor, fromBuilding, toFloor, toBuilding);
                    if (transfer != '\0') {  //不可直达
                        // Vertical first: ride inside fromBuilding to the transfer floor, and the
                        // follow-up crosses from there and is routed again in full. E.g. A-3 to
                        // B-8 with only floor 1 joining A and B: getSwitch scans 4 to 10, then 2
                        // and 1, and returns 1; the first leg is A-3 to A-1, and the follow-up A-1
                        // to B-8 later gets 'B', which gives A-1 to B-1, then B-1 to B-8.
                        if (transfer <= 10) {  //中转楼层
                            PersonRequest firstRequest = new PersonRequest(fromFloor, transfer,
                                    fromBuilding, fromBuilding,
                                    ((PersonRequest) request).getPersonId());
                            PersonRequest nextRequest = new PersonRequest(transfer, toFloor,
                                    fromBuilding, toBuilding,
                                    ((PersonRequest) request).getPersonId());
                            // The second leg is parked with the first leg's queue, keyed by person
                            // id, instead of being dispatched now, before the first leg is queued
                            // so the building finds it when it hands the first leg to a car.
                            this.liftRequests.get(fromBuilding).addNextRequest(nextRequest);
                            this.liftRequests.get(fromBuilding).addRequest(firstRequest);
                        } else {
                            // Horizontal first: cross on fromFloor from fromBuilding to transfer,
                            // which here equals toBuilding; the follow-up then rides up or down
                            // inside toBuilding, and both legs go to fromFloor's queue.
                            PersonRequest firstRequest = new PersonRequest(fromFloor, fromFloor,
                                    fromBuilding, transfer,
                                    ((PersonRequest) request).getPersonId());
                            PersonRequest nextRequest = new PersonRequest(fromFloor, toFloor,
                                    transfer, toBuilding,
                                    ((PersonRequest) request).getPersonId());
                            this.clockRequests.get(fromFloor).addNextRequest(nextRequest);
                            this.clockRequests.get(fromFloor).addRequest(firstRequest);
                        }
                    } else {
                        // Direct case: one building uses its vertical queue, and for one floor
                        // '\0' comes from getSwitch finding an elevator on that floor that joins
                        // both buildings.
                        if (fromBuilding == toBuilding) {
                            this.liftRequests.get(fromBuilding).addRequest((PersonRequest) request);
                        } else if (fromFloor == toFloor) {
                            this.clockRequests.get(fromFloor).addRequest((PersonRequest) request);
                        }
                    }
                } else if (request instanceof ElevatorRequest) {
                    // Type "building" adds a vertical elevator to its lettered building; any other
                    // type is treated as horizontal and keyed by floor.
                    if (((ElevatorRequest) request).getType().equals("building")) {
                        this.upDown.get(((ElevatorRequest) request).getBuilding()).addElevator(
                                ((ElevatorRequest) request).getElevatorId(),
                                ((ElevatorRequest) request).getSpeed(),
                                ((ElevatorRequest) request).getCapacity());
                    } else {
                        this.clockwise.get(((ElevatorRequest) request).getFloor()).addElevator(
                                ((ElevatorRequest) request).getFloor(),
                                ((ElevatorRequest) request).getElevatorId(),
                                ((ElevatorRequest) request).getSpeed(),
                                ((ElevatorRequest) request).getCapacity(),
                                ((ElevatorRequest) request).getSwitchInfo());
                        // The reach is recorded only after the elevator joins its floor, so a
                        // request routed there because of this entry finds the elevator present.
                        updateCanGet(((ElevatorRequest) request).getFloor(), ((ElevatorRequest) request).getSwitchInfo());
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes mask M into building indices and appends them as one more list for the floor; e.g. M
     * = 5 (binary 00101) gives [0, 2], meaning 'A' and 'C'. Bits above 4 are ignored, and a mask
     * with none of bits 0 to 4 adds an empty list, which getSwitch skips.
     */
    private void updateCanGet(int floor, int M) {
        ArrayList<ArrayList<Integer>> canGet = this.canGetMatrix.get(floor);
        ArrayList<Integer> canGet4floor = new ArrayList<>();
        char i;
        for (i = 'A'; i <= 'E'; i++) {
            if (((M >> (i - 'A')) & 1) == 1) {
                canGet4floor.add(i - 'A');
            }
        }
        canGet.add(canGet4floor);
    }

    /**
     * Returns '\0' when the trip is direct (one building, or one floor whose elevator joins both
     * buildings) or no connecting horizontal elevator exists. Returns toBuilding when an elevator
     * on fromFloor joins both buildings: ride across first, then up or down inside toBuilding.
     * Otherwise returns, cast to char, the first floor whose elevator joins both.
     */
    private char getSwitch(int fromFloor, char fromBuilding, int toFloor, char toBuilding) {
        // The same building never needs a horizontal leg; the check also means that below, no
        // single index counts twice toward flag.
        if (fromBuilding == toBuilding) {
            return '\0';
        }

        int flag;
        // The starting floor comes first: an elevator here that joins both buildings makes the
        // trip direct when the floors match, or else means crossing first and finishing inside
        // toBuilding.
        if (this.canGetMatrix.get(fromFloor).size() != 0) {
            for (ArrayList<Integer> canGet4floor : this.canGetMatrix.get(fromFloor)) {
                // flag counts hits for fromBuilding and toBuilding; indices in a list are distinct
                // and the buildings differ, so 2 means the elevator reaches both.
                flag = 0;
                if (canGet4floor.isEmpty()) {
                    continue;
                }
                for (int building : canGet4floor) {
                    if (fromBuilding - 'A' == building) {
                        flag++;
                    }
                    if (building == toBuilding - 'A') {
                        flag++;
                    }
                }
                if (flag == 2) {
                    return (fromFloor == toFloor) ? '\0' : toBuilding;
                }
            }
        }


        // Next it scans toward toFloor up to the edge (10 going up, 1 going down) and returns the
        // first floor that joins both; equal floors give direction -1, so the scan goes down.
        int direction = toFloor > fromFloor ? 1 : -1;
        for (int floor = fromFloor + direction; floor <= 10 && floor >= 1; floor += direction) {
            if (this.canGetMatrix.get(floor).size() == 0) { continue; }
            for (ArrayList<Integer> canGet4floor : this.canGetMatrix.get(floor)) {
                flag = 0;
                if (canGet4floor.isEmpty()) {
                    continue;
                }
                for (int building : canGet4floor) {
                    if (fromBuilding - 'A' == building) {
                        flag++;
                    }
                    if (building == toBuilding - 'A') {
                        flag++;
                    }
                }
                if (flag == 2) {
                    return (char) floor;
                }
            }
        }

        // If nothing lies that way, it scans from the floor on the other side of fromFloor out to
        // the opposite edge.
        for (int floor = fromFloor - direction; floor <= 10 && floor >= 1; floor -= direction) {
            if (this.canGetMatrix.get(floor).size() == 0) { continue; }
            for (ArrayList<Integer> canGet4floor : this.canGetMatrix.get(floor)) {
                flag = 0;
                if (canGet4floor.isEmpty()) {
                    continue;
                }
                for (int building : canGet4floor) {
                    if (fromBuilding - 'A' == building) {
                        flag++;
                    }
                    if (building == toBuilding - 'A') {
                        flag++;
                    }
                }
                if (flag == 2) {
                    return (char) floor;
                }
            }
        }
        return '\0';
    }
}
