/*
 * Declares five abstract methods, each returning a long, with no defaults.
 */
package com.mikepenz.aboutlibraries.ui.compose;

public interface h_2 {
    long a();

    long b();

    long c();

    long d();

    long e();
}
