/*
 * Tests ThreadAnnotation loading Greeter from its compiled class file into a separate loader,
 * constructing it and invoking private members with boxed, supertype and null arguments, and
 * disposeMessage dispatch to private methods.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;

public class ThreadAnnotationTest {
    private static String greeterPath() throws Exception {
        // Path of the compiled Greeter.class on the test classpath, used as the byte source.
        return new File(Greeter.class.getResource("Greeter.class").toURI()).getPath();
    }

    @Test
    public void classFromFileIsDefinedCreatedAndInvokedOnceOsIsNotAndroid() throws Exception {
        // Before setOsAndroid(false) is called, findClass is expected to return null.
        assertNull(ThreadAnnotation.findClass(greeterPath(), "util.Greeter"));
        ThreadAnnotation.setOsAndroid(false);
        Class<?> clx = ThreadAnnotation.findClass(greeterPath(), "util.Greeter");
        assertEquals("util.Greeter", clx.getName());
        // The class is defined again by another loader, so it is a distinct Class from the Greeter
        // compiled with the tests.
        assertNotSame(Greeter.class, clx);
        Object greeter = ThreadAnnotation.newInstance(greeterPath(), "util.Greeter");
        assertSame(clx, greeter.getClass());
        // greet() reports the simple name of its class's loader, showing the
        // JavClassLoader-defined class was used.
        assertEquals("hello from JavClassLoader",
                ThreadAnnotation.invoke(greeterPath(), "util.Greeter", null, "greet"));
    }

    @Test
    public void argumentsReachConstructorsAndMethodsOfPrimitiveOrSuperTypesAndNull() throws Exception {
        // 2 must reach Greeter(int) and "you" greet(CharSequence), so matching must accept
        // wrappers for primitives and supertypes; a lone null can only match the object parameter.
        Object greeter = ThreadAnnotation.newInstance(Greeter.class, 2);
        assertEquals("2 x hello you", ThreadAnnotation.invoke(Greeter.class, greeter, "greet", "you"));
        assertEquals("2 x hello null", ThreadAnnotation.invoke(Greeter.class, greeter, "greet", (Object) null));
    }

    @Test
    public void loadClassDefinesBytesInTheGivenLoader() throws Exception {
        JavClassLoader loader = new JavClassLoader();
        Class<?> clx = ThreadAnnotation.loadClass(loader, ThreadAnnotation.getClassByte(greeterPath()), "util.Greeter");
        assertEquals("util.Greeter", clx.getName());
        assertSame(loader, clx.getClassLoader());
    }

    @Test
    public void disposeMessageCallsPrivateMethodWithArguments() {
        Target target = new Target();
        ThreadAnnotation.disposeMessage("onMessage", target, "hi", 3);
        assertEquals("hi3", target.received);
        // A boxed 4 is expected to reach an int parameter.
        ThreadAnnotation.disposeMessage("onCount", target, 4);
        assertEquals("4", target.received);
    }

    private static class Target {
        private String received;

        private void onMessage(String text, Integer count) {
            received = text + count;
        }

        private void onCount(int count) {
            received = String.valueOf(count);
        }
    }
}
