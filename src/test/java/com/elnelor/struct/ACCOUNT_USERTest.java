package com.elnelor.struct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ACCOUNT_USERTest {
    // Purchases are read through getSessionToken/getAccountValue (isBookBought, countCredits), so
    // both writers of the bought products must land there.
    @Test
    public void boughtProductsReachTheFieldPurchaseChecksRead() {
        ACCOUNT_USER account = new ACCOUNT_USER();
        account.setExtraInfo("en3,5;ch1,1");
        assertEquals("en3,5;ch1,1", account.getSessionToken());
        assertEquals("en3,5;ch1,1", account.getAccountValue());
        assertNull(account.extraInfo);

        account.bindAccount("ma2,3");
        assertEquals("ma2,3", account.getSessionToken());
        assertEquals("ma2,3", account.getAccountValue());
    }
}
