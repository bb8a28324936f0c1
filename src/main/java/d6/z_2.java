package d6;

public interface z_2 {
    Object c();
}
