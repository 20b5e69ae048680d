package util;

/**
 * Test data: its .class file is what the ThreadAnnotation tests load.
 */
public class Greeter {
    private int times = 1;

    public Greeter() {
    }

    public Greeter(int times) {
        this.times = times;
    }

    /**
     * Private, so it can only be reached by reflection. It names the loader that defined this copy
     * of the class.
     */
    private String greet() {
        return "hello from " + getClass().getClassLoader().getClass().getSimpleName();
    }

    /**
     * Takes CharSequence, so a String argument matches by assignability, not by exact type.
     */
    private String greet(CharSequence name) {
        return times + " x hello " + name;
    }
}
