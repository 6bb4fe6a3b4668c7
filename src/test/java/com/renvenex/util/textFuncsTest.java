/*
 * Checks textFuncs' string helpers on small fixed inputs.
 */
package com.renvenex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class textFuncsTest {

    private final textFuncs text = new textFuncs();

    @Test
    public void truncatesOnlyPastTheLimit() {
        // Four characters are kept and "..." added only when the text is longer than the limit.
        assertEquals("abcd...", text.truncateText("abcdef", 4));
        assertEquals("abcd", text.truncateText("abcd", 4));
    }

    @Test
    public void readsNumberWordsInAnyCase() {
        assertEquals(Integer.valueOf(1), text.textStringtoInt("One"));
        assertEquals(Integer.valueOf(10), text.textStringtoInt("TEN"));
        // A word outside one to ten gives 0, not null.
        assertEquals(Integer.valueOf(0), text.textStringtoInt("eleven"));
    }

    @Test
    public void pluralOnlyAboveOne() {
        assertEquals("day", text.getPluralOrNonPluralFromCount("day", "days", 1));
        // A count of 0 takes the singular too; only counts above one take the plural.
        assertEquals("day", text.getPluralOrNonPluralFromCount("day", "days", 0));
        assertEquals("days", text.getPluralOrNonPluralFromCount("day", "days", 2));
    }

    @Test
    public void findsPatternsAndDropsEntities() {
        assertTrue(text.hasText("wa.ch", "my watch"));
        // The pattern is found anywhere in the text, but ^ still anchors it to the start.
        assertFalse(text.hasText("^watch", "my watch"));
        // Entities are removed, not replaced: the dropped &amp; leaves two spaces side by side.
        assertEquals("Tom  Jerrys", text.unEscapeHTML("Tom &amp; Jerry&#39;s"));
    }
}
