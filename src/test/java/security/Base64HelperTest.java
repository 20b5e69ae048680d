/*
 * Checks that Base64Helper's byte encoding matches java.util.Base64, including zero and negative
 * bytes, that decoding returns the same bytes, and that text survives encode then decode.
 */
package security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64HelperTest {

    @Test
    public void textAndBytesRoundTrip() {
        Base64Helper helper = Base64Helper.getHelper();
        byte[] data = {0, -1, 62, 63, 'a'};
        String encoded = helper.encodeToString(data);
        assertEquals(java.util.Base64.getEncoder().encodeToString(data), encoded);
        assertArrayEquals(data, helper.decoderToByte(encoded));
        assertEquals("easy cache", helper.decoder(helper.encode("easy cache")));
    }
}
