/*
 * Runs one horizontal elevator on a fixed floor around the ring of buildings 'A' to 'E': direction
 * 1 steps toward 'E' and wraps back to 'A', -1 goes the other way, and 0 means idle. While idle,
 * its thread blocks in pose and then picks a direction by majority; while moving, each cycle
 * boards at the current building in look, closes the door, steps one building and lets riders out
 * in checkout. HorizonBuilding's dispatch shares the queue and calls canTake and canGet. The
 * thread exits once the queue is empty and ended with nobody aboard, then lowers Inserter's
 * elevator count.
 */
import com.caldazo.elevator3.PersonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HorizontalElevator implements Runnable {
    private final int id;
    /**
     * Riders currently aboard, checked against maxNum.
     */
    private int paNum;
    private int floor;
    private boolean opening;
    private char location;    //电梯当前所在的building
    private int direction;
    /**
     * Person ids waiting to get out, keyed by destination building.
     */
    private HashMap<Character, ArrayList<Integer>> outId;
    private final ElevatorRequestQueue requests;

    private final double v;
    private final int maxNum;
    /**
     * Bit n set means building 'A' + n is reachable, as read by canGet.
     */
    private final int M;

    HorizontalElevator(int floor, int id, ElevatorRequestQueue requests,
                       double v, int maxNum, int M) {
        this.id = id;
        this.floor = floor;
        this.requests = requests;
        this.direction = 0;
        this.opening = false;
        this.paNum = 0;
        this.location = 'A';
        this.v = v;
        this.maxNum = maxNum;
        this.M = M;
        this.outId = new HashMap<>();
        for (char i = 0; i < 'E' - 'A' + 1; i++) {
            outId.put((char) ('A' + i), new ArrayList<>());
        }
    }

    @Override
    public void run() {   //A->E 顺时针（E->A为逆时针）
        while (true) {
            // An open door is closed before exiting, so each OPEN is matched by a CLOSE.
            if (requests.getSize() == 0 && requests.isEnd() && paNum == 0) {
                if (this.opening) {
                    try {
                        close();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            if (direction != 0) {
                try {
                    look();
                    close();
                    move();
                    checkout();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    requests.pose();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // pose may return with nothing queued; initialDirection then leaves direction at 0
                // and the loop waits again.
                initialDirection();
            }
        }
        Inserter.getInstance().DeElevatorCount();
    }

    /**
     * Counts pending pickups by the shorter way to reach each one and sets direction to the
     * majority; a tie goes clockwise.
     */
    public void initialDirection() {
        int clockNum = 0;
        int antiClockNum = 0;
        if (requests.getSize() == 0) {
            return;
        }
        synchronized (requests) {
            if (requests.getSize() != 0) {
                for (PersonRequest request : requests.getRequests()) {
                    if (getTheInDir(request) == 1) {
                        clockNum++;
                    } else if (getTheInDir(request) == -1) {
                        antiClockNum++;
                    }
                }
                if (clockNum >= antiClockNum) {
                    this.direction = 1;
                } else {
                    this.direction = -1;
                }
            }
        }
    }

    /**
     * Gives the shorter way round the ring to the pickup building: e.g. at 'A' with pickup 'D',
     * straight is 3, clockwise 3, anticlockwise -3 + 5 = 2, so -1. A pickup at the current
     * building gives 5 both ways, and equal distances return -1.
     */
    private int getTheInDir(PersonRequest request) {
        int straightDistance = request.getFromBuilding() - this.location;
        int clockDistance = (straightDistance > 0) ? straightDistance : straightDistance + 5;
        int antiDistance = -straightDistance;
        int antiClockDistance = (antiDistance > 0) ? antiDistance : antiDistance + 5;
        return (clockDistance < antiClockDistance) ? 1 : -1;
    }

    /**
     * Applies the same ring rule to the destination building; this is the way the car heads once a
     * rider boards.
     */
    private int getTheOutDir(PersonRequest request) {
        int straightDistance = request.getToBuilding() - this.location;
        int clockDistance = (straightDistance > 0) ? straightDistance : straightDistance + 5;
        int antiDistance = -straightDistance;
        int antiClockDistance = (antiDistance > 0) ? antiDistance : antiDistance + 5;
        return (clockDistance < antiClockDistance) ? 1 : -1;
    }

    private void move() throws InterruptedException {
        // The char steps even when direction is 0, which adds nothing; wrapping adds or takes away
        // 5, e.g. 'E' + 1 becomes 'A'.
        this.location += this.direction;
        if (this.direction == 0) {
            return;
        }
        if (this.location > 'E') {
            this.location -= 5; //回到A
        } else if (this.location < 'A') {
            this.location += 5;
        }
        arrive();
    }

    /**
     * Each rider is let out and paNum lowered; the list is cleared only after the loop, so it is
     * not changed while being iterated.
     */
    private void checkout() throws InterruptedException {
        if (this.outId.get(this.location).size() != 0) {
            open();
            for (int id : this.outId.get(this.location)) {
                out(id);
                this.paNum--;
            }
            this.outId.get(this.location).clear();
        }
    }

    private void look() throws InterruptedException {
        // With nothing queued and nobody aboard the car goes idle; with riders aboard it just
        // keeps moving.
        if (requests.getSize() == 0 && paNum == 0) {
            this.direction = 0; //没人，停止运行
            return;
        } else if (requests.getSize() == 0 && paNum != 0) {
            return;
        } else {
            // reverse stays true unless some pending pickup lies ahead in the current direction.
            boolean reverse = true;
            synchronized (requests) {   //forEach需要加锁
                Iterator<PersonRequest> requestIterator = requests.getRequests().iterator();
                while (requestIterator.hasNext()) {
                    PersonRequest request = requestIterator.next();
                    if (getTheInDir(request) * this.direction > 0) {
                        reverse = false;
                    }
                    // An empty car takes a rider here whichever way they go and turns toward that
                    // rider's destination; paNum is then nonzero, so later riders in the same pass
                    // must satisfy canTake for the new direction.
                    if (paNum == 0) {
                        if (this.location == request.getFromBuilding()) {
                            requestIterator.remove();
                            if (!opening) {
                                open();
                            }
                            in(request.getPersonId());
                            this.paNum++;
                            this.outId.get(request.getToBuilding()).add(request.getPersonId());
                            this.direction = getTheOutDir(request);
                        }
                    } else {
                        if (this.location == request.getFromBuilding() && canTake(request)) {
                            requestIterator.remove();
                            if (!opening) {
                                open();
                            }
                            in(request.getPersonId());
                            this.paNum++;
                            this.outId.get(request.getToBuilding()).add(request.getPersonId());
                        }
                    }
                }
                // The car turns around only if it is still empty and no pickup lies ahead.
                if (paNum == 0) {
                    if (reverse) {
                        this.direction = -this.direction;
                    }
                }
            }
        }
    }

    /**
     * Needs the destination to lie the way the car is heading, both buildings within reach and a
     * free place; an idle car has direction 0, so the product is 0 and it never qualifies.
     */
    public boolean canTake(PersonRequest request) {
        return ((this.getTheOutDir(request) * this.direction) > 0) && canGet(request.getFromBuilding())
                && canGet(request.getToBuilding()) && (this.paNum < this.maxNum);
    }

    public boolean canGet(char building) {
        // E.g. M = 5 (binary 00101) reaches 'A' and 'C' only.
        return (((M >> (building - 'A')) & 1) == 1);
    }

    private void arrive() throws InterruptedException {
        // Travel time per building is v seconds, e.g. 0.6 gives 600 ms.
        Thread.sleep((long) (v * 1000));
        Print.print(String.format("ARRIVE-%c-%d-%d", this.location, this.floor, this.id));
    }

    private void open() throws InterruptedException {
        opening = true;
        Print.print(String.format("OPEN-%c-%d-%d", this.location, this.floor, this.id));
        // The door stays open at least 400 ms: 200 here after OPEN and 200 in close before CLOSE.
        Thread.sleep(200);
    }

    private void out(int id) {
        Print.print(String.format("OUT-%d-%c-%d-%d", id, this.location, this.floor, this.id));
        // A parked follow-up leg goes to Inserter to be routed again; with none, the person's trip
        // is done and the outstanding count drops.
        PersonRequest next = this.requests.getNextRequest(id);
        if (next != null) {
            Inserter.getInstance().addNextRequest(next);
        } else {
            Inserter.getInstance().deCount();
        }
    }

    private void in(int id) {
        Print.print(String.format("IN-%d-%c-%d-%d", id, this.location, this.floor, this.id));
    }

    private void close() throws InterruptedException {
        if (this.opening) {
            this.opening = false;
            Thread.sleep(200);
            Print.print(String.format("CLOSE-%c-%d-%d", this.location, this.floor, this.id));
        }
    }

    public int getId() {
        return  this.id;
    }
}
