/*
 * Declares seven enum constants with short names and no other members.
 */
package com.example.Aspi.app.Ads.manage;

public enum AdType {
    g,
    gs,
    f,
    fs,
    a,
    as,
    u
}
