package app.db;

// A part that CompositePart combines
public interface Part {
}
