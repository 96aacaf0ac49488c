package com.solrorex.bowsdk;

public final class R {

    private R() {
    }

}
