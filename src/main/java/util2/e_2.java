package util2;

// The type of ThemeUtils.reference
public class e_2 {
}
