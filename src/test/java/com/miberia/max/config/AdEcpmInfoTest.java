package com.miberia.max.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdEcpmInfoTest {

    @Test
    public void badEcpmTextBecomesZero() {
        assertEquals(0.0, AdEcpmInfo.getAdEcpmInfo("abc", "rit", "adn").geteCPM(), 0);
        assertEquals(1.5, AdEcpmInfo.getAdEcpmInfo("1.5", "rit", "adn").geteCPM(), 0);
    }
}
