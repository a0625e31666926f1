/*
 * Simulates one elevator car as a thread that serves floors 1 to 10 from its own request queue and
 * prints each arrival, door and passenger event. The run loop switches between an idle state
 * (direction 0) and a moving cycle. In the idle state it waits on the queue and picks a direction.
 * In the moving cycle it boards, closes, moves and drops off. Passengers aboard are kept only as
 * ids grouped by destination floor, with paNum as their count. When someone leaves, their
 * follow-on leg goes to Inserter, or Inserter's count is lowered.
 */
import com.caldazo.elevator3.PersonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class LiftElevator implements Runnable {
    private char buildingId;
    private final int id;
    private int paNum;
    private boolean opening;
    private int floor;
    private int direction;
    /**
     * Maps each destination floor to the ids of passengers aboard who get out there. Keys 1 to 10
     * are filled in the constructor.
     */
    private HashMap<Integer, ArrayList<Integer>> outId;
    private final ElevatorRequestQueue requests;
    private final double speed;
    private final int maxNum;
    private HashMap<Integer,PersonRequest> nextRequests;

    public  LiftElevator(char buildingId, int id, ElevatorRequestQueue requests,
                         double speed, int maxNum) {
        this.buildingId = buildingId;
        this.id = id;
        this.paNum = 0;
        this.floor = 1;
        this.opening = false;
        this.direction = 0;
        this.speed = speed;
        this.maxNum = maxNum;
        this.requests = requests;
        this.outId = new HashMap<>();
        for (int i = 1; i <= 10; ++i) {
            outId.put(i, new ArrayList<>());
        }
    }

    @Override
    public void run() {
        // The car keeps running while anyone is aboard, even after the queue has ended and
        // emptied.
        while (requests.getSize() != 0 || !requests.isEnd() || paNum != 0) {
            // The order matters here. A door opened by checkout on the last cycle stays open so
            // look can board people at the same stop, and close runs before the next move.
            if (direction != 0) {
                try {
                    look();
                    close();
                    move();
                    checkout();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {  // direction == 0
                try {
                    requests.pose();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                initialDirection();
            }
        }
        if (opening) {
            try {
                close();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Inserter.getInstance().DeElevatorCount();
    }

    /**
     * Counts waiting requests whose start floor is above or below the car. A tie, including all
     * requests at this floor, sends the car down. At floor 5 with starts 7, 2 and 3, up is 1 and
     * down is 2, so the direction becomes -1.
     */
    public void initialDirection() {
        int upNum = 0;
        int downNum = 0;
        if (requests.getSize() == 0) {
            return;
        }
        synchronized (requests) {
            for (PersonRequest request : requests.getRequests()) {
                if (request.getFromFloor() > floor) {
                    ++upNum;
                } else if (request.getFromFloor() < floor) {
                    ++downNum;
                }
            }
            if (downNum >= upNum) {
                direction = -1;
            } else {
                direction = 1;
            }
        }
    }

    private void move() throws InterruptedException {
        floor += direction;
        // Stepping past floor 1 or 10 puts the car back on the end floor and makes it idle, with
        // no ARRIVE printed.
        if (floor == 0) {
            floor = 1;
            direction = 0;
            return;
        }
        if (floor == 11) {
            floor = 10;
            direction = 0;
            return;
        }
        if (direction != 0) {
            arrive();
        }
        //then check
    }

    private void checkout() throws InterruptedException {
        if (outId.get(floor).size() != 0) {
            open();
            for (int id : outId.get(floor)) {
                out(id);
                --paNum;
            }
            outId.get(floor).clear();
        }
    }

    private void look() throws InterruptedException {
        // With nothing queued, the car goes idle only when it is empty. With passengers aboard it
        // keeps moving toward their floors.
        if (requests.getSize() == 0 && paNum == 0) {
            direction = 0;
            return;       //need to reset direction
        } else if (requests.getSize() == 0 && paNum != 0) {
            return;        //move
        }
        // reverse stays true only when the car is empty and every waiting request starts strictly
        // behind the current direction, and in that case the direction flips.
        boolean reverse = true;
        synchronized (requests) {
            Iterator<PersonRequest> requestIterator = requests.getRequests().iterator();
            while (requestIterator.hasNext()) {
                PersonRequest request = requestIterator.next();
                if ((request.getFromFloor() - floor) * direction >= 0 || paNum != 0) {
                    reverse = false;
                }
                // An empty car takes the first person at this floor and adopts that person's
                // travel direction. After that, others here board only if canTake agrees with that
                // direction and there is room.
                if (paNum == 0 && request.getFromFloor() == floor) {
                    requestIterator.remove();
                    if (!opening) {
                        open();
                    }
                    in(request.getPersonId());
                    ++paNum;
                    outId.get(request.getToFloor()).add(request.getPersonId());
                    direction = (request.getFromFloor() < request.getToFloor()) ? 1 : -1;
                } else if (paNum != 0 && request.getFromFloor() == floor && canTake(request)) {
                    requestIterator.remove();
                    if (!opening) {
                        open();
                    }
                    in(request.getPersonId());
                    ++paNum;
                    outId.get(request.getToFloor()).add(request.getPersonId());
                }
            }
            if (paNum != 0) {
                return;
            } else if (reverse) {
                direction = -direction;
            }
        }
    }

    /**
     * An idle car (direction 0) never matches, because the product is then 0.
     */
    public boolean canTake(PersonRequest request) {
        return  (request.getToFloor() - request.getFromFloor()) * direction > 0 && paNum < maxNum;
    }

    private void arrive() throws InterruptedException {      //after move
        // Travel time per floor is speed in seconds, so 0.6 sleeps for 600 ms.
        Thread.sleep((long) (speed * 1000));
        Print.print(String.format("ARRIVE-%c-%d-%d", buildingId, floor, id));
    }

    private void open() throws InterruptedException {
        opening = true;
        Print.print(String.format("OPEN-%c-%d-%d", buildingId, floor, id));
        Thread.sleep(200);

    }

    private void out(int id) {
        Print.print(String.format("OUT-%d-%c-%d-%d",id, buildingId, floor, this.id));
        // The follow-on leg that dispatch put into this queue is looked up here by person id.
        PersonRequest next = requests.getNextRequest(id);
        if (next != null) {
            Inserter.getInstance().addNextRequest(next);
        } else {
            Inserter.getInstance().deCount();
        }
    }

    private void in(int id) {
        Print.print(String.format("IN-%d-%c-%d-%d", id, buildingId, floor, this.id));
    }

    /**
     * CLOSE is printed only when the door is open, so this can be called on every cycle.
     */
    private void close() throws InterruptedException {
        if (opening) {
            opening = false;
            Thread.sleep(200);
            Print.print(String.format("CLOSE-%c-%d-%d", buildingId, floor, id));
        }
    }

    public int getId() {
        return id;
    }

}
