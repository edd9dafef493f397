package unnamed;

/** The connection to the game server: each request is one message, a command and its arguments. */
public interface Session {

    /**
     * Command is a name such as "move"; args carries boxed ints, strings or lists, in the order
     * the command expects.
     */
    void send(String command, Object[] args);
}
