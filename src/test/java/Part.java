import java.util.List;

// A class in the default package for ClassInterrogator's rules.
public class Part extends Exception implements Comparable<Part> {
    public int compareTo(Part other) { return 0; }
    public int[] sum(int[] values, String label, List<String> names) { return values; }
    public static void helper() { }
    void hidden() { }
}
