package com.caldazo.elevator3;

/**
 * Thrown with the text of an input line that is not a request.
 */
public class ElevatorRequestException extends Exception {
    public ElevatorRequestException(String string) {
        super(string);
    }
}
