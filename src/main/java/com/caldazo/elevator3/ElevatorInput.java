package com.caldazo.elevator3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads one request a line. A line that is neither kind is reported on standard error and
 * skipped.
 */
public class ElevatorInput {
    private final BufferedReader reader;

    public ElevatorInput(InputStream inputStream) {
        this.reader = new BufferedReader(new InputStreamReader(inputStream));
    }

    /**
     * Returns null at the end of input; a read error also ends it.
     */
    public Request nextRequest() {
        while (true) {
            String line;
            try {
                line = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            if (line == null) {
                return null;
            }
            try {
                return ElevatorRequest.parse(line);
            } catch (ElevatorRequestException ignored) {
                // not an ADD line; try it as a passenger
            }
            try {
                return PersonRequest.parse(line);
            } catch (ElevatorRequestException e) {
                System.err.println("Invalid request: " + e.getMessage());
            }
        }
    }

    public void close() throws IOException {
        reader.close();
    }
}
