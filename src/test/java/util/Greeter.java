package util;

/**
 * Test data: its .class file is what the ThreadAnnotation tests load.
 */
public class Greeter {
    private String greet() {
        return "hello from " + getClass().getClassLoader().getClass().getSimpleName();
    }
}
