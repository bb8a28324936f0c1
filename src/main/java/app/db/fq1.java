package app.db;

// Listener of the program-id connection; e is the last result's kind
public class fq1 {
    public static int e;
}
