package algoritmus;

public class PR {

    public static void main(String[] args) {
        // write is an instance method, so main needs an object.
        PR pr = new PR();
        pr.write("sadsadas");
    }

    public void write(String s) {
        // Prints s followed by a line separator to standard output.
        System.out.println(s);
    }
}
