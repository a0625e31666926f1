/*
 * Feeds each test's lines to Main as its standard input, in a separate JVM on this test's class
 * path, then checks the IN and OUT lines each passenger printed. run writes the input file, waits
 * for the program and stores its standard output and error in out and err. moves and assertTrip
 * read those fields, so every check must come after a run.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs Main in a child JVM, as its users do, on one input each and reads what it printed.
 */
class ElevatorJobsTest {
    /**
     * JUnit gives each test a fresh directory, and a second run in the same test overwrites the
     * same three files.
     */
    @TempDir
    Path dir;

    /**
     * Replaced by each run and read by moves and the assertions that follow it.
     */
    private List<String> out;
    private String err;

    /**
     * Fails unless the program ends by itself, with status 0, within a minute.
     */
    private void run(String... lines) throws IOException, InterruptedException {
        Path in = Files.write(dir.resolve("in.txt"), List.of(lines));
        File outFile = dir.resolve("out.txt").toFile();
        File errFile = dir.resolve("err.txt").toFile();
        Process process = new ProcessBuilder(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "Main")
                .redirectInput(in.toFile()).redirectOutput(outFile).redirectError(errFile).start();
        // A child that is still running after a minute is killed so it does not outlive the test,
        // and the assertion fails before exitValue, which would throw on a live process.
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
        }
        assertTrue(ended, "the program did not end by itself");
        out = Files.readAllLines(outFile.toPath());
        err = Files.readString(errFile.toPath());
        // Passing err as the message puts the child's stack trace into the failure report.
        assertEquals(0, process.exitValue(), err);
    }

    private List<String> moves(int personId) {
        // Cuts the timestamp up to the first ']', so "[   1.2340]IN-3-B-3-2" becomes "IN-3-B-3-2".
        // The hyphen after the id keeps passenger 1 from matching "IN-12-".
        return out.stream().map(line -> line.substring(line.indexOf(']') + 1))
                .filter(line -> line.matches("(IN|OUT)-" + personId + "-.*"))
                .collect(Collectors.toList());
    }

    /**
     * Checks the passenger's first IN line and last OUT line, each "building-floor-car".
     */
    private void assertTrip(int personId, String firstIn, String lastOut) {
        List<String> moves = moves(personId);
        // A trip needs at least one IN and one OUT line, so fewer than two lines means the
        // passenger never arrived.
        assertTrue(moves.size() >= 2, "passenger " + personId + " did not travel: " + out);
        assertEquals("IN-" + personId + "-" + firstIn, moves.get(0));
        assertEquals("OUT-" + personId + "-" + lastOut, moves.get(moves.size() - 1));
    }

    @Test
    void tripInsideOneBuildingRidesItsCar() throws Exception {
        run("1-FROM-A-1-TO-A-3");
        assertTrip(1, "A-1-1", "A-3-1");
    }

    @Test
    void tripAcrossFloorOneRidesHorizontalCar() throws Exception {
        run("2-FROM-B-1-TO-D-1");
        assertTrip(2, "B-1-6", "D-1-6");
    }

    @Test
    void tripChangingBuildingAndFloorTransfersOnFloorOne() throws Exception {
        run("3-FROM-B-3-TO-D-5");
        assertTrip(3, "B-3-2", "D-5-4");
        // The full path: car 2 takes the passenger down B to floor 1, car 6 crosses to D, and car
        // 4 carries them up to floor 5.
        assertEquals(List.of("IN-3-B-3-2", "OUT-3-B-1-2", "IN-3-B-1-6", "OUT-3-D-1-6",
                "IN-3-D-1-4", "OUT-3-D-5-4"), moves(3));
    }

    @Test
    void addedBuildingCarServesItsBuilding() throws Exception {
        run("ADD-building-7-C-4-0.2", "4-FROM-C-2-TO-C-6");
        assertTrip(4, "C-2-7", "C-6-7");
    }

    @Test
    void addedFloorCarCarriesAndRoutesTripsItsMaskAllows() throws Exception {
        run("ADD-floor-8-4-4-0.2-5", "5-FROM-A-4-TO-C-4", "6-FROM-A-6-TO-C-2",
                "7-FROM-A-4-TO-B-4");
        assertTrip(5, "A-4-8", "C-4-8");
        assertTrip(6, "A-6-1", "C-2-3");
        // Passenger 6 starts on floor 6 and ends on floor 2, yet must board car 8 at A-4, so the
        // added car carries the middle leg of the trip.
        assertTrue(moves(6).contains("IN-6-A-4-8"), out.toString());
        // car 8 does not stop at B, so 7 changes on floor 1
        assertEquals(List.of("IN-7-A-4-1", "OUT-7-A-1-1", "IN-7-A-1-6", "OUT-7-B-1-6",
                "IN-7-B-1-2", "OUT-7-B-4-2"), moves(7));
    }

    @Test
    void malformedLineIsReportedAndSkipped() throws Exception {
        run("1-FROM-A-1-TO-A-3", "hello", "2-FROM-B-1-TO-D-1");
        // The report holds the refused line's text, because ElevatorInput prints the exception
        // message built from the trimmed line.
        assertTrue(err.contains("hello"), err);
        assertTrip(1, "A-1-1", "A-3-1");
        assertTrip(2, "B-1-6", "D-1-6");
    }

    @Test
    void endsByItselfWithNoPassenger() throws Exception {
        // An empty input file must still let the program finish with nothing printed.
        run();
        assertEquals(List.of(), out);
        run("ADD-building-7-C-4-0.2");
        assertEquals(List.of(), out);
    }
}
