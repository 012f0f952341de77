// Stand-in for the openup base library's RunWrapper: a Runnable that carries a name for its worker thread.
package com.openup.common;

public abstract class RunWrapper implements Runnable {
    private final String name;

    public RunWrapper(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
