package com.calmenex.components;

public final class R {

    private R() {

    }
}
