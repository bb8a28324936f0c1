package app.db;

// A response of the program-id connection
public class mr1 {
    public int t;
}
