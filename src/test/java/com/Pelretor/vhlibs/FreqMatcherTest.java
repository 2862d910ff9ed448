package com.Pelretor.vhlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Pelretor.common.AppConstant;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FreqMatcherTest {

    private static Set<Integer> scan(String category, int item, int pitch) {
        Set<Integer> values = new HashSet<>();
        for (int i = 0; i < 30; i++) values.add(FreqMatcher.balanceResonanceFreq(category, item, pitch));
        return values;
    }

    @Test
    public void scansUseTheTablesOnceReadArraysHasRun() {
        AppConstant.getArrPelreTorSessionList().clear();
        AppConstant.setArrPelreTorSessionList(Arrays.asList("CHAKRAS", "MERIDIANS", "SPINE"));
        AppConstant.getArrChakrasList().clear();
        AppConstant.setArrChakrasList(Arrays.asList("Root", "Heart", "Crown"));

        FreqMatcher.stringHashMapHashMap = null;
        assertTrue("before readArrays the values are random", scan("SESSION", 0, 0).size() > 1);

        FreqMatcher.readArrays();
        // pitch 0: the table's 251.883 Hz moved into the octave of 777 Hz (440..880 Hz)
        assertEquals(Set.of(503), scan("SESSION", 2, 0));
        assertEquals(Set.of(503), scan("chakras", 0, 0));
        // a voice pitch moves the value, the same way every time
        Set<Integer> pitched = scan("CHAKRAS", 1, 300);
        assertEquals(1, pitched.size());
        int v = pitched.iterator().next();
        assertTrue(v >= 440 && v < 777 && v != 503);
        // past the table's items, or a category without a table: the random fallback
        assertTrue(scan("CHAKRAS", 3, 0).size() > 1);
        assertTrue(scan("SINGLES", 0, 0).size() > 1);
    }
}
