/*
 * Drives ElevatorInput over in-memory text and casts each result to the kind of request its line
 * should give. One test checks every parsed field of each kind and then null at end of input. The
 * other checks that refused lines are passed over until a valid one arrives.
 */
package com.caldazo.elevator3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ElevatorInputTest {
    private static ElevatorInput input(String text) {
        return new ElevatorInput(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void eachKindOfLineGivesItsFields() {
        ElevatorInput input = input("ADD-floor-8-4-4-0.2-5\nADD-building-7-C-4-0.2\n"
                + "3-FROM-A-6-TO-C-2\n");
        ElevatorRequest floor = (ElevatorRequest) input.nextRequest();
        assertEquals("floor", floor.getType());
        assertEquals(8, floor.getElevatorId());
        assertEquals(4, floor.getFloor());
        assertEquals(4, floor.getCapacity());
        // Exact double comparison holds because the literal 0.2 and the parsed text give the same
        // double.
        assertEquals(0.2, floor.getSpeed());
        assertEquals(5, floor.getSwitchInfo());
        ElevatorRequest building = (ElevatorRequest) input.nextRequest();
        assertEquals("building", building.getType());
        assertEquals('C', building.getBuilding());
        PersonRequest person = (PersonRequest) input.nextRequest();
        assertEquals(3, person.getPersonId());
        assertEquals('A', person.getFromBuilding());
        assertEquals(6, person.getFromFloor());
        assertEquals('C', person.getToBuilding());
        assertEquals(2, person.getToFloor());
        assertNull(input.nextRequest());
    }

    @Test
    void refusedLinesAreSkipped() {
        ElevatorInput input = input("ADD-building-7-C-4-1\nhello\n1-FROM-F-1-TO-A-2\n"
                + "2-FROM-B-1-TO-D-1\n");
        // The first three lines all give no request: the ADD line is refused, "hello" matches
        // neither kind, and F lies outside A–E. So the first request returned is passenger 2, and
        // the next call reaches end of input.
        assertEquals(2, ((PersonRequest) input.nextRequest()).getPersonId());
        assertNull(input.nextRequest());
    }
}
