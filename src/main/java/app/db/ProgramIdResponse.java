package app.db;

// A response of the program-id connection
public class ProgramIdResponse {
    public int type;
}
