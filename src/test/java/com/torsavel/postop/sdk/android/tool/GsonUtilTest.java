/*
 * Plain JUnit without Robolectric, since only JSON parsing is involved. toNewDomain reads the
 * envelope fields into BaseDomain and the data object into the class passed in.
 */
package com.torsavel.postop.sdk.android.tool;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonSyntaxException;
import com.torsavel.postop.doctor.android.domain.patient.ResultPatientHomePageDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import org.junit.Test;

/** The server's reply envelope, read as the list pages and their cache read it. */
public class GsonUtilTest {

    @Test
    public void envelopeDataIsReadAsTheGivenClass() {
        String json = "{\"sysStatus\":0,\"apiStatus\":2,\"info\":\"ok\",\"timestamp\":1500000000000,"
                + "\"data\":{\"totalPatientNum\":12,\"nextAction\":{\"rel\":\"next\",\"href\":\"/p/2\"}}}";

        BaseDomain<ResultPatientHomePageDomain> result = GsonUtil.toNewDomain(json, ResultPatientHomePageDomain.class);

        assertEquals(2, result.apiStatus);
        assertEquals("ok", result.info);
        // 1500000000000 is beyond the int range, so the parsed timestamp has to keep it without
        // loss.
        assertEquals(1500000000000L, result.timestamp);
        assertEquals(12, result.data.totalPatientNum);
        assertEquals("/p/2", result.data.nextAction.href);
    }

    /** The request listener turns this exception into its JSON-error status. */
    @Test(expected = JsonSyntaxException.class)
    public void malformedReplyThrows() {
        // The input is cut short and gives a string where apiStatus is numeric, and Gson reports
        // this as JsonSyntaxException.
        GsonUtil.toNewDomain("{\"apiStatus\":\"x\"", ResultPatientHomePageDomain.class);
    }
}
