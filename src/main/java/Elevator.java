/**
 * Holds a single private id field and declares no methods.
 */
public class Elevator {
    private int id;
}
