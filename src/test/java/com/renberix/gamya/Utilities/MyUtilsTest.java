/*
 * Checks the MyUtils helpers behind the bulk delivery summary: joining consignment numbers with
 * commas, taking the first of a set, and summing piece counts held as strings.
 */
package com.renberix.gamya.Utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyUtilsTest {

    /** Delivery_Fragment's summary of the consignments delivered together in a bulk delivery. */
    @Test
    public void bulkDeliverySummaryJoinsNumbersAddsPiecesAndTakesOneConsignee() {
        // LinkedHashSet keeps insertion order, so both the joined order and the first item are
        // fixed.
        Set<String> numbers = new LinkedHashSet<>(Arrays.asList("100000001", "100000002"));
        assertEquals("100000001,100000002", MyUtils.setCommaSeperation(numbers));
        assertEquals("100000001", MyUtils.getFirstItemFromSet(numbers));
        assertEquals("", MyUtils.getFirstItemFromSet(Collections.<String>emptySet()));
        // The sum is 6: the padded " 3 " counts as 3 and the empty string adds nothing.
        assertEquals(6, MyUtils.getTotal(Arrays.asList("2", " 3 ", "1", "")));
    }
}
