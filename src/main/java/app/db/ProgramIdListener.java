package app.db;

// Listener of the program-id connection; lastResultKind is the last result's kind
public class ProgramIdListener {
    public static int lastResultKind;
}
