/**
 * Prints one fixed greeting line to standard output when run as a program.
 */
public class tests11 {
    public static void main(String[] args){
        System.out.println("Hallo Welt!");
    }

}
