/*
 * Wires the program together. A single WaitQueue is shared by the input thread, the Inserter
 * singleton and the Dispatcher, and each of these runs on its own thread once the output clock
 * starts.
 */
import com.caldazo.TimableOutput;

public class Main {
    public static void main(String[] args){
        TimableOutput.initStartTimestamp();
        WaitQueue inputWaitQueue = new WaitQueue();    //inserterRequest
        Inserter inserter = Inserter.getInstance(inputWaitQueue);
        InputThread input = new InputThread(inputWaitQueue);
        Thread inputThread = new Thread(input);
        inputThread.start();
        Thread insert = new Thread(inserter);
        insert.start();
        Dispatcher dispatcher = new Dispatcher(inputWaitQueue);
        Thread dispatcherThread = new Thread(dispatcher);
        dispatcherThread.start();
    }
}
