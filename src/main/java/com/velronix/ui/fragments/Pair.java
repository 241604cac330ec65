package com.velronix.ui.fragments;

import java.io.Serializable;

/**
 * Two values kept together, e.g. a filter key in first and its shown text in second. It is
 * Serializable because the filters that hold pairs travel in intents.
 */
public class Pair<F, S> implements Serializable {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
