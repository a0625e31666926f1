/*
 * Builds one passenger's trip from an input line and holds it unchanged afterward. parse trims the
 * line, requires the whole of it to match the named-group pattern, and hands each group to the
 * constructor. Any other line raises ElevatorRequestException carrying the trimmed text, which
 * ElevatorInput reports on standard error and then skips.
 */
package com.caldazo.elevator3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonRequest extends Request {
    private final int fromFloor;
    private final int toFloor;
    private final char fromBuilding;
    private final char toBuilding;
    private final int personId;
    /**
     * Buildings are the letters A–E; floors are digits, e.g. "3-FROM-A-6-TO-C-2".
     */
    private static final String PARSE_PATTERN_STRING =
            "^(?<personId>\\d+)"
                    + "-FROM-(?<fromBuilding>[A-E])-(?<fromFloor>\\d+)"
                    + "-TO-(?<toBuilding>[A-E])-(?<toFloor>\\d+)$";

    /**
     * Arguments come floors first, then buildings, then the id, which differs from their order in
     * the input text; parse passes them in this order.
     */
    public PersonRequest(int fromFloor, int toFloor, char fromBuilding, char toBuilding,
                         int personId) {
        this.fromFloor = fromFloor;
        this.toFloor = toFloor;
        this.fromBuilding = fromBuilding;
        this.toBuilding = toBuilding;
        this.personId = personId;
    }

    public int getFromFloor() {
        return fromFloor;
    }

    public int getToFloor() {
        return toFloor;
    }

    public char getFromBuilding() {
        return fromBuilding;
    }

    public char getToBuilding() {
        return toBuilding;
    }

    public int getPersonId() {
        return personId;
    }

    private static final Pattern PARSE_PATTERN = Pattern.compile(PARSE_PATTERN_STRING);

    static PersonRequest parse(String string) throws ElevatorRequestException {
        // Trimming first lets surrounding spaces or a trailing carriage return through, while
        // matches() still needs the whole trimmed line, so "3-FROM-A-6-TO-C-2x" is refused.
        string = string.trim();
        Matcher matcher = PARSE_PATTERN.matcher(string);
        if (matcher.matches()) {
            // Each \d+ group goes through Integer.parseInt, and a digit run beyond int range
            // throws NumberFormatException, which this method does not catch.
            return new PersonRequest(Integer.parseInt(matcher.group("fromFloor")),
                    Integer.parseInt(matcher.group("toFloor")),
                    matcher.group("fromBuilding").charAt(0),
                    matcher.group("toBuilding").charAt(0),
                    Integer.parseInt(matcher.group("personId")));
        } else {
            throw new ElevatorRequestException(string);
        }
    }
}
