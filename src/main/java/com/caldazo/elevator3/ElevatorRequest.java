/*
 * Parses and represents an ADD command that creates an elevator of type building or floor, with
 * its id, place, capacity and speed. parse trims the line, matches it against the pattern and
 * passes the captured groups to the constructor, which converts them to numbers. A format or index
 * error raised in the constructor becomes an ElevatorRequestException. Equality and hashing use
 * only the elevator id.
 */
package com.caldazo.elevator3;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElevatorRequest extends Request {
    private final int elevatorId;
    private final String type;
    private final int floor;
    private final char building;
    private final int capacity;
    private final double speed;
    private final int switchInfo;
    /**
     * param is either a building letter from A to E or a floor number. switchInfo captures
     * everything after the speed, including its leading separator.
     */
    private static final String PARSE_PATTERN_STRING =
            "^ADD-(?<type>building|floor)"
                    + "-(?<elevatorId>\\d+)"
                    + "-(?<param>[A-E]|\\d+)"
                    + "-(?<capacity>\\d+)"
                    + "-(?<speed>\\d+\\.\\d+)"
                    + "(?<switchInfo>.*)$";


    public ElevatorRequest(int elevatorId, String type, String param,
                           String capacity, String speed, String switchInfo) {
        this.elevatorId = elevatorId;
        this.type = type;
        // A building elevator is set to floor 1, and a floor elevator is recorded in building 'A'.
        if (Objects.equals(type, "building")) {
            this.building = param.charAt(0);
            this.floor = 1;
        } else {
            this.floor = Integer.parseInt(param);
            this.building = 'A';
        }
        this.capacity = Integer.parseInt(capacity);
        this.speed = Double.parseDouble(speed);
        // For a floor elevator, the first character of switchInfo (the separator) is dropped. In
        // ADD-floor-7-3-6-0.2-5 the group is -5, which gives 5. An empty group makes substring
        // throw, and parse turns that into an ElevatorRequestException.
        if (type.equals("floor")) {
            this.switchInfo = Integer.parseInt(switchInfo.substring(1));
        } else {
            this.switchInfo = 0;
        }
    }

    public int getElevatorId() {
        return elevatorId;
    }

    public String getType() {
        return type;
    }

    public char getBuilding() {
        return building;
    }

    public int getFloor() {
        return floor;
    }

    public int getCapacity() {
        return capacity;
    }

    public double getSpeed() {
        return speed;
    }

    public int getSwitchInfo() {
        return switchInfo;
    }

    @Override
    public String toString() {
        String ans;
        if (type.equals("building")) {
            // Speed prints with one decimal and switchInfo always appears, so
            // ADD-building-4-C-8-0.6 prints back as ADD-building-4-C-8-0.6-0.
            ans = String.format("ADD-%s-%d-%c-%d-%.1f-%d", type, elevatorId,
                    building, capacity, speed, switchInfo);
        } else {
            ans = String.format("ADD-%s-%d-%d-%d-%.1f-%d", type, elevatorId,
                    floor, capacity, speed, switchInfo);
        }
        return ans;
    }

    @Override
    public int hashCode() {
        // Hashes on elevatorId alone, matching equals, so two requests with the same id count as
        // equal in sets and maps.
        return Arrays.hashCode(new Integer[]{elevatorId});
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof ElevatorRequest) {
            return ((ElevatorRequest) obj).elevatorId == elevatorId;
        } else {
            return false;
        }
    }

    private static final Pattern PARSE_PATTERN = Pattern.compile(PARSE_PATTERN_STRING);

    static ElevatorRequest parse(String string) throws ElevatorRequestException {
        string = string.trim();
        Matcher matcher = PARSE_PATTERN.matcher(string);
        if (matcher.matches()) {
            String type = matcher.group("type");
            int elevatorId = Integer.parseInt(matcher.group("elevatorId"));
            String param = matcher.group("param");
            String capacity = matcher.group("capacity");
            String speed = matcher.group("speed");
            String switchInfo = matcher.group("switchInfo");
            try {
                return new ElevatorRequest(elevatorId, type,
                        param, capacity, speed, switchInfo); //capacity，speed，transfer
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                throw new ElevatorRequestException(string);
            }
        } else {
            throw new ElevatorRequestException(string);
        }
    }

}
