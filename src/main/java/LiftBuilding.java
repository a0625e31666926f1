/*
 * Runs one building's dispatch loop on its own thread, taking person requests from a shared
 * ProcessQueue and handing each one to one of its elevators. Every elevator id is put into both
 * maps together, in the constructor and in addElevator, so dispatch always finds a request queue
 * for each LiftElevator it looks at. Each elevator runs on its own started thread. When the input
 * queue reports its end, every elevator queue is marked ended so those threads can finish.
 */
import com.caldazo.elevator3.PersonRequest;

import java.util.HashMap;

public class LiftBuilding implements Runnable {
    private char buildingId;
    private ProcessQueue buildingRequests;
    private final HashMap<Integer,LiftElevator> elevators;
    private final HashMap<Integer,ElevatorRequestQueue> elevatorRequests;

    public LiftBuilding(char id,ProcessQueue buildingRequests) {
        this.buildingId = id;
        this.buildingRequests = buildingRequests;
        elevators = new HashMap<>();
        elevatorRequests = new HashMap<>();
        // The first elevator's id comes from the building letter, so 'A' gives 1 and 'C' gives 3.
        // It gets speed 0.6 and capacity 8.
        int iniId = this.buildingId - 'A' + 1;
        ElevatorRequestQueue firstElevatorQueue = new ElevatorRequestQueue(iniId);
        elevatorRequests.put(iniId, firstElevatorQueue);
        LiftElevator first = new LiftElevator(buildingId,iniId,firstElevatorQueue,0.6,8);
        new Thread(first).start();
        elevators.put(iniId,first);
    }
    @Override
    public void run() {
        while(true){
            if(buildingRequests.isEnd() && buildingRequests.isEmpty()){
                for(ElevatorRequestQueue elevatorRequestQueue : elevatorRequests.values()){
                    elevatorRequestQueue.setEnd(true);
                }
                return;
            }
            try{
                PersonRequest request = buildingRequests.getOneRequest();
                // getOneRequest returns null when it wakes with nothing queued, so the loop goes
                // back and checks the end condition again.
                if(request == null){
                    continue;
                }
                dispatch(request);
            } catch (InterruptedException e){
                e.printStackTrace();
            }

        }
    }
    /**
     * An elevator already moving the request's way with room takes the request at once. Otherwise
     * it goes to the elevator with the fewest queued requests, and a tie goes to the later one in
     * map order. For queue sizes 3 then 1, minNum goes 3 then 1, and minId ends on the second
     * elevator.
     */
    public synchronized void dispatch(PersonRequest request) throws InterruptedException {
        int minNum = 1000;
        int minId = 0;
        for(LiftElevator elevator : elevators.values()){
            if(elevator.canTake(request)){
                // The person's follow-on leg moves with them into the elevator's queue, ahead of
                // them, so it can be handed on when they get out.
                PersonRequest next = buildingRequests.getNextRequest(request.getPersonId());
                elevatorRequests.get(elevator.getId()).addNextRequest(next);
                elevatorRequests.get(elevator.getId()).addRequest(request);
                return;
            }
            int requestNum = elevatorRequests.get(elevator.getId()).getSize();
            minNum = Math.min(minNum,requestNum);
            minId = (minNum < requestNum) ? minId : elevator.getId();//warning
        }
        PersonRequest next = buildingRequests.getNextRequest(request.getPersonId());
        elevatorRequests.get(minId).addNextRequest(next);
        elevatorRequests.get(minId).addRequest(request);
    }
    public synchronized void addElevator(int elevatorId, double speed, int maxNum) {
        ElevatorRequestQueue newElevatorQueue = new ElevatorRequestQueue(elevatorId);
        elevatorRequests.put(elevatorId, newElevatorQueue);
        LiftElevator newElevator =
                new LiftElevator(buildingId, elevatorId, newElevatorQueue, speed, maxNum);
        new Thread(newElevator).start();
        elevators.put(elevatorId, newElevator);
        Inserter.getInstance().addElevatorCount();
    }
}
