package y5;

// What ThemeUtils.create() creates
public class a0_2 {
}
