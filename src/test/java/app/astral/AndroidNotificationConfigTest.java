/*
 * Checks that the ID helpers in AndroidNotificationConfig ignore letter case and surrounding
 * spaces in call IDs, and that the IDs they return stay positive.
 */
package app.astral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AndroidNotificationConfigTest {

    @Test
    public void sameCallGivesTheSameIdIgnoringCaseAndSpaces() {
        int id = AndroidNotificationConfig.getIncomingNotificationId("Call-42");

        assertEquals(id, AndroidNotificationConfig.getIncomingNotificationId("  call-42 "));
        // The ongoing-call ID for the same call must differ from the incoming-call ID.
        assertNotEquals(id, AndroidNotificationConfig.getOngoingCallNotificationId("Call-42"));
        assertEquals(AndroidNotificationConfig.getPendingIntentRequestCode("answer", "X"),
            AndroidNotificationConfig.getPendingIntentRequestCode("answer", "x"));
    }

    @Test
    public void nullAndBlankShareOnePositiveId() {
        // Null and whitespace-only input must map to one shared ID.
        int id = AndroidNotificationConfig.getIncomingNotificationId(null);

        assertEquals(id, AndroidNotificationConfig.getIncomingNotificationId("   "));
        assertTrue(id > 0);
        // A thousand distinct scope and call pairs act as a spot check that request codes stay
        // above zero.
        for (int i = 0; i < 1000; i++) {
            assertTrue(AndroidNotificationConfig.getPendingIntentRequestCode("scope" + i, "call" + i) > 0);
        }
    }
}
