/*
 * Serializes timed output lines from all threads through one class lock.
 */
import com.caldazo.TimableOutput;

public class Print {
    public static synchronized void print(String s) {
        TimableOutput.println(s);
    }

}
