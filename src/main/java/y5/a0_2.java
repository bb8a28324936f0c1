package y5;

// What ThemeUtils.c() creates
public class a0_2 {
}
