// Small replacement of the MPAndroidChart library with only the members this app calls
// (the real library is not served by the registry).
package com.github.mikephil.charting.components;

/** The chart description; the app only switches it off. */
public class Description extends ComponentBase {
}
