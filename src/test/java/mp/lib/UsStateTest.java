/*
 * Checks UsState lookup: every one of the 59 entries is found as the same object by its code, as
 * stored or lower-cased, while partial, unknown, empty or null codes give null.
 */
package mp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class UsStateTest {

    @Test
    public void everyEntryIsFoundByItsCodeInAnyCase() {
        UsState[] states = UsState.getStates();
        assertEquals(59, states.length);
        for (UsState state : states) {
            assertSame(state, UsState.findByCode(state.code));
            assertSame(state, UsState.findByCode(state.code.toLowerCase()));
        }
        // Mixed case works too: "cA" resolves to CALIFORNIA.
        assertEquals("CALIFORNIA", UsState.findByCode("cA").name);
    }

    @Test
    public void partialUnknownOrNullCodeFindsNothing() {
        // "CAL" and "C" show that a code must match whole, not as a prefix or extension.
        assertNull(UsState.findByCode("CAL"));
        assertNull(UsState.findByCode("C"));
        assertNull(UsState.findByCode("ZZ"));
        assertNull(UsState.findByCode(""));
        assertNull(UsState.findByCode(null));
    }
}
