package m4;

public interface w1_2 {
    Object zza_2();
}
