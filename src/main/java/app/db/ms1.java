package app.db;

// A part that ns1 combines
public interface ms1 {
}
